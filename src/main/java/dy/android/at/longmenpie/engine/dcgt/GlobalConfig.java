/*
 * Build-time switches and service identifiers: logging and debug flags, ID and key strings for
 * crash reporting, an app platform and ad services, a profile version string, and the HD defaults
 * that GameSetting copies into DETECT_HD and USING_HD_ASSETS.
 */
package dy.android.at.longmenpie.engine.dcgt;

public class GlobalConfig {
	/**
	 * Static final primitives and strings are compile-time constants that get inlined into the
	 * classes that use them, so changing a value means recompiling those classes.
	 */
	public static final boolean LOGGING = false;
	
	public static final String BUGSENSE_TRACE_KEY = "YOUR_BUGSENSE_TRACE_KEY";
	
	public static final String ND_COM_PLATFORM_APPID = "YOUR_ND_COM_PLATFORM_APPID";
	public static final String ND_COM_PLATFORM_APPKEY = "YOUR_ND_COM_PLATFORM_APPKEY";
	public static final String ND_COM_PLATFORM_PRODUCTID_1 = "YOUR_ND_COM_PLATFORM_PRODUCTID_1";
	public static final String ND_COM_PLATFORM_PRODUCTID_2 = "YOUR_ND_COM_PLATFORM_PRODUCTID_2";
	public static final String ND_COM_PLATFORM_PRODUCTID_3 = "YOUR_ND_COM_PLATFORM_PRODUCTID_3";
	public static final String ND_COM_PLATFORM_PRODUCTID_4 = "YOUR_ND_COM_PLATFORM_PRODUCTID_4";
	
	public static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APPID";
	public static final String CHARTBOOST_APPSIGN = "YOUR_CHARTBOOST_APPSIGN";
	public static final String MOPUB_APP_ID = "YOUR_MOPUB_APP_ID";
	
	public static final boolean DEBUG = false;
	
	public static final String PROFILE_VERSION = "1.5.0";
	
	/**
	 * With both HD flags false, GameSetting.getAssetPath resolves to sd/ folders unless its own
	 * fields are changed at runtime.
	 */
	public static final boolean DEFAULT_USE_HD = false;
	
	public static final boolean ENABLE_HD_DETECT = false;
	
}
