/*
 * Drives a GameObject through the graphics engine: a Clock listener turns the engine's update
 * ticks into running game time for walking along waypoints and arrival signals, touches sent to
 * the GL view exercise its touch and drag signals, and a sprite with an animation plist is checked
 * for facing animations. Each test gets the same 480x320 setup, and teardown removes signal
 * listeners and detaches the engine, whose singleton carries over to the next test.
 */
package dy.android.at.longmenpie.engine.dcgt.gamesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import dy.android.at.longmenpie.engine.PathFindingSystem.Waypoint;
import dy.android.at.longmenpie.engine.dcgraphicengine.DCGraphicEngine;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameObjectTest
{
	/** Plays the stage's part: sums the engine's ticks into a game time and updates the object. */
	public static class Clock
	{
		public GameObject object;
		public float time;

		public void updateUserInfo(Object sender, NSDictionary userInfo)
		{
			// Each tick's delta is added up, and update always gets the running total, not the
			// delta.
			time += ((NSNumber) userInfo.objectForKey(DCGraphicEngine.DCGraphicEngine_UserInfo_DeltaTime)).floatValue();
			object.update(time);
		}
	}

	/**
	 * Signals call these by reflection, passing the sender; each call is logged by name.
	 */
	public static class Recorder
	{
		public List<String> calls = new ArrayList<String>();

		public void touched(Object sender)
		{
			calls.add("touch");
		}

		public void moved(Object sender)
		{
			calls.add("move");
		}

		public void dropped(Object sender)
		{
			calls.add("drop");
		}

		public void reached(Object sender)
		{
			calls.add("reach");
		}
	}

	private Activity activity;
	private View glView;
	private GameObject object;
	private Recorder recorder = new Recorder();

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameSetting.setContext(activity);
		// The same activity serves as context for GameSetting and NSObject and as the GL view's
		// host.
		NSObject.sharedActivity = activity;
		GameUnit.setDeviceScreenSize(480, 320);
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		DCGraphicEngine.sharedManager().attachToView(root, activity);
		CCDirector.sharedDirector().setScreenSize(480, 320);
		glView = DCGraphicEngine.sharedManager().getCCGLSurfaceView();

		object = new GameObject();
		object.initSpriteWithFile("music_dot01.png");
		// Unit (10, 20) is pixel (100, 120) here: 10 pixels a unit, y counted down from 320.
		object.setPosition(CGPoint.make(10, 20));
		DCGraphicEngine.sharedManager().layer().addChild(object.sprite());
	}

	@After
	public void tearDown()
	{
		// The engine is a singleton, so listeners and the attached view must be taken off before
		// the next test.
		DCGraphicEngine.sharedManager().removeAllSignal();
		DCGraphicEngine.sharedManager().detachAndStop();
	}

	@Test
	public void walksItsWaypointsOnTheDirectorClockAndSignalsArrival() throws Exception
	{
		Clock clock = new Clock();
		clock.object = object;
		// Only this listener moves the object: the object advances when an engine tick reaches
		// Clock.
		DCGraphicEngine.sharedManager().updateSignal().addListener(clock, Clock.class.getMethod("updateUserInfo", Object.class, NSDictionary.class));
		object.reachDestSignal().addListener(recorder, Recorder.class.getMethod("reached", Object.class));
		object.walkPPS = 100;
		Vector<Waypoint> path = new Vector<Waypoint>();
		path.add(new Waypoint(CGPoint.make(20, 20)));
		path.add(new Waypoint(CGPoint.make(20, 15)));
		// 100 pixels right, then 50 up: 1.5 s at 100 pixels a second.
		object.addWaypointArray(GameUnit.pixelArrayFromUnitArray(path));

		// Half a second at 100 pixels a second puts it midway on the first leg, so y has not
		// changed and no arrival has fired.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		float x = object.sprite().getPosition().x;
		assertTrue("moving right: " + x, x > 100 && x < 200);
		assertEquals(120.0f, object.sprite().getPosition().y, 0.001f);
		assertTrue(object.isWalking());
		assertTrue(recorder.calls.isEmpty());

		// Two seconds in all pass the 1.5 needed, so it stands on the last waypoint and has
		// signalled arrival once.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(200.0f, object.sprite().getPosition().x, 0.001f);
		assertEquals(170.0f, object.sprite().getPosition().y, 0.001f);
		assertFalse(object.isWalking());
		assertEquals("[reach]", recorder.calls.toString());
	}

	@Test
	public void aTouchOnTheSpriteReachesItsSignalsAndDragsIt() throws Exception
	{
		object.touchBeganSignal().addListener(recorder, Recorder.class.getMethod("touched", Object.class));
		object.dragMoveSignal().addListener(recorder, Recorder.class.getMethod("moved", Object.class));
		object.dragEndSignal().addListener(recorder, Recorder.class.getMethod("dropped", Object.class));

		// The sprite stands at pixel (100,120); a touch far from it reaches nothing.
		touch(MotionEvent.ACTION_DOWN, 400, 300);
		touch(MotionEvent.ACTION_UP, 400, 300);
		assertTrue(recorder.calls.isEmpty());

		// The press lands 2 right and 1 up from the sprite's position; moving the finger to (152,
		// 101) keeps that offset, leaving the sprite at (150, 100).
		touch(MotionEvent.ACTION_DOWN, 102, 121);
		touch(MotionEvent.ACTION_MOVE, 152, 101);
		assertTrue(object.isDragging());
		// The sprite keeps its offset from the finger.
		assertEquals(150.0f, object.sprite().getPosition().x, 0.5f);
		assertEquals(100.0f, object.sprite().getPosition().y, 0.5f);
		touch(MotionEvent.ACTION_UP, 152, 101);
		assertFalse(object.isDragging());
		assertEquals("[touch, move, drop]", recorder.calls.toString());

		// Puts the sprite straight back at its position before the drag, x 100.
		object.restorePositionBeforeDraggingImmediate();
		assertEquals(100.0f, object.sprite().getPosition().x, 0.001f);
	}

	@Test
	public void aCharacterWalksFacingItsWayAndIdlesOnArrival()
	{
		// Here update is called by hand with running time, as Clock does.
		GameObject character = new GameObject();
		character.initSprite("stf_06.plist", "stf_06_anim.plist");
		character.setPosition(CGPoint.make(10, 10));
		character.walkPPS = 100;
		// From unit (10, 10) to (10, 14) is 40 pixels down, 0.4 s, then to (5, 14) is 50 pixels
		// left, 0.5 s; so at 0.2 it walks down, at 0.6 left, and by 2.0 it has arrived facing
		// left.
		character.addWaypoint(GameUnit.pixelFromUnit(CGPoint.make(10, 14)));
		character.addWaypoint(GameUnit.pixelFromUnit(CGPoint.make(5, 14)));
		character.update(0);
		character.update(0.2f);
		assertTrue(character.isPlayingAnimation("WALK_DOWN"));
		character.update(0.6f);
		assertTrue(character.isPlayingAnimation("WALK_LEFT"));
		character.update(2.0f);
		assertTrue(character.isPlayingAnimation("IDLE_LEFT"));
	}

	/** Sends a touch at a GL point (y up) to the GL view, in the view's own coordinates. */
	private void touch(int action, float glX, float glY)
	{
		float w = glView.getWidth();
		float h = glView.getHeight();
		// Before layout the view has zero size, so GL points are used as view points with only y
		// flipped; once laid out they are scaled, as glY 120 on a 640-high view gives 640 - 240 =
		// 400.
		float x = (w == 0) ? glX : glX * w / 480f;
		float y = (h == 0) ? 320 - glY : h - glY * h / 320f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		glView.dispatchTouchEvent(event);
		// Dispatch is synchronous, so the event can be recycled once it returns.
		event.recycle();
	}
}
