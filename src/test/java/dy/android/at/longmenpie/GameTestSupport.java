/*
 * Gives the Robolectric tests that drive the game through MyCarSalonActivity a shared way to
 * launch it, wait on real timers by advancing the main looper, click and touch views, and read
 * stage state by reflection. Before each test the static GamePointManager instance is cleared, and
 * after each test the launched activity is taken down, so games do not leak between tests. Call
 * launch or openStage before anything that reads activity, since the helpers look up views on it.
 */
package dy.android.at.longmenpie;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.stage.StageViewController;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyStage;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests that run the game from MyCarSalonActivity share.
 */
public abstract class GameTestSupport {
	/**
	 * Set by launch; left null by tests that never launch, and a test that destroys the activity
	 * itself sets it back to null so the teardown does not destroy it twice.
	 */
	protected ActivityController<MyCarSalonActivity> controller;
	protected MyCarSalonActivity activity;

	@Before
	public void resetGamePoints() throws Exception {
		// GamePointManager keeps its points in a static singleton across tests.
		setStatic(GamePointManager.class, "mGamePointManager", null);
	}

	/** The engine's director, scene and touch dispatcher are shared: take each test's game off them. */
	@After
	public void destroyActivity() {
		// Tests that never launched, or that already destroyed their activity and cleared this
		// field, have nothing to take down.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * setup() takes the activity through create, start and resume; the menu's start button appears
	 * only later, once timers have run, hence the wait.
	 */
	protected void launch() throws Exception {
		controller = Robolectric.buildActivity(MyCarSalonActivity.class).setup();
		activity = controller.get();
		waitFor(shown(R.id.enjoyit_button_start));
	}

	/**
	 * isShown is false unless the view and every ancestor are visible and attached, so a view in a
	 * hidden panel does not count.
	 */
	protected Callable<Boolean> shown(final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				View v = activity.findViewById(id);
				return v != null && v.isShown();
			}
		};
	}

	protected Callable<Boolean> state(final PROGRAM_STATE state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.getCurrentProgramState() == state;
			}
		};
	}

	/** Starts a new game from the menu and waits for the stage's prepare view. */
	protected PrettyStage openStage() throws Exception {
		launch();
		click(R.id.enjoyit_button_start);
		waitFor(shown(R.id.ui_prepare_ready_button));
		return stage();
	}

	/**
	 * Walks up from the prepare view's ready button, which must sit inside a StageViewController
	 * for this loop to end with one.
	 */
	protected StageViewController stageView() {
		View v = activity.findViewById(R.id.ui_prepare_ready_button);
		while (!(v instanceof StageViewController)) {
			v = (View) v.getParent();
		}
		return (StageViewController) v;
	}

	/**
	 * The stage is a private field of the controller, read by reflection.
	 */
	protected PrettyStage stage() throws Exception {
		Field f = StageViewController.class.getDeclaredField("mStage");
		f.setAccessible(true);
		return (PrettyStage) f.get(stageView());
	}

	protected String text(int id) {
		// Runs the looper first so any text update already posted is applied before reading.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** State changes and loading go through real threads and timers that post to the main looper. */
	protected void waitFor(Callable<Boolean> done) throws Exception {
		// At most 400 rounds of 50 ms looper time, about 20 s of game time, then the assertion
		// fails the test if the condition never came true.
		for (int i = 0; i < 400 && !done.call(); i++) {
			run(50);
		}
		assertTrue(done.call());
	}

	protected void run(long ms) throws InterruptedException {
		// Each 50 ms step sleeps 5 ms of real time so timer threads can post, then advances the
		// looper; a length that is not a multiple of 50 rounds up, so run(120) advances 150 ms.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		// Idling lets the work the click posted run before the caller checks its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A down then an up at the same point, 50 ms apart in event time, dispatched from the given
	 * root view.
	 */
	protected static void touch(View root, float x, float y) {
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Only for static fields: the target object passed to set is null.
	 */
	public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
