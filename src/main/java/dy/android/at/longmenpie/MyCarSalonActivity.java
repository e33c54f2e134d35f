/*
 * Activity that sets up the game's shared services and ties background music to the activity
 * lifecycle. onCreate initializes settings, the helper context, activity-private preferences for
 * storage, sound and the notification center before super.onCreate, so they are ready when the
 * base activity's creation code runs. Music is suspended on pause and resumed on resume. On
 * destroy, the effect pool is released and music stopped after super.
 */
package dy.android.at.longmenpie;

import android.os.Bundle;

import df.util.enjoysrc.EnjoyLongmenpieUtil;

import dy.android.at.longmenpie.engine.dcgt.RootActivity;
import dy.android.at.longmenpie.engine.dcgt.storage.DataManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

public class MyCarSalonActivity extends RootActivity
{
    
    @Override 
    public void onCreate(Bundle savedInstanceState)
    {
        FruitGameSetting.init(this);
        EnjoyLongmenpieUtil.initContext(this);
        DataManager.setSharedPreferencesReference(getPreferences(MODE_PRIVATE));
        SoundEngine.init(this);
        NSNotificationCenter.defaultCenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        SoundEngine.sharedManager().suspendMusicTrack();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        SoundEngine.sharedManager().resumeMusicTrack();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        SoundEngine.sharedManager().releaseSoundEffectPool();
        SoundEngine.sharedManager().stopMusicTrack();
    }

    @Override
    public void gotoNextProgramState()
    {
        super.gotoNextProgramState();
    }

}
