/*
 * Ordered list addressed by index, built on the list _array inherited from NSSet. It can be loaded
 * from a property-list file through NSPropertyListReader and written to one through
 * NSPropertyListWriter.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSArray extends NSSet
{
	private static final long serialVersionUID = -378019364640607600L;

	// static constructors
	public static NSArray arrayWithContentsOfFile (String path)
	{
		// The cast throws ClassCastException if the file's root object is not an array.
		return (NSArray) NSPropertyListReader.propertyListFromFilePathName(path);
	}
	
	public static NSArray arrayWithArray(final NSArray array)
	{
		Object[] arrayCopy = array._array.toArray();
	    return new NSArray(arrayCopy);
	}

	
	public static NSArray arrayWithObjects(Object... objects)
	{
    	return new NSArray(objects);
	}
	
	// array constructors
	public NSArray()
	{
		super();
	}
	public NSArray(Object[] objects)
	{
		super(objects);
	}
	
	// Querying an Array
	
	// - objectAtIndex: 
	public Object objectAtIndex(final long i)
	{
    	return _array.get((int) i);
	}
	
	public int indexOfObject(final Object object)
	{
		return _array.indexOf(object);
	}
	

	
	// - lastObject
	public Object lastObject()
	{
		// Returns null for an empty array instead of failing on index -1.
		return count() == 0 ? null : _array.get(count() -1);
	}
	
	public boolean containsObject(Object o) {
		// Depends on indexOfObject returning -1 when no element is equal to o.
		return indexOfObject(o) !=  -1;
	}
	
	// Storing an Array
	public void writeToFile (String path, boolean atomically)
	{
		NSPropertyListWriter.writePropertyList(this, path, atomically);
	}
}
