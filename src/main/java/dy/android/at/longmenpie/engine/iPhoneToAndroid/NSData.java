/*
 * Byte-buffer wrapper that copies its input bytes when it is built. It can write those bytes to an
 * app-private file through the shared activity.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.io.FileOutputStream;

public class NSData extends NSObject 
{
	public static NSData data()
	{
		return new NSData();
	}
	
	public static NSData dataWithBytes(byte[] bytes,int length) {
		return new NSData(bytes, length);
	}
	
	public byte[] bytes;
	
	/**
	 * Leaves bytes null, so the bytes field must be set before length() or writeToFile is called.
	 */
	public NSData() {
		
	}
	
	public NSData(byte[] bytes, int length)
	{
		// The copy length is clamped to the source. For example, a 10-byte source with length 4
		// copies 4 bytes, and with length 20 copies all 10. A negative length throws
		// NegativeArraySizeException.
		length = Math.min(length, bytes.length);
		this.bytes=new byte[length];
		for(int i=0; i<length;i++)
		{
			this.bytes[i]=bytes[i];
		}
	}
	
	public NSData(byte[] bytes)
	{
		this(bytes, bytes.length);
	}

	@Override
	public String toString() {
		return "NSData{length:"+length()+"}";
	}
	
	public int length() {
		return bytes.length;
	}

	public byte[] bytes() {
		return bytes;
	}
	
	public void writeToFile(String path, boolean atomically) {	
		// openFileOutput treats path as a file name in the app's private storage. The atomically
		// flag is not used, and any write or open error is printed and then dropped.
		try (FileOutputStream fos = sharedActivity.openFileOutput(path, sharedActivity.MODE_PRIVATE)) {
			fos.write(this.bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
