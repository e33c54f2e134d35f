/*
 * Wraps an Android TextView that is created once, through uiThreadCheck, after the frame reaches
 * the superclass. setText always stores the string but pushes it to the view only when both the
 * string and the view are non-null. createView then applies any text stored earlier. The font,
 * colour, alignment and sizing fields are held but not applied here.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.widget.TextView;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGRect;

public class UILabel extends UIView {
	public UIFont font;
	public String text;
	public UIColor textColor;
	public CCLabel.TextAlignment textAlignment;
	public int minimumFontSize;
	public boolean adjustsFontSizeToFitWidth;
	
	public UILabel(CGRect frame) {
		super(frame);
		createView();
	}
	public void createView(){
		NSInvocationOperation inv = new NSInvocationOperation(this, "createView", new Class[0], new Object[0]);
		if(uiThreadCheck(inv) && _view == null){
			_view = new TextView(sharedActivity);
			setText(text);
		}
	}
	
	private TextView getView(){
		return (TextView)_view;
	}
	public void setText(String text) {
		this.text = text;
		if(text != null && getView()!=null) getView().setText(text);
	}
}
