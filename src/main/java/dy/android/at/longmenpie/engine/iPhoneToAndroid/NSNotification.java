/*
 * Message carried by a notification: a name, plus an optional sender object and extra data. All
 * three are set only through the constructors, and those not given stay null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSNotification extends NSObject {
	private String mName;
	private Object mObject;
	private Object mUserInfo;

	public NSNotification(String name) {
		mName = name;
		mObject = null;
		mUserInfo = null;
	}

	public NSNotification(String name, Object obj) {
		mName = name;
		mObject = obj;
		mUserInfo = null;
	}

	public NSNotification(String name, Object obj, Object userinfo) {
		mName = name;
		mObject = obj;
		mUserInfo = userinfo;
	}

	public String name() {
		return mName;
	}

	public Object object() {
		return mObject;
	}

	/**
	 * The accessor is spelled userinfo in lowercase and returns whatever was passed as the third
	 * constructor argument.
	 */
	public Object userinfo() {
		return mUserInfo;
	}
}
