/*
 * Decides when a customer appears and which DNA id it gets, for one generator entry of a stage.
 * The stage calls initWithDictionary once and resetSpawnTimer when a day starts. Then each frame
 * it asks canGenerateFacilityUser, and on yes calls generateFacilityUser or
 * generateVIPFacilityUser. Both pick an id at random and stamp spawnTimer, so the next interval
 * counts from that spawn.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSArray;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import java.util.Random;
import java.util.Vector;

import org.cocos2d.types.CGPoint;

/**
 * Spawns facility users of the stage, set up from a generator entry of the stage data. A user may
 * come once the spawn interval has passed since spawnTimer, the time of the last spawn; a higher
 * score shortens the interval, down to the minimum interval.
 */
public class PrettyFacilityUserGenerator {
	
	/**
	 * The stage time of the last spawn, or of the last reset at day start.
	 */
	protected float spawnTimer;
	
	public float getSpawnTimer()	{ return spawnTimer;	}
	
	protected float spawnInterval;
	
	public float getSpawnInterval()	{ return spawnInterval;	}
	
	protected float minSpawnInterval;
	
	public float getMinSpawnInterval()	{ return minSpawnInterval;	}
	
	// Score that takes one second off the spawn interval
	protected float affectByScore;
	
	public float getAffectByScore()	{ return affectByScore;	}
	
	// 0 or less means no limit
	protected int maxFacilityUserCount;
	
	public int getMaxFacilityUserCount()	{ return maxFacilityUserCount;	}
	
	// Where a walking user appears, in units, when it enters no facility directly
	protected CGPoint enterCoordinate = CGPoint.make(0, 0);
	
	public CGPoint getEnterCoordinate()	{ return enterCoordinate;	}
	
	protected int enterFacilityID;
	
	public int getEnterFacilityID()	{ return enterFacilityID;	}
	
	protected int enterFacilityDNAID;
	
	public int getEnterFacilityDNAID()	{ return enterFacilityDNAID;	}
	
	protected boolean ignoreDayEnd;
	
	public boolean getIgnoreDayEnd()	{ return ignoreDayEnd;	}
	
	/**
	 * Both lists hold FacilityUserDNA ids. The VIP list falls back to a copy of the usual one.
	 */
	protected Vector<Integer> facilityUserDNAIDArray = new Vector<Integer>();
	protected Vector<Integer> VIPFacilityUserDNAIDArray = new Vector<Integer>();
	
	protected Random random = new Random();
	
	/**
	 * Only facilityUserDNAIDs is needed; the other keys default to 0 or false, and without
	 * VIPFacilityUserDNAIDs a VIP day brings the usual users.
	 */
	public void initWithDictionary(NSDictionary pDict) {
		// A missing key reads as 0 through floatValue, and the int fields are cast from those
		// floats.
		spawnInterval = floatValue(pDict, "spawnInterval");
		minSpawnInterval = floatValue(pDict, "minSpawnInterval");
		affectByScore = floatValue(pDict, "affectByScore");
		maxFacilityUserCount = (int) floatValue(pDict, "maxFacilityUserCount");
		enterCoordinate = CGPoint.make(floatValue(pDict, "enterX"), floatValue(pDict, "enterY"));
		enterFacilityID = (int) floatValue(pDict, "enterFacilityID");
		enterFacilityDNAID = (int) floatValue(pDict, "enterFacilityDNAID");
		// True only when the key is present and its number is true.
		ignoreDayEnd = (pDict.getData("ignoreDayEnd") != null) && ((NSNumber)pDict.getData("ignoreDayEnd")).boolValue();
		addDNAIDs(facilityUserDNAIDArray, (NSArray)pDict.getData("facilityUserDNAIDs"));
		addDNAIDs(VIPFacilityUserDNAIDArray, (NSArray)pDict.getData("VIPFacilityUserDNAIDs"));
		// Without its own VIP ids, a VIP day draws from the same ids as a normal day.
		if(VIPFacilityUserDNAIDArray.size() == 0) {
			VIPFacilityUserDNAIDArray.addAll(facilityUserDNAIDArray);
		}
	}
	
	protected float floatValue(NSDictionary pDict, String pKey) {
		NSNumber number = pDict.getNSNumber(pKey);
		// Only float keys get this default. Arrays are null-checked separately in addDNAIDs.
		return (number != null) ? number.floatValue() : 0;
	}
	
	protected void addDNAIDs(Vector<Integer> pArray, NSArray pDNAIDs) {
		// A missing array adds nothing. Every element must be an NSNumber, or the cast fails.
		if(pDNAIDs != null) {
			for(int i=0;i<pDNAIDs.count();i++) {
				pArray.add(((NSNumber)pDNAIDs.objectAtIndex(i)).intValue());
			}
		}
	}
	
	public void resetSpawnTimer(float stageTime) {
		spawnTimer = stageTime;
	}
	
	public boolean canGenerateFacilityUser(float stageTime, float currentScore, int currentUserCount, boolean isBlocked) {
		// A blocked entrance stops every spawn, whatever the timing.
		if(isBlocked) return false;
		// With a max of 5 and 5 users on stage, spawning stops. A max of 0 or less skips this
		// check.
		if(maxFacilityUserCount > 0 && currentUserCount >= maxFacilityUserCount) return false;
		
		// With spawnInterval 10, affectByScore 50 and score 200 the interval is 10 - 4 = 6 s.
		// Score 600 gives -2, which is lifted to minSpawnInterval, for example 3.
		float resultSpawnInterval = Math.max(minSpawnInterval, spawnInterval - currentScore / affectByScore);
		// The comparison is strictly greater, so exactly 6 s after the last spawn is not yet
		// enough.
		return (stageTime - spawnTimer) > resultSpawnInterval;
	}
	
	/**
	 * Picks one of the DNA IDs at random and counts the next interval from stageTime.
	 */
	public int generateFacilityUser(float stageTime) {
		// Stamping the timer here, not in the caller, restarts the interval with every spawn.
		spawnTimer = stageTime;
		// nextInt(size) gives an index from 0 to size - 1. An empty list makes nextInt throw, so
		// facilityUserDNAIDs must hold at least one id.
		return facilityUserDNAIDArray.elementAt(random.nextInt(facilityUserDNAIDArray.size()));
	}
	
	public int generateVIPFacilityUser(float stageTime) {
		spawnTimer = stageTime;
		// Same as the usual pick, from the VIP list.
		return VIPFacilityUserDNAIDArray.elementAt(random.nextInt(VIPFacilityUserDNAIDArray.size()));
	}
}
