/*
 * NSData subclass whose setLength, appendData and appendBytes leave the data unchanged and whose
 * dataWithLength returns null.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSMutableData extends NSData 
{
	public static NSData data()
	{
		return new NSMutableData();
	}
	
	public void setLength(int length)
	{
		
	}
	
	public void appendData(NSData data)
	{
		
	}

	/**
	 * Reports 0 whatever bytes are held, and toString shows that same 0.
	 */
	public int length() {
		return 0;
	}

	public static NSMutableData dataWithLength(int length)
	{
		return null;
	}

	public void appendBytes(String requestString, int length) {
		
	}	
}
