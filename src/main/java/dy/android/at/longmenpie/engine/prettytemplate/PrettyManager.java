/*
 * Caches each DNA plist by file name in one shared instance, made on first use. Both methods are
 * synchronized, so calls at the same moment create the manager once, load a file once and get the
 * same dictionary.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

import java.util.HashMap;

/**
 * Holds the DNA plists of the game, each loaded from the shared assets the first time it is asked
 * for.
 */
public class PrettyManager {
	
	private static PrettyManager _sharedManager;
	
	public static synchronized PrettyManager sharedManager() {
		if(_sharedManager == null) {
			_sharedManager = new PrettyManager();
		}
		return _sharedManager;
	}
	
	protected HashMap<String, NSDictionary> mDNADictMap = new HashMap<String, NSDictionary>();
	
	/**
	 * pName is the file name, e.g. "FacilityDNA.plist", read from shared/FacilityDNA.plist.
	 */
	public synchronized NSDictionary getDNADict(String pName) {
		NSDictionary dnaDict = mDNADictMap.get(pName);
		if(dnaDict == null) {
			// The path comes from GameSetting's shared asset path for the plist folder.
			dnaDict = NSDictionary.dictionaryWithContentsOfFile(GameSetting.getSharedAssetPath("plist", pName));
			// A file that fails to load returns null and is not cached, so the next call tries to
			// load it again.
			if(dnaDict != null) {
				mDNADictMap.put(pName, dnaDict);
			}
		}
		return dnaDict;
	}
}
