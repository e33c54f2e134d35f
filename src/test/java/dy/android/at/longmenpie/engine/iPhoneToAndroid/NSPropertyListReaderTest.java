/*
 * Checks the property list reader and writer. dictionaryWithContentsOfFile reads an asset plist,
 * caches it under its path, and gives null for a missing file. getData and getNSNumber follow
 * slash-separated key paths through nested dictionaries and give null for an absent key. The
 * reader's SAX handler keeps a string's spaces and decodes entities, and the writer stores NSData
 * as Base64.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class NSPropertyListReaderTest {

	@Test
	public void readsAssetPlistIntoKeyPaths() {
		NSObject.sharedActivity = Robolectric.buildActivity(Activity.class).get();
		NSDictionary dna = NSDictionary.dictionaryWithContentsOfFile("shared/FacilityDNA.plist");
		assertTrue(((String) dna.getData("DNADict/1/level/1/pic")).endsWith(".png"));
		assertTrue(dna.getNSNumber("DNADict/1/level/1/serviceTimeNeeded").intValue() > 0);
		assertTrue(((NSNumber) dna.getData("DNADict/1/requireStaffToServe")).boolValue());
		assertNull(dna.getData("DNADict/1/noSuchKey"));
		// A second read of the same path returns the very same dictionary object.
		assertSame(dna, NSDictionary.dictionaryWithContentsOfFile("shared/FacilityDNA.plist"));
		assertNull(NSDictionary.dictionaryWithContentsOfFile("shared/Missing.plist"));
	}

	@Test
	public void aStringKeepsItsSpaces() throws Exception {
		// The reader's own handler, on a plist that is not an asset.
		Class<?> handlerClass = Class.forName(NSPropertyListReader.class.getName() + "$NSPropertyListSaxHandler");
		Constructor<?> make = handlerClass.getDeclaredConstructor();
		make.setAccessible(true);
		DefaultHandler handler = (DefaultHandler) make.newInstance();
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		String plist = "<plist><dict><key>name</key><string> Tom &amp; Ann </string></dict></plist>";
		spf.newSAXParser().parse(new ByteArrayInputStream(plist.getBytes(StandardCharsets.UTF_8)), handler);
		NSDictionary read = (NSDictionary) handlerClass.getMethod("getResult").invoke(handler);
		// The spaces at both ends are kept, and &amp; is read back as a plain &.
		assertEquals(" Tom & Ann ", read.getData("name"));
	}

	@Test
	public void dataIsWrittenAsBase64() throws Exception {
		File file = File.createTempFile("data", ".plist");
		NSMutableArray array = new NSMutableArray();
		array.addObject(new NSData(new byte[] {0, 1, 2}));
		// The three bytes 0, 1, 2 are written as the four Base64 characters AAEC inside a data
		// element.
		assertTrue(NSPropertyListWriter.writePropertyList(array, file.getPath(), true));
		String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(written, written.contains("<data>AAEC</data>"));
	}
}
