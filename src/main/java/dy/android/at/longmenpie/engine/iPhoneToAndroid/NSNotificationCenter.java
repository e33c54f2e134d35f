/*
 * Routes named notifications from posters to registered observers by calling a method named by a
 * string. defaultCenter builds one shared instance on first call. Its map ties each notification
 * name to a Vector of ObserverStore entries. addObserver appends an entry under a name, and
 * removeObserver strips one observer from every name. postNotification looks up the name and has
 * each entry check the sender filter, then invoke the observer's method by reflection with an
 * NSNotification. Errors during that call are printed or logged and not rethrown, so the poster
 * never sees them.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class NSNotificationCenter
{
	/**
	 * Created by defaultCenter on its first call and returned on every later call.
	 */
	private static NSNotificationCenter defaultctr = null;
	/**
	 * Maps a notification name to its registrations in the order they were added; each Vector also
	 * serves as the lock for changes to that name's list.
	 */
	private HashMap<String, Vector<ObserverStore> > datastore;
	
	public static NSNotificationCenter defaultCenter()
	{
		if(defaultctr == null)
		{
			defaultctr = new NSNotificationCenter();
		}
		return defaultctr;
	}
	private NSNotificationCenter()
	{
		this.datastore = new HashMap<String, Vector<ObserverStore> >();
	}
	/**
	 * selector must name a public method of the observer. A non-null obj limits delivery to posts
	 * whose obj is that same instance. Registering the same observer twice gives two entries, and
	 * it is called twice per post.
	 */
	public void addObserver(Object observer, String name, String selector, Object obj)
	{
		if(this.datastore.get(name) == null)
		{
			synchronized (this.datastore)
			{
				this.datastore.put(name, new Vector<ObserverStore>());
			}
		}
		// Locks this name's list so the add cannot interleave with a removal or a dispatch that
		// holds the same lock.
		synchronized(this.datastore.get(name))
		{
			this.datastore.get(name).add(new ObserverStore(observer, selector, obj));
		}
	}
	
	/**
	 * Compares with equals rather than identity, and clears the observer under every name. Lists
	 * left empty stay in the map.
	 */
	public void removeObserver(Object observer)
	{
		Iterator<Vector<ObserverStore> > hm_iterator = this.datastore.values().iterator();
		Iterator<ObserverStore> iterator;
		
		while(hm_iterator.hasNext())
		{
			Vector<ObserverStore> objlist = hm_iterator.next();
			synchronized(objlist)
			{
				iterator = objlist.iterator();
				while(iterator.hasNext())
				{
					ObserverStore entry = iterator.next();
					if(entry.observer().equals(observer))
					{
						// Removing through the iterator avoids a ConcurrentModificationException
						// while the Vector is being walked.
						iterator.remove();
					}
				}
			}
		}
	}
	
	/**
	 * An unknown name does nothing. Observers run on the posting thread, in registration order,
	 * while the list is locked. They are called from a copy of the list, so one may add or remove
	 * observers during dispatch.
	 */
	public void postNotification(String name, Object obj, Object userinfo)
	{
		Vector<ObserverStore> v = this.datastore.get(name);
		if(v != null)
		{
			synchronized(v)
			{
				Iterator<ObserverStore> iter = new Vector<ObserverStore>(v).iterator();
				ObserverStore store;
				while(iter.hasNext())
				{
					store = iter.next();
					store.dispatch(name, obj, userinfo);
				}
			}
		}
	}
	
	/**
	 * One registration: the observer, the method name, and the sender it listens for, where null
	 * means any sender.
	 */
	private class ObserverStore
	{
		private Object mSender;
		private Object mObserver;
		private String mSelector;
		
		public ObserverStore(Object observer, String selector, Object sender)
		{
			this.mSender = sender;
			this.mObserver = observer;
			this.mSelector = selector;
		}
		public Object observer()
		{
			return this.mObserver;
		}
		
		/**
		 * Tries a public method named mSelector taking one NSNotification first, then a public
		 * no-argument method of the same name. For selector "onScore", a public
		 * onScore(NSNotification) receives the notification; failing that, onScore() is called; if
		 * neither exists, a warning is logged.
		 */
		public void dispatch(String name, Object obj, Object userinfo)
		{
			Class[] param = {NSNotification.class};
			// Compares by identity, so an equal but distinct sender does not match. A null filter
			// accepts any post, including one with a null obj.
			if(mSender == null || mSender == obj)
			{
				// An exception thrown inside the observer arrives wrapped in
				// InvocationTargetException and is only printed, so the remaining observers are
				// still called.
				try 
				{
					Method method = mObserver.getClass().getMethod(mSelector, param);
					method.setAccessible(true);
					method.invoke(this.mObserver, new NSNotification(name, obj, userinfo));
				}
				catch (SecurityException e) 
				{
					e.printStackTrace();
				} 
				catch (NoSuchMethodException e) 
				{
					// no NSNotification overload, fall back to a no-argument method
					try
					{
						Method method = mObserver.getClass().getMethod(mSelector, (Class[])null);
						method.setAccessible(true);
						method.invoke(this.mObserver);
					}
					catch (SecurityException e1) 
					{
						e1.printStackTrace();
					} 
					catch (NoSuchMethodException e1) 
					{
						Log.w("NSNotificationCentre", "NoSuchMethod:" + mSelector);
					} 
					catch (IllegalArgumentException e1) 
					{
						e1.printStackTrace();
					} 
					catch (IllegalAccessException e1) 
					{
						e1.printStackTrace();
					} 
					catch (InvocationTargetException e1) 
					{
						e1.printStackTrace();
					}
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				} 
				catch (InvocationTargetException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
}
