/*
 * A view group whose startAnimating and stopAnimating calls do nothing.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class UIActivityIndicatorView extends UIViewGroup {
	public void startAnimating() {}
	public void stopAnimating() {}
}
