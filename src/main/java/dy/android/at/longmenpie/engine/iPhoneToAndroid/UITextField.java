/*
 * Wraps an Android EditText that is created once, through uiThreadCheck, after the frame reaches
 * the superclass. setText and setTextColor write directly to the view without that check. Neither
 * updates the public text field, so that field does not follow the view's contents. The delegate
 * and the return key type are only stored.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.widget.EditText;

import org.cocos2d.types.CGRect;

public class UITextField extends UIView {

	public Object delegate;
	public UIReturnKeyType returnKeyType;
	public String text;
	
	public UITextField(CGRect frame) {
		super(frame);
		createView();
	}
	
	public void createView(){
		NSInvocationOperation inv = new NSInvocationOperation(this, "createView", new Class[0], new Object[0]);
		if(uiThreadCheck(inv) && _view == null){
			_view = new EditText(sharedActivity);
		}
	}
	
	private EditText getView(){
		return (EditText)_view;
	}
	
	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	public void setText(String text) {
		getView().setText(text);
	}

	public void setTextColor(UIColor uiColor) {
		getView().setTextColor(uiColor.toAndroidColor());
	}

	@Override
	public void resignFirstResponder() {
		super.resignFirstResponder();
	}

	public void endEditing(boolean force) {}

}
