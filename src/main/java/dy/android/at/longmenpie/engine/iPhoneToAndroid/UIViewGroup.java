package dy.android.at.longmenpie.engine.iPhoneToAndroid;

/**
 * A view that holds other views.
 */
public class UIViewGroup extends UIView
{
}
