/*
 * Builds an Android AlertDialog from a title, a message and button names. Both init and show pass
 * an invocation of themselves to uiThreadCheck and go further only when it returns true. show does
 * nothing until init has built the dialog builder. Only the first button name is used, as a
 * positive button with no click listener, and an empty list adds no button.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.app.AlertDialog;

public class UIAlertView extends NSObject {

	String title, message;
	AlertDialog.Builder dialogBuilder;
	Object delegate;
	String[] buttonNames;
	
	public UIAlertView(String title, String message, Object delegate, String... buttonNames) {
		this.title = title;
		this.message = message;
		this.delegate = delegate;
		this.buttonNames = buttonNames;
		init();
	}

	public void init() {
		if(uiThreadCheck(new NSInvocationOperation(this, "init", new Class[0], new Object[0]))){
			dialogBuilder = new AlertDialog.Builder(sharedActivity);
			dialogBuilder.setTitle(title);
			dialogBuilder.setMessage(message);
			if (buttonNames.length>0) dialogBuilder.setPositiveButton(buttonNames[0], null);
		}
	}

	public void show() {
		if(uiThreadCheck(new NSInvocationOperation(this, "show", new Class[0], new Object[0])) && dialogBuilder!=null) dialogBuilder.show();
	}
}
