package dy.android.at.longmenpie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StorageSoundActivityTest {
	@Test
	public void titleMusicSuspendsAndResumesWithTheActivityAndIsReleasedOnDestroy() {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<MyCarSalonActivity> controller = Robolectric.buildActivity(MyCarSalonActivity.class).setup();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, players.size());
		MediaPlayer title = players.get(0);
		assertTrue(title.isPlaying());

		controller.pause();
		assertFalse(title.isPlaying());
		controller.resume();
		assertTrue(title.isPlaying());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
	}
}
