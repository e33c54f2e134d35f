/*
 * Builds the real activity under Robolectric in an 800x480 landscape mdpi configuration. It then
 * checks that a new SlideShowViewController has found its image view and its back, previous, next
 * and play buttons.
 */
package dy.android.at.longmenpie.engine.dcgt.slideshow;

import static org.junit.Assert.assertNotNull;

import dy.android.at.longmenpie.MyCarSalonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuSlideShowTest {

	@Test
	public void slideShowFindsItsViews() {
		// setup() takes the activity through create, start and resume, so its layout exists before
		// the controller looks up its views.
		MyCarSalonActivity activity = Robolectric.buildActivity(MyCarSalonActivity.class).setup().get();
		SlideShowViewController slideShow = new SlideShowViewController(activity);
		assertNotNull(slideShow.mSlideShowImageView);
		assertNotNull(slideShow.mBackButton);
		assertNotNull(slideShow.mPrevButton);
		assertNotNull(slideShow.mNextButton);
		assertNotNull(slideShow.mPlayButton);
	}
}
