/*
 * Reads an XML property list from the application's assets into nested NSMutableDictionary and
 * NSMutableArray objects holding Strings and NSNumbers. propertyListFromFilePathName sets up a
 * namespace-aware SAX parser with validation off and runs the handler over the asset stream. It
 * returns the handler's root, or null when reading or parsing fails. The handler keeps the
 * container being filled in mCurNode, its ancestors on mObjectStack, the pending dictionary key in
 * mCurKey and the element text in mBuffer. Each scalar element is converted when it closes and
 * stored in the current container.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

public class NSPropertyListReader extends NSObject
{		
	public static NSObject propertyListFromFilePathName(String filepath)
	{
		// Stays null if any step below fails, so callers must handle a null result.
		NSObject object = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		try 
		{
			// A failure to set the feature is only printed, and parsing goes ahead with the
			// factory's defaults.
			spf.setFeature("http://xml.org/sax/features/validation", false);
		} 
		catch (SAXNotRecognizedException e1) 
		{
			e1.printStackTrace();
		} 
		catch (SAXNotSupportedException e1) 
		{
			e1.printStackTrace();
		} 
		catch (ParserConfigurationException e1) 
		{
			e1.printStackTrace();
		}
		
		NSPropertyListSaxHandler saxhandler = new NSPropertyListSaxHandler();
		try
		{
			SAXParser parser = spf.newSAXParser();
			// try-with-resources closes the asset stream even when parse throws.
			try (java.io.InputStream stream = sharedActivity.getAssets().open(filepath)) {
				parser.parse(stream, saxhandler);
			}
			
			// The root is the first dict or array the document opens. A plist whose top value is a
			// scalar yields null.
			object = saxhandler.getResult();
		} 
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		} 
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		return object;
	}
	
	private static class NSPropertyListSaxHandler extends DefaultHandler
	{
		/**
		 * mParseRoot is the outermost container. mCurNode is the container that receives the next
		 * value or nested container.
		 */
		NSObject mParseRoot;
		NSObject mCurNode;
		private String mCurKey;
		/**
		 * The name of the element most recently started; characters reads it to decide whether
		 * text belongs in the buffer.
		 */
		private String mCurNodeName;
		/**
		 * Ancestors of mCurNode, innermost last. A container is pushed when a child container
		 * opens and popped when that child closes.
		 */
		Vector<NSObject> mObjectStack;
		private String mBuffer;
		
		public void startDocument() throws SAXException
		{
			super.startDocument();
			this.mCurNodeName = "";
			this.mParseRoot = null;
			this.mObjectStack = new Vector<NSObject>();
			this.mCurNode = null;
			this.mCurKey = "";
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			this.mCurNodeName = localName;
			// Each text-bearing element clears mBuffer, so text from an earlier element does not
			// leak into this one.
			if(localName.equals("key"))
			{
				this.mCurKey = "";
				mBuffer = "";
			}
			else if(localName.equals("integer"))
			{
				mBuffer = "";
			}
			else if(localName.equals("boolean"))
			{
				mBuffer = "";
			}
			else if(localName.equals("real"))
			{
				mBuffer = "";
			}
			else if(localName.equals("string"))
			{
				mBuffer = "";
			}
			else if(localName.equals("data"))
			{
				mBuffer = "";
			}
			else if(localName.equals("dict"))
			{
				
				assert(!(this.mCurNode == null) || (this.mParseRoot == null)) : "parent is null, not root.";
				// The first container in the document becomes the root and the current node.
				if(this.mParseRoot == null)
				{
					this.mParseRoot = NSMutableDictionary.dictionaryWithCapacity(10);
					this.mCurNode = this.mParseRoot;
				}
				else if((this.mCurNode instanceof NSMutableDictionary) && this.mCurKey != "")
				{
					this.mObjectStack.add(this.mCurNode);
					this.mCurNode = NSMutableDictionary.dictionaryWithCapacity(10);
					((NSMutableDictionary)this.mObjectStack.lastElement()).setObject(this.mCurNode, this.mCurKey);
					this.mCurKey = "";
				}
				else if(this.mCurNode instanceof NSMutableArray)
				{
					this.mObjectStack.add(this.mCurNode);
					this.mCurNode = NSMutableDictionary.dictionaryWithCapacity(10);
					((NSMutableArray)this.mObjectStack.lastElement()).addObject(this.mCurNode);
				}
				else
				{
					assert(false) : "expected key not found.";
				}
			}
			else if(localName.equals("array"))
			{
				assert((this.mCurNode != null) || (this.mParseRoot == null)):"parent is null, not root.";
				assert (this.mParseRoot == null || this.mCurNode instanceof NSMutableDictionary || this.mCurNode instanceof NSMutableArray): "parent is not a container";
				if(this.mParseRoot == null)
				{
					this.mParseRoot = NSMutableArray.arrayWithCapacity(10);
					this.mCurNode = this.mParseRoot;
				}
				else if((this.mCurNode instanceof NSMutableDictionary) && this.mCurKey != "")
				{
					this.mObjectStack.add(this.mCurNode);
					this.mCurNode = NSMutableArray.arrayWithCapacity(10);
					((NSMutableDictionary)this.mObjectStack.lastElement()).setObject(this.mCurNode, this.mCurKey);
					this.mCurKey = "";
				}
				else if(this.mCurNode instanceof NSMutableArray)
				{
					this.mObjectStack.add(this.mCurNode);
					this.mCurNode = NSMutableArray.arrayWithCapacity(10);
					((NSMutableArray)this.mObjectStack.lastElement()).addObject(this.mCurNode);
				}
				else
				{
					assert(false) : "expected key not found.";
				}
			}
		}
		/**
		 * SAX may split one element's text across several calls, so the chunks are joined.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException
		{
			if(mCurNodeName.equals("key") || mCurNodeName.equals("integer") || mCurNodeName.equals("boolean") ||
				mCurNodeName.equals("real") || mCurNodeName.equals("string"))
			{
				mBuffer = mBuffer.concat(new String(ch, start, length));
			}
		}
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			// Closing a container makes its parent current again. Closing the root finds the stack
			// empty and leaves mCurNode on the root.
			if(localName.matches("dict") || localName.matches("array"))
			{
				if(!this.mObjectStack.isEmpty())
				{
					this.mCurNode = this.mObjectStack.lastElement();
					this.mObjectStack.remove(this.mObjectStack.size() - 1);
					if(localName.matches("dict"))
					{
					}
				}
			}
			else
			{
				Object o = null;
				if(localName.equals("key"))
				{
					// The trimmed key waits in mCurKey until the next value or container uses it.
					this.mCurKey = mBuffer.trim();
				}
				else if(localName.equals("integer"))
				{
					// Parsed as a long and stored as a double, so "42" becomes 42.0.
					o = NSNumber.numberWithInt(Long.parseLong(mBuffer.trim()));
					mBuffer = "";
				}
				else if(localName.equals("true"))
				{
					o = NSNumber.numberWithBoolean(true);
					mBuffer = "";
				}
				else if(localName.equals("false"))
				{
					o = NSNumber.numberWithBoolean(false);
					mBuffer = "";
				}
				else if(localName.equals("real"))
				{
					// Not trimmed here, but Double.parseDouble itself ignores leading and trailing
					// whitespace.
					o = NSNumber.numberWithDouble(Double.parseDouble(mBuffer));
				}
				else if(localName.equals("string"))
				{
					// String text is kept exactly, with its whitespace.
					o = new String(mBuffer);
				}
				if(o != null)
				{
					// In a dict the value is stored under the pending key, and the key is then
					// cleared. In an array the value is appended.
					if((this.mCurNode instanceof NSMutableDictionary) && this.mCurKey != null  )
					{
						((NSMutableDictionary)this.mCurNode).setObject(o, this.mCurKey);
						this.mCurKey = "";
					}
					else if(this.mCurNode instanceof NSMutableArray)
					{
						((NSMutableArray)this.mCurNode).addObject(o);
					}
				}
			}
		}
		public void endDocument() throws SAXException
		{
			super.endDocument();
		}
		public NSObject getResult()
		{
			return this.mParseRoot;
		}
	}
}
