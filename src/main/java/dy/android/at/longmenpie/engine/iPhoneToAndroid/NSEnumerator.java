/*
 * Hands out one element of the wrapped iterator per nextObject call and returns null once the
 * iterator is used up.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.util.Iterator;

public class NSEnumerator extends NSObject
{
	Iterator<Object> _iterator;
	public NSEnumerator(Iterator<Object> iterator)
	{
		_iterator = iterator;
	}
	
	public Object nextObject()
	{
		Object result = null;
		try {
			// Any exception from the iterator is swallowed and gives null. A null element, the end
			// of the sequence and a failure therefore all look the same.
			result = _iterator.hasNext() ? _iterator.next() : null; 
		}catch(Exception e)	{};
		return result;
	}

}
