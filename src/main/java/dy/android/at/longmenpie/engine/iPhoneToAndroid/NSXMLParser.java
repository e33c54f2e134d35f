/*
 * Accepts a URL and a delegate but stores neither; parse does no work and always returns false.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class NSXMLParser extends NSObject {

	public NSXMLParser(NSURL url) {
		
	}

	public void setDelegate(NSXMLParserDelegate xmlParserDelegate) {
		
	}

	public boolean parse() {
		return false;
	}

}
