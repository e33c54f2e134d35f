/*
 * Callback that orders two objects by returning one of the three NSComparisonResult values.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public interface NSComparator
{
	NSComparisonResult compare(Object obj1, Object obj2);
}
