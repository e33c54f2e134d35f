/*
 * Three-way ordering result: the first object comes before, is equal to, or comes after the
 * second.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public enum NSComparisonResult
{
	NSOrderedAscending,
	NSOrderedSame,
	NSOrderedDescending;
}
