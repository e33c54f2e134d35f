/*
 * Checks that the title music's MediaPlayer follows the activity's life: it plays once the menu
 * asks for it, stops on pause, plays again on resume, and reaches the released END state after
 * destroy.
 */
package dy.android.at.longmenpie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StorageSoundActivityTest extends GameTestSupport {
	@Test
	public void titleMusicSuspendsAndResumesWithTheActivityAndIsReleasedOnDestroy() throws Exception {
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Without media info the shadow player would not load its data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Every MediaPlayer created from here on is recorded, so the test can find the title music
		// player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		launch();
		// The menu asks for the title music once the program state has changed, on a timer.
		waitFor(() -> !players.isEmpty());
		// Only one player should exist by then, the title music.
		assertEquals(1, players.size());
		MediaPlayer title = players.get(0);
		assertTrue(title.isPlaying());

		controller.pause();
		assertFalse(title.isPlaying());
		controller.resume();
		assertTrue(title.isPlaying());
		controller.pause().stop().destroy();
		// Destroyed here already, so the teardown must not destroy it again.
		controller = null;
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
	}
}
