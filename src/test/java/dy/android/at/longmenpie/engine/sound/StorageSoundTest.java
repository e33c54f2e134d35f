/*
 * Runs the SoundEngine under Robolectric against the app's assets. It checks that music follows
 * the music switch, that a missing track or effect is skipped, and that effects play only while
 * sound is enabled. It also checks that the screen-state receiver flips its static active flag.
 * Every MediaPlayer created is collected through the shadow's create listener, and SoundPool plays
 * are counted by a custom shadow, since the engine exposes neither. Before each test, setUp gives
 * every data source an empty media info and initialises the engine with the application.
 */
package dy.android.at.longmenpie.engine.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageSoundTest.RecordingSoundPool.class)
public class StorageSoundTest {
	/** Robolectric keeps the plays of a pool to itself; this counts them. */
	@Implements(SoundPool.class)
	public static class RecordingSoundPool extends ShadowSoundPool {
		/**
		 * Static, so a test that reads it must reset it first, as the effect test does.
		 */
		static int plays;

		@Implementation
		@Override
		protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerIId) {
			plays++;
			// Passes on to the default shadow, so the returned stream id stays as Robolectric
			// gives it.
			return super._play(soundId, left, right, priority, loop, rate, playerIId);
		}
	}

	private static final String TITLE = "MyCarSalon_Title_v1.1.mp3";
	/**
	 * Filled in creation order by the create listener set in setUp; JUnit makes a new test
	 * instance per method, so each test starts with an empty list.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void setUp() {
		// Without media info for a source, Robolectric's shadow player rejects that data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The hooks are set before init so every player made from here on is recorded.
		SoundEngine.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void musicFollowsItsSwitch() {
		SoundEngine engine = SoundEngine.sharedManager();
		engine.enableMusicTrack(false);
		engine.playMusicTrack(TITLE);
		// One player even with music off: the track is expected to be loaded but not started until
		// the switch is turned on.
		assertEquals(1, players.size());
		MediaPlayer title = players.get(0);
		assertFalse(title.isPlaying());

		engine.enableMusicTrack(true);
		assertTrue(title.isPlaying());
	}

	@Test
	public void aTrackMissingFromTheAssetsIsSkipped() {
		SoundEngine engine = SoundEngine.sharedManager();
		engine.playMusicTrack(TITLE);
		engine.playMusicTrack("missing.mp3");
		// Still one player: the missing file made none, and the title keeps playing.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void anEffectFromTheAssetsPlaysOnlyWhileSoundIsEnabled() {
		SoundEngine engine = SoundEngine.sharedManager();
		RecordingSoundPool.plays = 0;
		engine.playSoundEffect("click.wav");
		assertEquals(1, RecordingSoundPool.plays);
		// The missing effect adds no play, and with sound off the known one adds none either, so
		// the count stays at 1.
		engine.playSoundEffect("missing.wav");
		engine.enableSound(false);
		engine.playSoundEffect("click.wav");
		assertEquals(1, RecordingSoundPool.plays);
	}

	@Test
	public void screenOffMakesTheAppInactiveAndUnlockActiveAgain() {
		SoundEngineScreenStateReceiver receiver = new SoundEngineScreenStateReceiver();
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
		// active is a static flag, so its value carries over into later tests in the same JVM.
		assertFalse(SoundEngineScreenStateReceiver.active);
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_USER_PRESENT));
		assertTrue(SoundEngineScreenStateReceiver.active);
	}
}
