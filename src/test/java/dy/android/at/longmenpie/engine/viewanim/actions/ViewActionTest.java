/*
 * Checks under Robolectric that view actions applied to a View call a target method back by
 * reflection when they finish. A ScaleAction calls back once its Animation has run out, a
 * VisibilityAction after its delay, and a VisibilityAction stopped at once never calls back. The
 * test itself is the callback target and counts calls to its done method. The view is the content
 * of a real activity, so it is attached to a window.
 */
package dy.android.at.longmenpie.engine.viewanim.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewActionTest {

	public int calls;
	private View view;

	/**
	 * Public because getMethod finds only public methods; applyOnView gets it as the callback.
	 */
	public void done() {
		calls++;
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new View(activity);
		activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
	}

	@Test
	public void scaleActionCallsBackWhenItEnds() throws Exception {
		ScaleAction action = ScaleAction.action(200, 0.5f, 1f);
		action.applyOnView(view, this, getClass().getMethod("done"));
		Animation animation = view.getAnimation();
		// The action is expected to set its own Animation on the view, so the test can step that
		// same object.
		assertSame(action.getAnimation(), animation);
		// Robolectric draws no frames: step the animation as drawing would.
		long start = AnimationUtils.currentAnimationTimeMillis();
		// Steps at 0, 100 and 250 ms against the 200 ms duration; only the last passes the end.
		animation.getTransformation(start, new Transformation());
		animation.getTransformation(start + 100, new Transformation());
		assertEquals(0, calls);
		animation.getTransformation(start + 250, new Transformation());
		// Runs anything the end of the animation posted to the main looper before the count is
		// checked.
		ShadowLooper.idleMainLooper();
		assertEquals(1, calls);
	}

	@Test
	public void visibilityActionHidesAfterItsDelayThenCallsBack() throws Exception {
		VisibilityAction.action(300, false).applyOnView(view, this, getClass().getMethod("done"));
		// At 100 ms into the 300 ms delay the view is still visible; the next idle brings the
		// clock to 400 ms, past the delay.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, view.getVisibility());
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals(1, calls);
	}

	@Test
	public void aStoppedVisibilityActionChangesNothing() throws Exception {
		VisibilityAction action = VisibilityAction.action(300, false);
		action.applyOnView(view, this, getClass().getMethod("done"));
		// Stopping right after applying is expected to cancel the pending change, so even at 400
		// ms the view stays visible and done is not called.
		action.stop();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(0, calls);
	}
}
