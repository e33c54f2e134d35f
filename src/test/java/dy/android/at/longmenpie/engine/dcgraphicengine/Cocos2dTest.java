package dy.android.at.longmenpie.engine.dcgraphicengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotification;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dTest {
	public static class Recorder implements DCTouchDelegate {
		public List<String> calls = new ArrayList<String>();
		public List<Float> percents = new ArrayList<Float>();

		public boolean dcTouchesBegan(MotionEvent e) { calls.add("began"); return true; }
		public boolean dcTouchesMoved(MotionEvent e) { calls.add("moved"); return false; }
		public boolean dcTouchesEnded(MotionEvent e) { calls.add("ended"); return false; }
		public boolean dcTouchesCancelled(MotionEvent e) { return false; }

		public void progress(NSNotification n) {
			percents.add(((NSNumber) ((dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary) n.userinfo())
					.objectForKey(DCTextureManager.DCTEXTUREMANAGER_USERINFO_PERCENT)).floatValue());
		}

		public void finished(NSNotification n) { calls.add("finished"); }
	}

	/** A fresh engine (its singletons persist between Robolectric tests) on a 480x320 screen. */
	public static Activity startEngine() throws Exception {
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
		GameUnit.setDeviceScreenSize(480, 320);
		CCDirector.sharedDirector().setScreenSize(480, 320);
		DCGraphicEngine.sharedManager().attachToView(new FrameLayout(activity), activity);
		return activity;
	}

	private static void touch(int action, float x, float y) {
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
		touch(MotionEvent.ACTION_UP, 300, 20);
		assertEquals("[began, moved, ended]", r.calls.toString());
		touch(MotionEvent.ACTION_DOWN, 125, 220);
		touch(MotionEvent.ACTION_UP, 125, 220);
		sprite.removeFromParentAndCleanup(true);
		touch(MotionEvent.ACTION_DOWN, 100, 220);
		assertEquals(3, r.calls.size());
	}

	@Test
	public void sequenceFinishesAfterItsDuration() {
		sprite.runAction(CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.make(200, 50)), CCFadeTo.action(0.5f, 0)));
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		assertEquals(200, sprite.getPosition().x, 0.01f);
		assertEquals(50, sprite.getPosition().y, 0.01f);
		assertEquals(1, sprite.numberOfRunningActions());
		assertTrue(sprite.getOpacity() > 0 && sprite.getOpacity() < 255);
		shadowOf(Looper.getMainLooper()).idleFor(450, TimeUnit.MILLISECONDS);
		assertEquals(0, sprite.numberOfRunningActions());
		assertEquals(0, sprite.getOpacity());
	}

	@Test
	public void textureManagerPreloadsAndNotifies() throws Exception {
		Recorder r = new Recorder();
		NSNotificationCenter.defaultCenter().addObserver(r, DCTextureManager.DCTextureManagerPreloadProgressNotification, "progress", null);
		NSNotificationCenter.defaultCenter().addObserver(r, DCTextureManager.DCTextureManagerPreloadDidFinishedNotification, "finished", null);
		DCTextureManager.releaseManager();
		DCTextureManager manager = DCTextureManager.sharedManager();
		manager.addFileToPreloadTextureQueue("sd/images/dv_01_lv1.png");
		manager.addFileToPreloadFrameQueue("sd/images/gue_01.plist");
		manager.startPreload();
		for (int i = 0; i < 200 && r.calls.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		NSNotificationCenter.defaultCenter().removeObserver(r);
		assertEquals("[finished]", r.calls.toString());
		assertEquals("[0.5, 1.0]", r.percents.toString());
		assertEquals(40, manager.getTexture("sd/images/dv_01_lv1.png").getContentSize().width, 0);
		assertNotNull(manager.getFrame("gue_01_01.png"));
	}
}
