/*
 * Checks helpers that carry iPhone-style cocos2d code over to Android: a multi-line label made of
 * one child label per line, a layer letting only one handler claim a touch, a touch keeping its
 * previous point from the event history, and animations built and cached from a frame plist.
 */
package dy.android.at.longmenpie.engine.cocos2DiPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.dcgraphicengine.Cocos2dTest;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSSet;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.UIEvent;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.UITouch;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dHelperTest {
	/**
	 * A layer whose began handler counts calls and claims every touch.
	 */
	public static class Claiming extends CCLayer_iPhone {
		int began;

		@Override
		public boolean ccTouchesBegan(NSSet touches, UIEvent event) {
			began++;
			return true;
		}
	}

	@Test
	public void labelLaysOutOneChildPerLine() {
		// The empty middle line still gets a child; three lines at 26 each give height 78, and the
		// last line sits at y 26, counted up from the bottom.
		CCLabel_iPhone label = CCLabel_iPhone.makeLabel("one\n\nthree", "Arial", 20);
		assertEquals(3, label.labels.length);
		assertEquals(78, label.getContentSize().height, 0.01f);
		assertEquals(26, label.labels[2].getPosition().y, 0.01f);
		// Opacity set before setString carries over to the new child labels.
		label.setOpacity(100);
		label.setString("a");
		assertEquals(1, label.labels.length);
		assertEquals(100, label.labels[0].getOpacity());
	}

	@Test
	public void layerClaimsATouchOnce() {
		Claiming first = new Claiming();
		Claiming second = new Claiming();
		// The same event goes to both layers; once the first claims it, the second returns false
		// without calling its override.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		assertTrue(first.ccTouchesBegan(e));
		assertFalse(second.ccTouchesBegan(e));
		assertEquals(0, second.began);
	}

	@Test
	public void aMoveKeepsItsOneEarlierPoint() {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0);
		// addBatch takes time 10, x 30, y 20, so x 10 becomes the history point and x 30 the
		// current one.
		e.addBatch(10, 30, 20, 1, 1, 0);
		UITouch touch = new UITouch(e);
		assertEquals(30, touch.locationInView(null).x, 0);
		assertEquals(10, touch.previousLocationInView(null).x, 0);
	}

	@Test
	public void animationsComeFromTheFramePlist() throws Exception {
		// Fresh engine and empty caches, so the animation is built from the plist here rather than
		// found from another test.
		Cocos2dTest.startEngine();
		CCSpriteAnimationCache.purgeSharedSpriteAnimationCache();
		CCSpriteFramePlistCache.purgeSharedSpriteFramePlistCache();
		CCAnimation walk = CCSpriteAnimationCache.sharedSpriteAnimationCache()
				.getSpriteAnimation("gue_01/WALK", "sd/images/gue_01.plist", 0.1f, "gue_01_%02d.png");
		assertEquals(1, walk.frames().size());
		// Once built, the animation is found by name alone.
		assertSame(walk, CCSpriteAnimationCache.sharedSpriteAnimationCache().getSpriteAnimation("gue_01/WALK"));
		CCSpriteFrame first = CCSpriteFramePlistCache.sharedSpriteFramePlistCache().getFirstFrame("gue_01/WALK", "sd/images/gue_01.plist");
		assertSame(walk.frames().get(0), first);
		assertEquals(24, first.getRect().size.height, 0);
		// The plist holds one frame, so asking for frame 1 gives null.
		assertNull(CCSpriteFramePlistCache.sharedSpriteFramePlistCache().getFrame("gue_01/WALK", "sd/images/gue_01.plist", "gue_01_%02d.png", 1));
	}
}
