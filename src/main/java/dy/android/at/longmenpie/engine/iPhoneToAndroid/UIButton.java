/*
 * Wraps an Android Button whose click runs the callback registered through addTarget. createView
 * passes itself to uiThreadCheck and builds the Button only while no view exists. Callbacks are
 * kept in an array indexed by control event, and only event 0 exists. The click listener looks up
 * the callback at click time, so a target added after creation still fires.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.view.View;
import android.widget.Button;

public class UIButton extends UIView {
	
	public static final int UIControlEventTouchUpInside = 0;
	public static final int UIControlEventCount = 1;
	private NSInvocationOperation[] callbacks = new NSInvocationOperation[UIControlEventCount];

	public UIButton(){
		createView();
	}
	
	public void createView(){
		NSInvocationOperation inv = new NSInvocationOperation(this, "createView", new Class[0], new Object[0]);
		if(uiThreadCheck(inv) && _view == null){
			_view = new Button(sharedActivity);
			getView().setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The slot stays null until addTarget registers UIControlEventTouchUpInside.
	            	if (callbacks[UIControlEventTouchUpInside] != null) callbacks[UIControlEventTouchUpInside].invoke();
	            }
	        });
		}
	}
	
	private Button getView(){
		return (Button)_view;
	}
	
	public void addTarget(Object target, String selector, int controlEvent) {
		// A later call for the same event replaces the earlier callback. Any event of 1 or more is
		// outside the array and throws ArrayIndexOutOfBoundsException.
		callbacks[controlEvent] = new NSInvocationOperation(target, selector, new Object[0]);
	}
	public void setTitle(String title) {
		NSInvocationOperation inv = new NSInvocationOperation(this, "setTitle", new Class[]{String.class}, new Object[]{title});
		if(uiThreadCheck(inv)){
			getView().setText(title);
		}
	}
	public void setImage(UIImage image, UIControlState controlState) {
		getView().setBackgroundDrawable(image.getDrawable());
	}

}
