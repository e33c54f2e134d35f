/*
 * One shared engine, made by init and reached through sharedManager, plays music and sound effects
 * from the app's assets. Music players are cached by filename and one of them is current. The
 * enabled, suspended, loop and volume settings are kept in fields, so they apply to whichever
 * track becomes current. A fade runs as a Runnable that reposts itself on the main looper, and
 * play, stop and direct volume changes cancel it first. Effects load lazily into a single
 * SoundPool, which is made on the first effect load.
 */
package dy.android.at.longmenpie.engine.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;

import java.util.HashMap;

/**
 * Music tracks play through MediaPlayer from shared/bgm, effects through one SoundPool from
 * shared/sfx. A disabled channel plays nothing; a file missing from the assets is logged and
 * skipped.
 */
public class SoundEngine {
	private static final String TAG = "SoundEngine";
	/**
	 * A fade of s seconds takes s*1000/50 steps, with at least one step.
	 */
	private static final int FADE_STEP_MS = 50;
	
	/**
	 * Null until init runs, so sharedManager returns null before that.
	 */
	private static SoundEngine mSharedManager = null;
	
	/**
	 * Makes the shared engine over the given context; an earlier engine is released first.
	 */
	public static void init(Context context) {
		// The old engine is released before it is replaced, because its pool and players can't be
		// reached once the field is overwritten.
		if (mSharedManager != null) {
			mSharedManager.releaseSoundEffectPool();
			mSharedManager.stopMusicTrack();
		}
		mSharedManager = new SoundEngine(context);
	}
	
	public static SoundEngine sharedManager() {
		return mSharedManager;
	}
	
	//----------------------------------------------------
	
	private Context mContext;
	/**
	 * Fade steps are posted to the main looper, so they run on the UI thread whichever thread
	 * started the fade.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	
	private HashMap<String, MediaPlayer> mMusicTracks = new HashMap<String, MediaPlayer>();
	private MediaPlayer mCurrentTrack = null;
	private boolean mMusicEnabled = true;
	/**
	 * Suspension is separate from mMusicEnabled, and music sounds only when it is enabled and not
	 * suspended.
	 */
	private boolean mMusicSuspended = false;
	private boolean mMusicLoop = false;
	/**
	 * The last volume applied, already capped at 1; a fade starts from this value.
	 */
	private float mMusicVolume = 1.0f;
	/**
	 * The pending fade step, or null when no fade is running.
	 */
	private Runnable mFadeRunnable = null;
	
	private SoundPool mSoundPool = null;
	/**
	 * Sound ids from SoundPool.load, by filename; they belong to mSoundPool and are cleared
	 * together with it.
	 */
	private HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	private boolean mSoundEnabled = true;
	
	private SoundEngine(Context context) {
		mContext = context;
	}
	
	private AssetFileDescriptor openAsset(String assetType, String filename) {
		String path = GameSetting.getSharedAssetPath(assetType, filename);
		try {
			return mContext.getAssets().openFd(path);
		} catch (Exception e) {
			// Any failure to open the file returns null, and every caller treats null as "skip
			// this sound".
			Log.w(TAG, "sound " + path + " not found in the assets, skipped");
			return null;
		}
	}
	
	/** The player and the pool keep their own copy of the descriptor once they have it. */
	private void closeAsset(AssetFileDescriptor afd) {
		try {
			afd.close();
		} catch (Exception e) {
			Log.w(TAG, "an asset descriptor could not be closed", e);
		}
	}
	
	//---------------------- music -----------------------
	
	private MediaPlayer loadMusicTrack(String filename) {
		// A cached player is returned at its current position; playMusicTrack decides whether to
		// rewind it.
		MediaPlayer mp = mMusicTracks.get(filename);
		if (mp != null) return mp;
		AssetFileDescriptor afd = openAsset("bgm", filename);
		if (afd == null) return null;
		try {
			mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare is synchronous, so the player is ready to start when it returns.
			mp.prepare();
		} catch (Exception e) {
			Log.w(TAG, "music " + filename + " could not be loaded, skipped", e);
			mp.release();
			return null;
		} finally {
			// The descriptor is closed on both paths. A track that failed to load is not cached,
			// so a later call tries again.
			closeAsset(afd);
		}
		mMusicTracks.put(filename, mp);
		return mp;
	}
	
	public void preloadMusicTrack(String filename) {
		loadMusicTrack(filename);
	}
	
	/**
	 * Makes the track current; a newly chosen track starts from its beginning. It sounds only
	 * while music is enabled and not suspended.
	 */
	public void playMusicTrack(String filename) {
		MediaPlayer mp = loadMusicTrack(filename);
		if (mp == null) return;
		cancelFade();
		// Playing the current track again keeps its position and only starts it if it is paused; a
		// switch to another track rewinds that track to 0.
		if (mCurrentTrack != mp) {
			// The previous track is paused, not released, so it stays in the cache.
			if (mCurrentTrack != null && mCurrentTrack.isPlaying()) mCurrentTrack.pause();
			mCurrentTrack = mp;
			mp.seekTo(0);
		}
		// Loop and volume are applied on every play, because the new current track may still carry
		// settings from an earlier time it was current.
		mp.setLooping(mMusicLoop);
		applyMusicVolume(mMusicVolume);
		if (mMusicEnabled && !mMusicSuspended && !mp.isPlaying()) mp.start();
	}
	
	/**
	 * Stops the music and frees every loaded track; a later play loads its track again.
	 */
	public void stopMusicTrack() {
		// The fade is cancelled first so that no pending step keeps changing mMusicVolume after
		// the stop.
		cancelFade();
		for (MediaPlayer mp : mMusicTracks.values()) {
			mp.release();
		}
		mMusicTracks.clear();
		mCurrentTrack = null;
	}
	
	public void suspendMusicTrack() {
		mMusicSuspended = true;
		// The flag is set even when no track is current, so a track played later stays silent
		// until resumeMusicTrack.
		if (mCurrentTrack != null && mCurrentTrack.isPlaying()) mCurrentTrack.pause();
	}
	
	public void resumeMusicTrack() {
		mMusicSuspended = false;
		// start continues from where the track was paused; it does not rewind.
		if (mCurrentTrack != null && mMusicEnabled && !mCurrentTrack.isPlaying()) mCurrentTrack.start();
	}
	
	public void setMusicTrackLoop(boolean loop) {
		mMusicLoop = loop;
		if (mCurrentTrack != null) mCurrentTrack.setLooping(loop);
	}
	
	public void setVolumeMusicTrack(float volume) {
		cancelFade();
		applyMusicVolume(volume);
	}
	
	/**
	 * MediaPlayer takes 0 to 1; a louder volume such as GameSetting.BGMVolume plays at full.
	 */
	private void applyMusicVolume(float volume) {
		// Only the upper end is capped: 1.5 becomes 1, and 0.3 stays 0.3.
		mMusicVolume = Math.min(1f, volume);
		if (mCurrentTrack != null) mCurrentTrack.setVolume(mMusicVolume, mMusicVolume);
	}
	
	/**
	 * Moves the music volume to the target in steps over the given seconds.
	 */
	public void fadeToVolumeMusicTrack(final float volume, float seconds) {
		cancelFade();
		// Examples: 2 seconds gives 2000/50 = 40 steps; 0.01 seconds gives 0 after the cast, which
		// is raised to 1 step.
		final int steps = Math.max(1, (int)(seconds * 1000 / FADE_STEP_MS));
		// The start volume is captured once, so each step is computed from the same line rather
		// than from the previous step.
		final float start = mMusicVolume;
		mFadeRunnable = new Runnable() {
			int step = 0;
			public void run() {
				step++;
				// Linear interpolation: fading from 1.0 to 0.0 over 40 steps, step 10 gives 1.0 -
				// 1.0*10/40 = 0.75, and the last step lands exactly on the target.
				applyMusicVolume(start + (volume - start) * step / steps);
				// The field is cleared after the final step, so cancelFade then has nothing to
				// remove.
				if (step < steps) mHandler.postDelayed(this, FADE_STEP_MS);
				else mFadeRunnable = null;
			}
		};
		// The first step runs one interval after the call, not at once.
		mHandler.postDelayed(mFadeRunnable, FADE_STEP_MS);
	}
	
	private void cancelFade() {
		if (mFadeRunnable != null) {
			mHandler.removeCallbacks(mFadeRunnable);
			mFadeRunnable = null;
		}
	}
	
	/**
	 * Disabling pauses the current track; enabling plays it again unless suspended.
	 */
	public void enableMusicTrack(boolean enable) {
		mMusicEnabled = enable;
		if (mCurrentTrack == null) return;
		if (!enable && mCurrentTrack.isPlaying()) mCurrentTrack.pause();
		if (enable && !mMusicSuspended && !mCurrentTrack.isPlaying()) mCurrentTrack.start();
	}
	
	//---------------------- effects ---------------------
	
	private Integer loadSoundEffect(String filename) {
		Integer soundId = mSoundIds.get(filename);
		if (soundId != null) return soundId;
		AssetFileDescriptor afd = openAsset("sfx", filename);
		if (afd == null) return null;
		// The pool allows up to 8 streams at a time on the music stream.
		if (mSoundPool == null) mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundId = mSoundPool.load(afd, 1);
		closeAsset(afd);
		// The id is stored once load returns it, so later plays reuse it without reopening the
		// file.
		mSoundIds.put(filename, soundId);
		return soundId;
	}
	
	public void preloadSoundEffect(String filename) {
		loadSoundEffect(filename);
	}
	
	public void playSoundEffect(String filename) {
		// While effects are disabled nothing is loaded here either, so the first enabled play of a
		// file that was not preloaded also loads it.
		if (!mSoundEnabled) return;
		Integer soundId = loadSoundEffect(filename);
		if (soundId == null) return;
		// Full left and right volume, priority 1, no loop (0) and normal rate (1.0).
		mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}
	
	/**
	 * Frees the effects; a later play makes a new pool and loads its effect again.
	 */
	public void releaseSoundEffectPool() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
		// The ids belong to the released pool, so they are dropped with it.
		mSoundIds.clear();
	}
	
	public void enableSound(boolean enable) {
		// This only affects later plays; effects that are already sounding continue.
		mSoundEnabled = enable;
	}
}
