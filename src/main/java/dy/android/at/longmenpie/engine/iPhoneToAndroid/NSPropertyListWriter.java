/*
 * Turns a tree of NSDictionary, NSArray, NSData, String and NSNumber values into an XML property
 * list and writes it to a file. writePropertyList builds a DOM under a <plist> root, and addChild
 * walks the tree, picking an element writer by runtime type and recursing into containers. A
 * Transformer then serializes the document to the path. The result is true only when that
 * transform completes; any exception, including one for an unsupported type, is printed and false
 * is returned.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.cocos2d.utils.Base64;
import org.w3c.dom.Element;

public class NSPropertyListWriter extends NSObject
{
	static public boolean writePropertyList(Object d, String path, boolean atomically)
	{
		boolean success = false;
		
		Document document;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			document = db.newDocument();
			final Element element = (Element)document.appendChild(document.createElement("plist"));
			
			// An unsupported value anywhere in the tree throws here and ends the write before any
			// output is produced.
			addChild(d, element);
			if(document == null )
			{
				return success;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return success;
		}
		try
		{
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			// The path string is used as the result's system ID, which the transformer resolves to
			// the file it writes.
			StreamResult result = new StreamResult(path);
			transformer.transform(source, result);
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * A null value falls to the final branch and throws NullPointerException from getClass, which
	 * writePropertyList catches like any other exception.
	 */
	public static void addChild(Object object, final Element parent) throws Exception
	{
		if(NSDictionary.class.isInstance(object))
		{
			addDictionaryChild((NSDictionary)object, parent);
		}
		else if(NSArray.class.isInstance(object))
		{
			addArrayChild((NSArray)object, parent);
		}
		else if(NSData.class.isInstance(object))
		{
			addDataChild((NSData)object, parent);
		}
		else if(String.class.isInstance(object))
		{
			addStringChild((String)object, parent);
		}
		else if(NSNumber.class.isInstance(object))
		{
			addNumberChild((NSNumber)object, parent);
		}
		else
		{
			throw new Exception("Unknow object class to be parsed:" + object.getClass().getName());
		}
	}
	/**
	 * Every number is written as <real>, including integers and booleans: 3 becomes "3.0" and true
	 * becomes "1.0".
	 */
	private static void addNumberChild(NSNumber number, final Element parent)
	{
		final Element element = (Element)parent.appendChild(parent.getOwnerDocument().createElement("real"));
		element.setTextContent("" + number.doubleValue());
	}
	private static void addStringChild(String string, final Element parent)
	{
		final Element element = (Element)parent.appendChild(parent.getOwnerDocument().createElement("string"));
		element.setTextContent(string);
	}
	private static void addDataChild(NSData data, final Element parent)
	{
		final Element element = (Element)parent.appendChild(parent.getOwnerDocument().createElement("data"));
		
		// Plist data is Base64 text.
		element.setTextContent(Base64.encodeBytes(data.bytes()));
	}
	private static void addArrayChild(NSArray array, final Element parent) throws Exception
	{
		final Element element = (Element)parent.appendChild(parent.getOwnerDocument().createElement("array"));
		
		for(Object item : array)
		{
			addChild(item, element);
		}
	}
	/**
	 * Iterating the dictionary yields its keys, which are cast to String. Each <key> element is
	 * written just before its value's element, which keeps the pairs in plist order.
	 */
	private static void addDictionaryChild(NSDictionary dict, final Element parent) throws Exception
	{
		final Element element = (Element)parent.appendChild(parent.getOwnerDocument().createElement("dict"));
		
		for(Object item : dict)
		{
			String key = (String)item;
			
			final Element keyElement = (Element)element.appendChild(parent.getOwnerDocument().createElement("key"));
			keyElement.setTextContent(key);
			
			addChild(dict.valueForKey(key), element);
		}
	}
}
