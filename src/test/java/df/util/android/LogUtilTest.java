/*
 * Robolectric tests of LogUtil that read its output back through ShadowLog. One test checks that d
 * adds the time to the tag and joins its parts with a space, that dOnce writes a repeated message
 * only once, and that clearing isLogDebug silences d. The other checks that exception logs at
 * ERROR level with a throwable that carries the hint.
 */
package df.util.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

	@Test
	public void logsUnderClassTagWithTimeAndOnceOnlyOnce() {
		LogUtil.d(LogUtil.TAG, "hello", "world");
		ShadowLog.LogItem item = lastLogWithTagStart("LogUtil");
		// The tag must be the given tag followed by the time in brackets, for example
		// LogUtil[09:05:03].
		assertTrue(item.tag, item.tag.matches("LogUtil\\[\\d\\d:\\d\\d:\\d\\d\\]"));
		assertTrue(item.msg, item.msg.startsWith("hello world"));

		LogUtil.dOnce("T", "only once");
		LogUtil.dOnce("T", "only once");
		// Two identical calls must leave exactly one entry under that tag.
		assertEquals(1, ShadowLog.getLogsForTag("T").size());

		// The flag is static, so the finally block restores it for the other tests.
		LogUtil.isLogDebug = false;
		try {
			LogUtil.d("Off", "x");
			assertTrue(ShadowLog.getLogsForTag("Off").isEmpty());
		} finally {
			LogUtil.isLogDebug = true;
		}
	}

	@Test
	public void anExceptionIsLoggedAsAnError() {
		LogUtil.exception("Err", "head", "hint");
		ShadowLog.LogItem item = lastLogWithTagStart("Err");
		assertEquals(Log.ERROR, item.type);
		// The head and the hint are joined by one space, and the hint also becomes the throwable's
		// message.
		assertEquals("head hint", item.msg);
		assertEquals("hint", item.throwable.getMessage());
	}

	// Threads left over from other tests may log too, so the item is picked by its tag.
	private static ShadowLog.LogItem lastLogWithTagStart(String prefix) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// The search goes from newest to oldest, so the latest matching entry is returned.
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).tag.startsWith(prefix)) return logs.get(i);
		}
		throw new AssertionError("no log tagged " + prefix);
	}
}
