/*
 * Checks that a Signal taken from a DCObject by key calls each listener method added to it,
 * whether that method takes no argument, the sender, or the sender and an NSDictionary. Calls
 * follow the order the methods were added, and a removed method is no longer called. The last part
 * expects removeAllSignal on the object to silence the Signal reference the test still holds.
 */
package dy.android.at.longmenpie.engine.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCObject;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SignalTest
{
	/**
	 * Records the name of each method that runs, so the order of calls can be compared as one
	 * string.
	 */
	public static class Listener
	{
		public List<String> calls = new ArrayList<String>();
		public Object lastSender;
		public NSDictionary lastUserInfo;

		public void none()
		{
			calls.add("none");
		}

		public void sender(Object sender)
		{
			calls.add("sender");
			lastSender = sender;
		}

		public void both(Object sender, NSDictionary userInfo)
		{
			calls.add("both");
			lastUserInfo = userInfo;
		}
	}

	@Test
	public void listenersOfEachArityAreCalledUntilRemoved() throws Exception
	{
		DCObject object = new DCObject();
		Listener listener = new Listener();
		Signal signal = object.getSignal("k");
		signal.addListener(listener, Listener.class.getMethod("none"));
		signal.addListener(listener, Listener.class.getMethod("sender", Object.class));
		signal.addListener(listener, Listener.class.getMethod("both", Object.class, NSDictionary.class));
		// The same pair twice is still called once.
		signal.addListener(listener, Listener.class.getMethod("none"));
		NSDictionary info = NSDictionary.dictionaryWithObject("a", "b");

		object.dispatchSignal("k", object, info);
		// Three entries, not four: the repeated none pair was ignored.
		assertEquals("[none, sender, both]", listener.calls.toString());
		assertSame(object, listener.lastSender);
		assertSame(info, listener.lastUserInfo);

		signal.removeListener(listener, Listener.class.getMethod("sender", Object.class));
		object.dispatchSignal("k", object, info);
		assertEquals("[none, sender, both, none, both]", listener.calls.toString());

		object.removeAllSignal();
		object.dispatchSignal("k", object, info);
		// dispatchWithSender on the held signal is also expected to reach nobody, so the count
		// stays at the five from the first two dispatches.
		signal.dispatchWithSender(object);
		assertEquals(5, listener.calls.size());
	}
}
