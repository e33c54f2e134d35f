/*
 * Checks that a DCSprite in the engine's layer forwards the touch to its delegates once it starts
 * inside the sprite, keeps sending the move and end of that touch, and sends nothing for touches
 * outside it or after it leaves the layer; startEngine, which the other engine tests also use,
 * gives each test a fresh engine.
 */
package dy.android.at.longmenpie.engine.dcgraphicengine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dTest {
	/**
	 * began returns true to claim the touch, which keeps the move and end coming to it.
	 */
	public static class Recorder implements DCTouchDelegate {
		public List<String> calls = new ArrayList<String>();

		public boolean dcTouchesBegan(MotionEvent e) { calls.add("began"); return true; }
		public boolean dcTouchesMoved(MotionEvent e) { calls.add("moved"); return false; }
		public boolean dcTouchesEnded(MotionEvent e) { calls.add("ended"); return false; }
		public boolean dcTouchesCancelled(MotionEvent e) { return false; }
	}

	/** A fresh engine (its singletons persist between Robolectric tests) on a 480x320 screen. */
	public static void startEngine() throws Exception {
		// Each class keeps its singleton in a static field of its own type; clearing those makes
		// the next sharedX call build a fresh one.
		for (Class<?> c : new Class<?>[] { CCDirector.class, CCTouchDispatcher.class, CCActionManager.class,
				CCScheduler.class, DCGraphicEngine.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Activity activity = Robolectric.setupActivity(Activity.class);
		GameSetting.setContext(activity);
		// Game units and the director both take the same 480x320 screen.
		GameUnit.setDeviceScreenSize(480, 320);
		CCDirector.sharedDirector().setScreenSize(480, 320);
		DCGraphicEngine.sharedManager().attachToView(new FrameLayout(activity), activity);
	}

	private static void touch(int action, float x, float y) {
		// Sends the event straight to the engine's GL view, the way a finger would.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		DCGraphicEngine.sharedManager().getCCGLSurfaceView().onTouchEvent(e);
	}

	private DCSprite sprite;

	@Before
	public void setUp() throws Exception {
		startEngine();
		sprite = new DCSprite("ui_gamemenu_pause.png"); // 40x40
		sprite.setPosition(100, 100);
		DCGraphicEngine.sharedManager().layer().addChild(sprite);
	}

	@Test
	public void spriteForwardsTouchesInsideItsRect() {
		Recorder r = new Recorder();
		sprite.addDelegate(r);
		// view y grows down: GL (100, 100) is view (100, 220)
		touch(MotionEvent.ACTION_DOWN, 115, 205);
		touch(MotionEvent.ACTION_MOVE, 300, 20);
		// The move and up land far outside the sprite but are still delivered, because the touch
		// was claimed when it began inside.
		touch(MotionEvent.ACTION_UP, 300, 20);
		assertEquals("[began, moved, ended]", r.calls.toString());
		// View (125, 220) is GL (125, 100), 25 to the right of the position and past half of the
		// 40 width, so nothing is recorded.
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		touch(MotionEvent.ACTION_UP, 125, 220);
		sprite.removeFromParentAndCleanup(true);
		// Once the sprite is removed, even a touch on its old position reaches no delegate.
		touch(MotionEvent.ACTION_DOWN, 100, 220);
		assertEquals(3, r.calls.size());
	}
}
