/*
 * Adds in-place editing to NSArray: append, insert, replace, remove by index or by value, and
 * iteration through NSEnumerator. Every edit acts on the inherited _array.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSMutableArray extends NSArray 
{
	// static constructors
	public static NSMutableArray array(Object[] array)
	{
		return new NSMutableArray(array);
	}
	
	public static NSMutableArray array()
	{
		return new NSMutableArray();
	}
	
	/**
	 * The capacity is ignored.
	 */
	public static NSMutableArray arrayWithCapacity(long capacity)
	{
		return new NSMutableArray();
	}

	
	/**
	 * Returns a new mutable array typed as NSArray, so callers must cast it to edit.
	 */
	public static NSArray arrayWithArray(NSArray array)
	{
	    return new NSMutableArray(array._array.toArray());
	}
	
	public NSMutableArray(Object[] objects)
	{
		super(objects);
	}
	
	public NSMutableArray()
	{
	}
	
	public void removeAllObjects()
	{
		_array.clear();
	}
	
	public void addObject(Object object)
	{
		_array.add(object);
	}
	
	public void removeObjectAtIndex(long i)
	{
		// The cast to int selects the list's remove-by-index overload.
		_array.remove( (int) i);
	}
	
	public void removeObject(Object object)
	{
		// Removes the first element equal to the argument. For example,
		// removeObject(Integer.valueOf(2)) removes the value 2, while removeObjectAtIndex(2)
		// removes the third element.
		_array.remove(object);
	}

	public NSEnumerator objectEnumerator() {
		return new NSEnumerator(_array.iterator());
	}

	public void replaceObjectAtIndex(int i, Object object) {
		_array.set(i, object);
	}

	public void insertObject(Object object, int i) {
		// Later elements shift up by one, and an index equal to count() appends.
		_array.add(i, object);
	}

	public void removeLastObject() {
		// On an empty array the index is -1, which the list rejects.
		_array.remove(_array.size()-1);
	}
}
