/*
 * Declares four overloads of parser, told apart by their parameter lists: a string, an element
 * with an attribute dictionary, an element without one, and an NSData.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public interface NSXMLParserDelegate {

	void parser(NSXMLParser parser, String foundCharacters);

	void parser(NSXMLParser parser, String elementName, String namespaceURI,
			String qualifiedName, NSDictionary attributeDict);

	void parser(NSXMLParser parser, String elementName, String namespaceURI,
			String qualifiedName);

	void parser(NSXMLParser parser, NSData parseErrorOccurred);

}
