/*
 * Wraps a Java String in the public str field and adds string helpers that read it. Comparison,
 * lowercasing and path splitting use the String library. The percent-escape method encodes a fixed
 * set of characters.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import org.cocos2d.types.CGSize;

public class NSString extends NSObject
{
	
	public static Object stringWithCString(char[] chars, NSStringEncoding encoding)
	{
		return new NSString(String.valueOf(chars));
	}
	public static NSString string(String str)
	{
		return new NSString(str);
	}
	
	
	public String str;
	public NSString()
	{
		str = "";
	}
	public NSString(String str)
	{
		this.str = str;
	}
	public boolean isEqualToString(NSString string)
	{
		return this.str.equals(string.str);
	}
	public CGSize sizeWithFont(UIFont font)
	{
		return CGSize.make(0, 0);
	}
	public String lastPathComponent()
	{
		// split drops trailing empty parts, so "a/b/" gives "b". A path of separators alone, such
		// as "/", gives "/".
		String[] strs = str.split("/");
		return strs.length == 0 ? "/" : strs[strs.length - 1];
	}
	/**
	 * Each control character, space or listed punctuation mark becomes '%' plus two uppercase hex
	 * digits of its code; all other characters are copied. Space (0x20) becomes "%20" and '#'
	 * (0x23) becomes "%23". Every escaped character is below 0x80, so two digits are enough, and
	 * the buffer of three times the length fits the worst case.
	 */
	public String stringByAddingPercentEscapesUsingEncoding(NSStringEncoding encoding)
	{
		int p = 0;
		int length = this.str.length();
		char[] charArray = new char[length * 3];
		char[] escapeChars = "0123456789ABCDEF".toCharArray();
		char[] unicodeBytes = str.toCharArray();
		for (int i = 0; i != length; i++)
		{
			char c = unicodeBytes[i];
			if((c <= 0x20) || (c == '"') || (c == '#') || (c == '%') || (c == '<') || (c == '>') || (c == '[') 
				|| (c == '\\') || (c == ']') || (c == '^') || (c == '`') || (c == '{') || (c == '|') || (c == '}') )
			{
				charArray[p ++] = '%';
				charArray[p ++] = escapeChars[(c >> 4) & 0xF];
				// After the '%' and high digit are written, c is replaced by the low digit so the
				// shared write below emits it.
				c = escapeChars[c & 0xF];
			}
			charArray[p ++] = c;
		}
		// If nothing was escaped, p equals length and the original string object is returned.
		return (length == p) ? this.str : String.valueOf(charArray, 0,p);
	}
	public String UTF8String()
	{
		return str;
	}
	
	public String lowercaseString ()
	{
		return str.toLowerCase();
	}
	/**
	 * Overloads rather than overrides Object.equals, so collections that call equals(Object) do
	 * not use it.
	 */
	public boolean equals(NSString string)
	{
		return this.str.equals(string.str);
	}
	public String toString()
	{
		return this.str;
	}
	public String initWithData(NSMutableData data)
	{
		return null;
	}
}
