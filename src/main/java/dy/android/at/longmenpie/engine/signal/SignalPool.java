/*
 * Maps string keys to Signal objects. signalForKey adds a signal the first time a key is asked
 * for. haveSignal and dispatchSignal never create one, and dispatching an unknown key does
 * nothing.
 */
package dy.android.at.longmenpie.engine.signal;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

import java.util.HashMap;

/**
 * Signals by key, each created on its first request.
 */
public class SignalPool
{
	protected HashMap<String, Signal> mSignalDict;

	public SignalPool()
	{
		mSignalDict = new HashMap<String, Signal>();
	}

	public Signal signalForKey(String key)
	{
		// A null key works like any other key, because HashMap accepts it.
		Signal signal = mSignalDict.get(key);
		if (signal == null)
		{
			signal = new Signal();
			mSignalDict.put(key, signal);
		}
		return signal;
	}

	public boolean haveSignal(String key)
	{
		return mSignalDict.containsKey(key);
	}

	public void dispatchSignal(String key, Object sender, NSDictionary userInfo)
	{
		Signal signal = mSignalDict.get(key);
		// The check covers a key that was never requested and the state after removeAllSignals.
		if (signal != null)
		{
			signal.dispatchWithSender(sender, userInfo);
		}
	}

	/**
	 * Every listener is dropped, including those of signals that callers still hold.
	 */
	public void removeAllSignals()
	{
		for (Signal signal : mSignalDict.values())
		{
			signal.removeAllListeners();
		}
		// After the clear, signalForKey makes a fresh Signal for a key, so a Signal taken earlier
		// no longer receives dispatches made by key.
		mSignalDict.clear();
	}
}
