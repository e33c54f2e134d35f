/*
 * Gives an object its own set of keyed signals. Listeners attach through getSignal, which creates
 * the pool and the signal when needed. The owner fires a signal with dispatchSignal, and
 * removeAllSignal detaches every listener but keeps the pool.
 */
package dy.android.at.longmenpie.engine.signal;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

/**
 * Owns a SignalPool, created on the first getSignal, and dispatches through it.
 */
public class SignalObject
{
	/**
	 * Null until signalPool or getSignal is first called.
	 */
	protected SignalPool mSignalPool;

	public SignalPool signalPool()
	{
		if (null == mSignalPool)
		{
			mSignalPool = new SignalPool();
		}
		return mSignalPool;
	}

	public Signal getSignal(String key)
	{
		// Asking for a key creates its signal, so haveSignal is true for that key from then on.
		return signalPool().signalForKey(key);
	}

	/**
	 * Without a pool or a signal for the key, nothing is dispatched and no pool is allocated.
	 */
	public void dispatchSignal(String key, Object sender, NSDictionary userInfo)
	{
		if ((null != mSignalPool) && (mSignalPool.haveSignal(key)))
		{
			mSignalPool.dispatchSignal(key, sender, userInfo);
		}
	}

	public void removeAllSignal()
	{
		// A pool that was never made has no listeners, so there is nothing to clear.
		if (null != mSignalPool)
		{
			mSignalPool.removeAllSignals();
		}
	}
}
