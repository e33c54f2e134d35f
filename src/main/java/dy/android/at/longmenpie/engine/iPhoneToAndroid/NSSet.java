/*
 * Keeps objects in insertion order in an ArrayList, duplicates included. iterator, count and
 * anyObject all read that list.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class NSSet extends NSObject implements Iterable<Object>, Serializable 
{
	private static final long serialVersionUID = 1120032759779405999L;
	protected ArrayList<Object> _array = new ArrayList<Object>();
	public NSSet()
	{
		super();
	}
	/**
	 * Copies the array in order and does not drop duplicates.
	 */
	public NSSet(Object[] objects)
	{
		this();
		for(Object o : objects)
		{
			_array.add(o);
		}
	}
	public Iterator<Object> iterator()
	{
		return _array.iterator();
	}
	
	public int count()
	{
		return _array.size();
	}
	
	/**
	 * Returns the first element added; on an empty set ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public Object anyObject()
	{
		return _array.get(0);
	}
}
