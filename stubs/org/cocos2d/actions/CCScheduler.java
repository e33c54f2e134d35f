// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Calls scheduled selectors (public methods taking the float seconds passed) every interval
 * seconds, 0 meaning every tick, and steps the running actions; CCDirector ticks it.
 */
public class CCScheduler {
	private static CCScheduler _sharedScheduler;

	private static class Timer {
		Object target;
		String selector;
		Method method;
		float interval;
		float elapsed;
		boolean removed;
	}

	private final ArrayList<Timer> timers = new ArrayList<Timer>();

	public static CCScheduler sharedScheduler() {
		if (_sharedScheduler == null) {
			_sharedScheduler = new CCScheduler();
		}
		return _sharedScheduler;
	}

	/** A selector scheduled again takes the new interval; the program schedules unpaused only. */
	public void schedule(String selector, Object target, float interval, boolean paused) {
		// paused is ignored here; cocos2d keeps a timer scheduled paused from firing until
		// resumed.
		for (Timer t : timers) {
			if (t.target == target && t.selector.equals(selector)) {
				t.interval = interval;
				return;
			}
		}
		Timer t = new Timer();
		t.target = target;
		t.selector = selector;
		try {
			t.method = target.getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("No method " + selector + "(float) in " + target.getClass(), e);
		}
		t.interval = interval;
		timers.add(t);
	}

	public void unschedule(String selector, Object target) {
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (t.target == target && t.selector.equals(selector)) {
				t.removed = true;
				timers.remove(t);
			}
		}
	}

	public void tick(float dt) {
		for (Timer t : new ArrayList<Timer>(timers)) {
			if (t.removed) {
				continue;
			}
			t.elapsed += dt;
			if (t.elapsed >= t.interval) {
				float passed = t.elapsed;
				t.elapsed = 0;
				try {
					t.method.invoke(t.target, passed);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new RuntimeException(cause);
				}
			}
		}
		CCActionManager.sharedManager().update(dt);
	}
}
