/*
 * Holds one number as a double. Each factory converts ints, longs, floats or booleans into that
 * double, and each accessor casts it back.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.io.Serializable;

public class NSNumber extends NSValue implements Serializable
{
	private static final long serialVersionUID = 8844308409853237601L;
	private double value  = 0.0;
	
	/**
	 * The long is widened to double, so values above 2^53 can lose their lowest digits.
	 */
	public static Object numberWithInt(long value)
	{
		return new NSNumber(value);
	}
	public static NSNumber numberWithLongLong(long value)
	{
		return new NSNumber(value);
	}
	public static NSNumber numberWithBoolean(boolean value)
	{
		// true is stored as 1.0 and false as 0.0.
		return new NSNumber(value?1.0:0.0);
	}
	public static Object numberWithFloat(float value)
	{
		return new NSNumber(value);
	}
	public static Object numberWithDouble(double value)
	{
		return new NSNumber(value);
	}
	public NSNumber(double value)
	{
		super(null);
		this.value = value;
	}
	public int intValue()
	{
		// The cast truncates toward zero: 2.9 gives 2, and -2.9 gives -2.
		return (int)(this.value);
	}
	public long longLongValue()
	{
		return (long)(this.value);
	}
	public boolean boolValue()
	{
		// Only positive values count as true, so -1.0 gives false.
		return (this.value > 0.0);
	}
	public float floatValue()
	{
		return (float)this.value;
	}
	public double doubleValue()
	{
		return this.value;
	}

	/**
	 * This overloads rather than overrides Object.equals. It compares the two values exactly, so
	 * 2.5 matches 2.5 and not 2.0.
	 */
	public boolean equals(NSNumber number)
	{
		return this.value == number.doubleValue();
	}
}
