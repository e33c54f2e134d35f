/*
 * Wraps an Android ImageView built from a UIImage and resizes the frame to the image's width and
 * height while keeping its origin. setImage runs only through uiThreadCheck and only while no view
 * exists, so once the view is built, later calls change neither the image nor the view. A null
 * image yields an empty view and leaves the frame unchanged.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.widget.ImageView;

import org.cocos2d.types.CGRect;

public class UIImageView extends UIView {
	public UIImage image;
	public UIImageView(){
		// The cast selects the UIImage constructor; with no image the view is made empty.
		this((UIImage)null);
	}
	public UIImageView(UIImage image){
		setImage(image);
	}
	
	public void setImage(UIImage _image){
		NSInvocationOperation inv = new NSInvocationOperation(this, "setImage", new Class[]{UIImage.class}, new Object[]{_image});
		if(uiThreadCheck(inv)  && _view == null){
			image = _image;
			_view = new ImageView(sharedActivity);
			if (_image == null) return;
			getView().setImageDrawable(_image.getDrawable());
			CGRect oriFrame = getFrame();
			setFrame(CGRect.make(oriFrame.origin.x, oriFrame.origin.y, _image.getWidth(), _image.getHeight()));
		}
	}
	
	private ImageView getView(){
		return (ImageView)_view;
	}
	public void startAnimating() {}
	public void stopAnimating() {}
}
