package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		assertSame(dna, NSDictionary.dictionaryWithContentsOfFile("shared/FacilityDNA.plist"));
		assertNull(NSDictionary.dictionaryWithContentsOfFile("shared/Missing.plist"));
	}
}
