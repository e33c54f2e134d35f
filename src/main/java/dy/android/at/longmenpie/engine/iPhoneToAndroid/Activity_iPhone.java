/*
 * Base activity that stores itself in NSObject.sharedActivity when created and again on every
 * resume, so that field points to whichever activity was most recently created or resumed. It also
 * opens the app-private preferences file named by PREFS_NAME.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Activity_iPhone extends Activity
{
	public static final String PREFS_NAME = "GamePref";
	public SharedPreferences settings(){
		return getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NSObject.sharedActivity = this;
	}
	
	public void onWindowSizeUpdated(){
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		NSObject.sharedActivity = this;
	}
}
