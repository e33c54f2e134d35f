/*
 * Plain JUnit checks of NSNotificationCenter, NSTimer and NSNumber. hear() removes its observer
 * while the center is dispatching: both observers still get the first post and neither gets the
 * second. The repeating 10 ms timer must call tick at least three times within 200 sleeps of 10
 * ms. ticks is volatile because the test thread only sleeps, so another thread must be the one
 * increasing it.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FoundationTest {
	public int heard;
	public volatile int ticks;

	public void hear() {
		heard++;
		NSNotificationCenter.defaultCenter().removeObserver(this);
	}

	public void tick() {
		ticks++;
	}

	@Test
	public void anObserverMayLeaveWhileItIsCalled() {
		FoundationTest other = new FoundationTest();
		NSNotificationCenter.defaultCenter().addObserver(this, "Leave", "hear", null);
		NSNotificationCenter.defaultCenter().addObserver(other, "Leave", "hear", null);
		NSNotificationCenter.defaultCenter().postNotification("Leave", this, null);
		NSNotificationCenter.defaultCenter().postNotification("Leave", this, null);
		assertEquals(1, heard);
		assertEquals(1, other.heard);
	}

	@Test
	public void aRepeatingTimerFiresAgain() throws Exception {
		NSTimer.scheduledTimerWithTimeInterval(0.01f, this, "tick", new Object[0], true);
		for (int i = 0; i < 200 && ticks < 3; i++) {
			Thread.sleep(10);
		}
		assertTrue(ticks >= 3);
	}

	@Test
	public void numbersAreEqualOnlyWithTheSameValue() {
		assertTrue(new NSNumber(2.5).equals(new NSNumber(2.5)));
		assertFalse(new NSNumber(2.0).equals(new NSNumber(2.5)));
	}
}
