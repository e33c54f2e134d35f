/*
 * Keeps listeners as two parallel vectors, targets and methods, and calls them by reflection when
 * a dispatch runs. addListener and removeListener find a pair through indexOfListener, which
 * compares targets by identity and methods by equals. Dispatch walks a snapshot of both vectors,
 * builds each call's argument list from the method's parameter count, and passes on whatever the
 * listener throws.
 */
package dy.android.at.longmenpie.engine.signal;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * A named event. Each listener is a target and a public method of it; a dispatch calls the method
 * with as many of (sender, userInfo) as it takes: none, the sender, or both.
 */
public class Signal
{
	/**
	 * Entry i here belongs with entry i of mMethodArray; every add and remove changes both vectors
	 * at the same index, so they always have the same size.
	 */
	protected Vector<Object> mTargetArray;
	protected Vector<Method> mMethodArray;

	public Signal()
	{
		mTargetArray = new Vector<Object>();
		mMethodArray = new Vector<Method>();
	}

	/**
	 * The same target and method pair is only kept once, so it is called once per dispatch.
	 */
	public void addListener(Object target, Method method)
	{
		// A repeated add leaves the list unchanged, so one removeListener is enough to detach that
		// pair.
		if (indexOfListener(target, method) < 0)
		{
			mTargetArray.add(target);
			mMethodArray.add(method);
		}
	}

	public void removeListener(Object target, Method method)
	{
		int index = indexOfListener(target, method);
		if (index >= 0)
		{
			mTargetArray.remove(index);
			mMethodArray.remove(index);
		}
	}

	public void removeAllListeners()
	{
		mTargetArray.removeAllElements();
		mMethodArray.removeAllElements();
	}

	protected int indexOfListener(Object target, Method method)
	{
		for (int i = 0; i < mTargetArray.size(); i++)
		{
			// Targets are compared with ==, so two equal but distinct target objects count as
			// separate listeners.
			if (mTargetArray.elementAt(i) == target && mMethodArray.elementAt(i).equals(method))
			{
				return i;
			}
		}
		return -1;
	}

	public void dispatch()
	{
		dispatchWithSender(null, null);
	}

	public void dispatchWithSender(Object sender)
	{
		dispatchWithSender(sender, null);
	}

	/**
	 * Listeners are called from a copy of the list, so a listener may add or remove listeners,
	 * including itself, while the signal is being dispatched.
	 */
	public void dispatchWithSender(Object sender, NSDictionary userInfo)
	{
		// Copies are taken so that a listener which adds or removes listeners does not shift the
		// indices of this loop.
		Vector<Object> targets = new Vector<Object>(mTargetArray);
		Vector<Method> methods = new Vector<Method>(mMethodArray);
		for (int i = 0; i < targets.size(); i++)
		{
			Method method = methods.elementAt(i);
			Object[] args;
			// The argument count follows each method's signature: zero parameters get no
			// arguments, one gets the sender, and two or more get sender and userInfo.
			switch (method.getParameterTypes().length)
			{
			case 0:
				args = new Object[0];
				break;
			case 1:
				args = new Object[] { sender };
				break;
			default:
				args = new Object[] { sender, userInfo };
				break;
			}
			try
			{
				// Methods run in the order they were added, and a listener added during this
				// dispatch is not called until the next one.
				method.invoke(targets.elementAt(i), args);
			}
			catch (IllegalAccessException e)
			{
				// A method the target cannot access is reported as an unchecked exception.
				throw new RuntimeException(e);
			}
			catch (InvocationTargetException e)
			{
				// The listener's own unchecked exception or Error is rethrown unwrapped, which
				// ends the dispatch, so later listeners are not called this time.
				if (e.getCause() instanceof RuntimeException)
				{
					throw (RuntimeException) e.getCause();
				}
				if (e.getCause() instanceof Error)
				{
					throw (Error) e.getCause();
				}
				// A checked exception from the listener is wrapped, since dispatch declares none.
				throw new RuntimeException(e.getCause());
			}
		}
	}
}
