/*
 * Owns everything on one stage and runs its day. initStage takes the stage DNA id from the current
 * profile and builds the objects from StageDNA.plist or from the saved StageData entry. It then
 * hooks updateUserInfo to the engine's per-frame signal and enters prepare. While started or
 * ending, each frame moves stageTime on, updates every object, spawns customers and ends the day
 * once the clock has run out and no customer is left. Objects answer through signals bound by
 * reflection to public methods here, so renaming such a method or changing its parameter types
 * leaves the signal unbound.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.PathFindingSystem.PathFindingManager;
import dy.android.at.longmenpie.engine.PathFindingSystem.PathMap;
import dy.android.at.longmenpie.engine.PathFindingSystem.Waypoint;
import dy.android.at.longmenpie.engine.dcgraphicengine.DCGraphicEngine;
import dy.android.at.longmenpie.engine.dcgt.DIALOGUE_DIR;
import dy.android.at.longmenpie.engine.dcgt.FACILITY_USER_STATE;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.GlobalConfig;
import dy.android.at.longmenpie.engine.dcgt.OBSTACLE_STATE;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.STAGEVIEW_BTN_TYPE;
import dy.android.at.longmenpie.engine.dcgt.STAGE_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameObject;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.dcgt.stage.CCStageMenuBar;
import dy.android.at.longmenpie.engine.dcgt.stage.StageViewController;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfile;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSArray;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableArray;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSMutableDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.signal.Signal;
import dy.android.at.longmenpie.engine.signal.SignalObject;

import java.lang.reflect.InvocationTargetException;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * The stage of the current profile: its facilities, customers, staff, obstacles and generators,
 * built from its entry in StageDNA.plist or from the stage saved in the profile, and the day that
 * runs on them: prepare, started, ending at TIME_OF_ONE_DAY seconds, result, then the next day.
 * Objects talk to the stage through their signals, bound by method name.
 */
public class PrettyStage extends SignalObject {
	
	// Profile keys
	final static public String StageDataKey = "StageData";
	/**
	 * Keys in the profile dictionary. StageData holds one saved stage per stage DNA id, plus a
	 * shared version.
	 */
	final static public String CurrentStageDNAIDKey = "currentStageDNAID";
	final static public String ShownDialoguesKey = "shownDialogues";
	
	public StageViewController stageViewController;
	public CCStageMenuBar topMenuBar;
	/**
	 * Taps and updates act only in the states they check. Loading lasts until initStage ends in
	 * prepare.
	 */
	public STAGE_STATE stageState = STAGE_STATE.STAGE_LOADING;
	
	/**
	 * Seconds since the day began. resetToday sets it back to 0, and it is saved with the stage.
	 */
	protected float stageTime;
	protected int mDnaID = 1;
	protected NSDictionary mStageDNADict;
	protected PathMap map;
	
	protected int mMoney;
	protected float mScore;
	protected int mExp;
	protected int mLevel = 1;
	protected int mDay = 1;
	
	/**
	 * Today's totals, kept beside the running totals and zeroed by resetToday. They are saved, so
	 * a day resumed mid-way keeps them.
	 */
	public int todayMoney;
	public float todayScore;
	public int todayExp;
	public int todayPerfectFacilityUser;
	public int todayNormalFacilityUser;
	public int todayWastedFacilityUser;
	
	/**
	 * Set by a blocker tap and cleared when the blocker's service finishes or a new day starts.
	 * While set, no generator spawns.
	 */
	protected boolean mIsEntryBlocked;
	/**
	 * Picks each generator's VIP list over its usual list when spawning.
	 */
	protected boolean mIsVIPDay;
	protected boolean mIsPausing;
	protected float mMusicNoteTimer;
	
	/**
	 * Set by a tap in prepare and read by the purchase callbacks. It goes back to null when the
	 * purchase ends or the day starts.
	 */
	protected PrettyObject selectedObject;
	
	/**
	 * Each object sits in its typed array and in mStageObjectArray. removeStageObject clears only
	 * the second, so callers also remove from the typed array.
	 */
	protected Vector<PrettyFacility> mFacilityArray = new Vector<PrettyFacility>();
	protected Vector<PrettyFacilityUser> mFacilityUserArray = new Vector<PrettyFacilityUser>();
	protected Vector<PrettyStaff> mStaffArray = new Vector<PrettyStaff>();
	protected Vector<PrettyObstacle> mObstacleArray = new Vector<PrettyObstacle>();
	protected Vector<PrettyFacilityUserGenerator> mFacilityUserGeneratorArray = new Vector<PrettyFacilityUserGenerator>();
	protected Vector<PrettyObject> mMusicNoteArray = new Vector<PrettyObject>();
	// Objects leave this array from their own signals while it is being updated, so it iterates a snapshot
	protected CopyOnWriteArrayList<PrettyObject> mStageObjectArray = new CopyOnWriteArrayList<PrettyObject>();
	
	// What the stage changed since it was built from its data: level-up additions and bought obstacles
	protected NSMutableDictionary mChanges = new NSMutableDictionary();
	/**
	 * IDs of obstacles already bought. Loading and level-up additions skip them.
	 */
	protected NSMutableArray mBoughtObstacleArray = new NSMutableArray();
	/**
	 * Keys of dialogues this profile has seen, saved with the stage.
	 */
	protected NSMutableArray mShownDialogueArray = new NSMutableArray();
	
	public PrettyStage() {
		// The two change lists exist from the start because applyChangesToStage casts and appends
		// to them. A saved profile's changes replace this whole dictionary.
		mChanges.setObject(new NSMutableArray(), "addObstacles");
		mChanges.setObject(new NSMutableArray(), "addStaffs");
	}
	
	public void setStageViewController(StageViewController pStageViewController) {
		stageViewController = pStageViewController;
	}
	
	// ---------------------------------------------------------------- building the stage
	
	/**
	 * Builds the stage of the current profile and begins its day in prepare.
	 */
	public void initStage() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		// Without a profile or a saved currentStageDNAID the stage keeps DNA id 1.
		if (profile != null && profile.dict().getNSNumber(CurrentStageDNAIDKey) != null) {
			mDnaID = profile.dict().getNSNumber(CurrentStageDNAIDKey).intValue();
		}
		// The entry must exist, since map, objects, money and levels are all read from it.
		mStageDNADict = (NSDictionary) PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d", mDnaID));
		
		// The menu bar comes before loading because setMoney, setScore, setExp and setLevel write
		// to it.
		initMenuBar();
		loadMap((String) mStageDNADict.getData("map"));
		if (GlobalConfig.DEBUG) drawMapPath();
		
		// savedStageDict looks up the saved stage by the mDnaID chosen above, so the choice must
		// come first.
		if (savedStageDict() != null) {
			loadStageFromProfile();
		} else {
			loadStageFromDNA();
		}
		
		// Bound before prepare. Frames are ignored until the stage is started.
		listen(DCGraphicEngine.sharedManager().updateSignal(), "updateUserInfo", Object.class, NSDictionary.class);
		stagePrepare();
	}
	
	public void initMenuBar() {
		topMenuBar = new CCStageMenuBar();
		topMenuBar.setStageViewController(stageViewController);
		// The bar's z of 1<<30 (1073741824) is above the debug labels' 10000000.
		DCGraphicEngine.sharedManager().layer().addChild(topMenuBar, 1<<30);
	}
	
	public void loadMap(String pMap) {
		map = new PathMap(pMap);
	}
	
	/**
	 * Debug overlay that labels every customer-map cell.
	 */
	public void drawMapPath() {
		// Loops over map cells in units and places each label at that cell's pixel point.
		for (int y=0; y<map.getHeight(); y++) {
			for (int x=0; x<map.getWidth(); x++) {
				CCLabel label = CCLabel.makeLabel(map.pathTypeDesc(map.getPathTypeAtPoint(x, y)), "arial", 16);
				label.setPosition(GameUnit.pixelFromUnit(CGPoint.make(x, y)));
				label.setColor(ccColor3B.ccWHITE);
				DCGraphicEngine.sharedManager().layer().addChild(label, 10000000);
			}
		}
	}
	
	/**
	 * A new stage: the objects, money and level of the stage data.
	 */
	protected void loadStageFromDNA() {
		// An array missing from the stage data is skipped. The money key is read with no check.
		addFacilitiesFromArray((NSArray) mStageDNADict.getData("facilities"));
		addObstaclesFromArray((NSArray) mStageDNADict.getData("obstacles"));
		addStaffsFromArray((NSArray) mStageDNADict.getData("staffs"));
		addGeneratorsFromArray((NSArray) mStageDNADict.getData("generators"));
		setMoney(intValue(mStageDNADict, "money"));
		setScore(0);
		setExp(0);
		setLevel(1);
		// A new stage always starts at day 1, time 0 and level 1, whatever was saved before.
		mDay = 1;
		stageTime = 0;
	}
	
	/**
	 * The stage saved in the current profile. Facilities are saved as they stand; obstacles and
	 * staff are those of the stage data plus the saved changes, less the obstacles bought.
	 */
	public void loadStageFromProfile() {
		// This is the StageData dictionary of every stage, whose one version key covers them all.
		NSMutableDictionary stageDataDict = (NSMutableDictionary) DCProfileManager.sharedManager().getCurrentProfile().dict().getData(StageDataKey);
		String version = (String) stageDataDict.getData("version");
		if (version != null && !version.equals(GlobalConfig.PROFILE_VERSION)) {
			updateStageProfile(stageDataDict, version, GlobalConfig.PROFILE_VERSION);
		}
		// The saved stage is read again after the version update, so anything that update changed
		// is seen.
		NSDictionary stageDict = savedStageDict();
		
		// Changes, bought obstacles and shown dialogues must load before the obstacles, because
		// addObstaclesFromArray skips the IDs in mBoughtObstacleArray.
		if (stageDict.getData("changes") != null) {
			mChanges = (NSMutableDictionary) stageDict.getData("changes");
		}
		if (stageDict.getData("boughtObstacles") != null) {
			mBoughtObstacleArray = (NSMutableArray) stageDict.getData("boughtObstacles");
		}
		if (stageDict.getData(ShownDialoguesKey) != null) {
			mShownDialogueArray = (NSMutableArray) stageDict.getData(ShownDialoguesKey);
		}
		
		// Facilities come only from the save, with their levels. Obstacles and staff are rebuilt
		// from the stage data plus the saved level-up additions.
		addFacilitiesFromArray((NSArray) stageDict.getData("facilities"));
		addObstaclesFromArray((NSArray) mStageDNADict.getData("obstacles"));
		addObstaclesFromArray((NSArray) mChanges.getData("addObstacles"));
		addStaffsFromArray((NSArray) mStageDNADict.getData("staffs"));
		addStaffsFromArray((NSArray) mChanges.getData("addStaffs"));
		// Generators are never saved and always come from the stage data.
		addGeneratorsFromArray((NSArray) mStageDNADict.getData("generators"));
		
		// Every key read here must be in the save, since intValue and getNSNumber have no
		// fallback.
		setMoney(intValue(stageDict, "money"));
		setScore(stageDict.getNSNumber("score").floatValue());
		setExp(intValue(stageDict, "exp"));
		setLevel(intValue(stageDict, "level"));
		mDay = intValue(stageDict, "day");
		stageTime = stageDict.getNSNumber("stageTime").floatValue();
		todayMoney = intValue(stageDict, "todayMoney");
		todayScore = stageDict.getNSNumber("todayScore").floatValue();
		todayExp = intValue(stageDict, "todayExp");
		todayPerfectFacilityUser = intValue(stageDict, "todayPerfectFacilityUser");
		todayNormalFacilityUser = intValue(stageDict, "todayNormalFacilityUser");
		todayWastedFacilityUser = intValue(stageDict, "todayWastedFacilityUser");
		
		// A day saved after its end resumes as the next day
		if (stageTime >= GameSetting.TIME_OF_ONE_DAY) {
			// A day 3 saved at or past TIME_OF_ONE_DAY loads as day 4, with time 0 and zeroed
			// totals.
			mDay++;
			resetToday();
		}
	}
	
	/**
	 * A saved profile of an older version is brought up to the new one here; the stage data of
	 * the new version needs nothing from the old profiles.
	 */
	public void updateStageProfile(NSMutableDictionary pStageDict, String pOldVersion, String pNewVersion) {
	}
	
	/**
	 * The saved stage of this stage's DNA id in the current profile, or null.
	 */
	protected NSDictionary savedStageDict() {
		// Null when there is no profile, no StageData, or no entry under the decimal string of
		// mDnaID, such as "1".
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile == null || profile.dict().getData(StageDataKey) == null) {
			return null;
		}
		return (NSDictionary) ((NSDictionary) profile.dict().getData(StageDataKey)).objectForKey(Integer.toString(mDnaID));
	}
	
	/**
	 * Saves the stage into the current profile under StageData/<stage DNA id>.
	 */
	public void saveStageAllDataToProfile() {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile == null) {
			return;
		}
		// An existing StageData entry is reused, so other stages' saves stay. Only this stage's
		// key and the version are replaced.
		NSMutableDictionary stageDataDict = (NSMutableDictionary) profile.dict().getData(StageDataKey);
		if (stageDataDict == null) {
			stageDataDict = new NSMutableDictionary();
		}
		
		// Built fresh each time, with every key the loader reads.
		NSMutableDictionary stageDict = new NSMutableDictionary();
		stageDict.setObject(new NSNumber(mMoney), "money");
		stageDict.setObject(new NSNumber(mScore), "score");
		stageDict.setObject(new NSNumber(mExp), "exp");
		stageDict.setObject(new NSNumber(mLevel), "level");
		stageDict.setObject(new NSNumber(mDay), "day");
		stageDict.setObject(new NSNumber(stageTime), "stageTime");
		stageDict.setObject(new NSNumber(todayMoney), "todayMoney");
		stageDict.setObject(new NSNumber(todayScore), "todayScore");
		stageDict.setObject(new NSNumber(todayExp), "todayExp");
		stageDict.setObject(new NSNumber(todayPerfectFacilityUser), "todayPerfectFacilityUser");
		stageDict.setObject(new NSNumber(todayNormalFacilityUser), "todayNormalFacilityUser");
		stageDict.setObject(new NSNumber(todayWastedFacilityUser), "todayWastedFacilityUser");
		
		// Facilities are saved with their current level and starting unit position. Obstacles and
		// staff are not, since the loader rebuilds them from the stage data and mChanges.
		NSMutableArray facilityArray = new NSMutableArray();
		for (PrettyFacility facility : mFacilityArray) {
			NSMutableDictionary itemDict = new NSMutableDictionary();
			itemDict.setObject(new NSNumber(facility.getId()), "ID");
			itemDict.setObject(new NSNumber(facility.getDnaID()), "dnaID");
			itemDict.setObject(new NSNumber(facility.getLevel()), "level");
			itemDict.setObject(new NSNumber(facility.mStartingPosition.x), "x");
			itemDict.setObject(new NSNumber(facility.mStartingPosition.y), "y");
			facilityArray.addObject(itemDict);
		}
		stageDict.setObject(facilityArray, "facilities");
		// The change lists, bought IDs and shown dialogues go in as they stand, to be read back by
		// loadStageFromProfile.
		stageDict.setObject(mChanges, "changes");
		stageDict.setObject(mBoughtObstacleArray, "boughtObstacles");
		stageDict.setObject(mShownDialogueArray, ShownDialoguesKey);
		
		stageDataDict.setObject(stageDict, Integer.toString(mDnaID));
		// The loader compares this version with GlobalConfig.PROFILE_VERSION to decide whether
		// updateStageProfile runs.
		stageDataDict.setObject(GlobalConfig.PROFILE_VERSION, "version");
		profile.dict().setObject(stageDataDict, StageDataKey);
		profile.setLastUpdatedDateNow();
		// saveAllProfiles writes every profile, not only the current one.
		DCProfileManager.sharedManager().saveAllProfiles();
	}
	
	protected int intValue(NSDictionary pDict, String pKey) {
		// Unlike the generator's floatValue there is no default, so every key read through here
		// must be present.
		return pDict.getNSNumber(pKey).intValue();
	}
	
	protected CGPoint unitPosition(NSDictionary pItemDict) {
		// Item coordinates are in units, matching mStartingPosition.
		return CGPoint.make(pItemDict.getNSNumber("x").floatValue(), pItemDict.getNSNumber("y").floatValue());
	}
	
	protected void addFacilitiesFromArray(NSArray pArray) {
		if (pArray == null) return;
		for (Object item : pArray) {
			NSDictionary itemDict = (NSDictionary) item;
			addFacility(intValue(itemDict, "dnaID"), intValue(itemDict, "ID"), intValue(itemDict, "level"), unitPosition(itemDict));
		}
	}
	
	protected void addObstaclesFromArray(NSArray pArray) {
		if (pArray == null) return;
		for (Object item : pArray) {
			NSDictionary itemDict = (NSDictionary) item;
			// A bought obstacle is skipped both on load and when a later level-up lists it again.
			if (!mBoughtObstacleArray.containsObject(intValue(itemDict, "ID"))) {
				addObstacle(itemDict);
			}
		}
	}
	
	protected void addStaffsFromArray(NSArray pArray) {
		if (pArray == null) return;
		for (Object item : pArray) {
			NSDictionary itemDict = (NSDictionary) item;
			addStaff(intValue(itemDict, "dnaID"), intValue(itemDict, "ID"), intValue(itemDict, "level"), unitPosition(itemDict));
		}
	}
	
	protected void addGeneratorsFromArray(NSArray pArray) {
		if (pArray == null) return;
		for (Object item : pArray) {
			// Made by class name, so a subclass found by GameSetting can take the generator's
			// place.
			PrettyFacilityUserGenerator generator = (PrettyFacilityUserGenerator) newPrettyObject("PrettyFacilityUserGenerator", new Class<?>[0]);
			generator.initWithDictionary((NSDictionary) item);
			mFacilityUserGeneratorArray.add(generator);
		}
	}
	
	/**
	 * Creates an object of the Pretty class given (its Fruit subclass when there is one).
	 */
	protected Object newPrettyObject(String pClassName, Class<?>[] pParams, Object... pArgs) {
		try {
			Class<?> prettyClass = GameSetting.getClassByName(pClassName, "dy.android.at.longmenpie.engine.prettytemplate." + pClassName);
			// An exception inside the constructor is rethrown, with its cause, as a
			// RuntimeException. Any other reflection failure is printed and returns null.
			return prettyClass.getConstructor(pParams).newInstance(pArgs);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Binds a signal to the stage's public method of that name taking pParamClasses.
	 */
	protected void listen(Signal pSignal, String pMethodName, Class<?>... pParamClasses) {
		try {
			// this.getClass() also finds a subclass's public overrides. A missing method only
			// prints a stack trace and leaves the signal unbound.
			pSignal.addListener(this, this.getClass().getMethod(pMethodName, pParamClasses));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	protected void unlisten(Signal pSignal, String pMethodName, Class<?>... pParamClasses) {
		try {
			// The name and parameter types must match those given to listen, or getMethod finds a
			// different method or none.
			pSignal.removeListener(this, this.getClass().getMethod(pMethodName, pParamClasses));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	protected void listenToObject(PrettyObject pObject) {
		// Every stage object gets the z and sprite-change handlers. Callers add the touch and
		// other signals for each type.
		listen(pObject.updateZSignal(), "updateObjectZ", GameObject.class);
		listen(pObject.spriteChangeSignal(), "onSpriteChange", PrettyObject.class);
	}
	
	public PrettyFacility addFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		// The facility constructor takes DNA id, item ID, level and unit position, in that order.
		PrettyFacility facility = (PrettyFacility) newPrettyObject("PrettyFacility", new Class<?>[]{int.class, int.class, int.class, CGPoint.class}, pDNAID, pID, pLevel, pPosition);
		listenToObject(facility);
		listen(facility.touchBeganSignal(), "facilityOnClick", PrettyFacility.class);
		listen(facility.finishedServingFacilityUserSignal(), "facilityOnFinishedServingFacilityUser", PrettyFacility.class);
		mFacilityArray.add(facility);
		mStageObjectArray.add(facility);
		// Added to both arrays before it is shown. displayStageObject adds the sprite to the layer
		// before re-sorting its z.
		displayStageObject(facility);
		return facility;
	}
	
	protected void removeStageObject(PrettyObject pObject) {
		// Drops the object from the update list, its signals, its bubble and its sprite. Typed
		// arrays stay as they are.
		mStageObjectArray.remove(pObject);
		pObject.removeAllSignal();
		pObject.releaseBubble();
		if (pObject.sprite() != null) {
			pObject.sprite().removeFromParentAndCleanup(true);
		}
	}
	
	public PrettyObstacle addObstacle(NSDictionary pItemDict) {
		PrettyObstacle obstacle = (PrettyObstacle) newPrettyObject("PrettyObstacle", new Class<?>[]{int.class, int.class, CGPoint.class}, intValue(pItemDict, "dnaID"), intValue(pItemDict, "ID"), unitPosition(pItemDict));
		// Both keys must be in the item dictionary, since intValue has no default.
		obstacle.setUpgradeLevelPrerequisite(intValue(pItemDict, "upgradeLevelPrerequisite"));
		obstacle.setUpgradeToFacilityDNAID(intValue(pItemDict, "upgradeToFacilityDNAID"));
		listenToObject(obstacle);
		listen(obstacle.touchBeganSignal(), "obstacleOnClick", PrettyObstacle.class);
		mObstacleArray.add(obstacle);
		mStageObjectArray.add(obstacle);
		displayStageObject(obstacle);
		return obstacle;
	}
	
	public PrettyStaff addStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		PrettyStaff staff = (PrettyStaff) newPrettyObject("PrettyStaff", new Class<?>[]{int.class, int.class, int.class, CGPoint.class}, pDNAID, pID, pLevel, pPosition);
		listenToObject(staff);
		mStaffArray.add(staff);
		mStageObjectArray.add(staff);
		displayStageObject(staff);
		return staff;
	}
	
	/**
	 * A new customer with its signals bound; it is shown but not yet sent anywhere.
	 */
	public PrettyFacilityUser addFacilityUser(int pDNAID, CGPoint pPosition) {
		PrettyFacilityUser facilityUser = (PrettyFacilityUser) newPrettyObject("PrettyFacilityUser", new Class<?>[]{int.class, CGPoint.class}, pDNAID, pPosition);
		// The only add that checks for a failed construction; a null user is not added or shown.
		if (facilityUser == null) return null;
		listenToObject(facilityUser);
		listen(facilityUser.touchBeganSignal(), "facilityUserOnClick", PrettyFacilityUser.class);
		listen(facilityUser.dragMoveSignal(), "facilityUserOnDrag", PrettyFacilityUser.class);
		listen(facilityUser.dragEndSignal(), "facilityUserOnDragEnd", PrettyFacilityUser.class);
		listen(facilityUser.removeSignal(), "facilityUserOnRemove", PrettyFacilityUser.class);
		listen(facilityUser.timeoutSignal(), "facilityUserOnTimeout", PrettyFacilityUser.class);
		listen(facilityUser.finishedAllServiceSignal(), "facilityUserOnFinishedAllService", PrettyFacilityUser.class);
		mFacilityUserArray.add(facilityUser);
		mStageObjectArray.add(facilityUser);
		displayStageObject(facilityUser);
		return facilityUser;
	}
	
	/**
	 * The customer's facilities: a wash bay (DNA 1), then any other plain service facility of the
	 * stage by chance, then the cash desk (DNA 2).
	 */
	public Vector<Integer> generateFacilityCycle() {
		// Each other DNA is added at most once, with one coin flip per facility. With facilities
		// 1, 2, 5, 5 and 7, results include [1, 5, 7, 2], [1, 7, 2] and [1, 2]. The second 5 gets
		// its own flip only when the first lost, so 5 joins three times in four.
		Vector<Integer> cycle = new Vector<Integer>();
		Random rand = new Random();
		cycle.add(1);
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() != 1 && facility.getDnaID() != 2 && facility.getSpecialFacilityType().equals("")
					&& !cycle.contains(facility.getDnaID()) && rand.nextBoolean()) {
				cycle.add(facility.getDnaID());
			}
		}
		cycle.add(2);
		return cycle;
	}
	
	// ---------------------------------------------------------------- display
	
	public void displayStageObject(GameObject object) {
		DCGraphicEngine.sharedManager().layer().addChild(object.sprite());
		// The sprite must be on the layer before updateObjectZ, which re-sorts only parented
		// sprites.
		updateObjectZ(object);
	}
	
	/**
	 * Nearer (lower) objects draw over farther ones. An object not yet on the layer is skipped.
	 */
	public void updateObjectZ(GameObject object) {
		// reorderChild needs a parent, so a sprite not yet added, or already removed, is left
		// alone.
		if (object.sprite() != null && object.sprite().getParent() != null) {
			object.sprite().getParent().reorderChild(object.sprite(), object.zOrder());
		}
	}
	
	/**
	 * A rebuilt sprite takes the old one's place on the layer.
	 */
	public void onSpriteChange(PrettyObject object) {
		// Only a sprite with no parent is added; one already on a layer stays where it is.
		if (object.sprite() != null && object.sprite().getParent() == null) {
			displayStageObject(object);
		}
	}
	
	// ---------------------------------------------------------------- the day
	
	public void stagePrepare() {
		stageState = STAGE_STATE.STAGE_PREPARE;
		
		// Every value is pushed to the menu bar and views again, so a loaded stage or a new day
		// shows its current numbers.
		setTime(stageTime);
		topMenuBar.setDayDisplay(String.format("%d", mDay));
		setLevel(mLevel);
		setMoney(mMoney);
		setScore(mScore);
		setExp(mExp);
		
		// What can be bought shows its upgrade bubble
		for (PrettyFacility facility : mFacilityArray) {
			// Every facility is asked to show its upgrade bubble, and facilityOnClick acts only on
			// those that reach the showing state.
			facility.showFacilityUpgrade();
		}
		for (PrettyObstacle obstacle : mObstacleArray) {
			// A level below the prerequisite leaves the obstacle without its bubble, so a tap
			// won't open a purchase.
			if (mLevel >= obstacle.getUpgradeLevelPrerequisite()) {
				obstacle.showFacilityUpgrade();
			}
		}
		
		if (stageViewController != null) {
			stageViewController.setTime(stageTime);
			stageViewController.setDay(mDay);
			stageViewController.setLevel(mLevel);
			stageViewController.setScore(mScore);
			stageViewController.setExp(mExp);
			stageViewController.showPrepareView();
			// The ready button calls readyOnClick by name.
			stageViewController.setPrepareViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, this, "readyOnClick");
			stageViewController.setPauseButtonEnabled(false);
		}
	}
	
	/**
	 * The prepare view's ready button.
	 */
	public void readyOnClick(Object sender) {
		stageStart();
	}
	
	public void stageStart() {
		stageState = STAGE_STATE.STAGE_STARTED;
		selectedObject = null;
		
		for (PrettyFacility facility : mFacilityArray) {
			// Only bubbles still showing are cancelled; facilities in other states are left as
			// they are.
			if (facility.getFacilityState() == FACILITY_STATE.FACILITY_SHOWING_UPGRADE) {
				facility.cancelFacilityUpgrade();
			}
		}
		for (PrettyObstacle obstacle : mObstacleArray) {
			if (obstacle.getObstacleState() == OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE) {
				obstacle.cancelFacilityUpgrade();
			}
		}
		for (PrettyFacilityUserGenerator generator : mFacilityUserGeneratorArray) {
			// Without this, a spawnTimer left from the day before, larger than the new stageTime,
			// would hold back spawns.
			generator.resetSpawnTimer(stageTime);
		}
		
		if (stageViewController != null) {
			stageViewController.hidePurchaseView();
			stageViewController.hidePrepareView();
			stageViewController.setPauseButtonEnabled(true);
		}
	}
	
	/**
	 * Per frame, from DCGraphicEngine's update signal.
	 */
	public void updateUserInfo(Object sender, NSDictionary userInfo) {
		float deltaTime = ((NSNumber) userInfo.objectForKey(DCGraphicEngine.DCGraphicEngine_UserInfo_DeltaTime)).floatValue();
		// In prepare and result nothing moves, customers and clock included.
		if (stageState == STAGE_STATE.STAGE_STARTED || stageState == STAGE_STATE.STAGE_ENDING) {
			stageTime += deltaTime;
			updateStageObjects();
			setTime(stageTime);
			// Started turns to ending once stageTime reaches the day length. Objects keep updating
			// while the last customers finish.
			if (stageState == STAGE_STATE.STAGE_STARTED && stageTime >= GameSetting.TIME_OF_ONE_DAY) {
				stageState = STAGE_STATE.STAGE_ENDING;
			}
			// Generators run after the state switch, so from the frame the day runs out only
			// ignoreDayEnd generators spawn.
			updateGenerators();
			if (stageState == STAGE_STATE.STAGE_ENDING && isStageEndable()) {
				stageEnd();
			}
		}
	}
	
	public void updateStageObjects() {
		for (PrettyObject object : mStageObjectArray) {
			object.update(stageTime);
		}
	}
	
	public void updateGenerators() {
		for (PrettyFacilityUserGenerator generator : mFacilityUserGeneratorArray) {
			if (stageState == STAGE_STATE.STAGE_ENDING && !generator.getIgnoreDayEnd()) continue;
			// The count covers every user still on stage, those walking to the exit included.
			if (generator.canGenerateFacilityUser(stageTime, mScore, mFacilityUserArray.size(), mIsEntryBlocked)) {
				// The new user starts at the generator's enter coordinate and is at once set
				// waiting for its first facility, or sent out if its cycle is empty.
				PrettyFacilityUser facilityUser = addFacilityUser(mIsVIPDay ? generator.generateVIPFacilityUser(stageTime) : generator.generateFacilityUser(stageTime), generator.getEnterCoordinate());
				if (facilityUser != null) {
					facilityUserPrepareForNextFacility(facilityUser);
				}
			}
		}
	}
	
	/**
	 * The clock shows the working hours: a day of TIME_OF_ONE_DAY seconds runs from
	 * WORKINGHOUR_START to WORKINGHOUR_END o'clock.
	 */
	public void setTime(float pTime) {
		// If WORKINGHOUR_START were 9, WORKINGHOUR_END 21 and TIME_OF_ONE_DAY 180, pTime 45 would
		// give 540 + 45·12·60/180 = 720 minutes, shown as 12:00. The ending phase keeps adding
		// time, so the clock can pass the end hour.
		int minutes = GameSetting.WORKINGHOUR_START * 60 + (int)(pTime * (GameSetting.WORKINGHOUR_END - GameSetting.WORKINGHOUR_START) * 60 / GameSetting.TIME_OF_ONE_DAY);
		topMenuBar.setTimeDisplay(String.format("%02d:%02d", minutes / 60, minutes % 60));
	}
	
	/**
	 * The day ends once every customer of it has left.
	 */
	public boolean isStageEndable() {
		// Users still walking to the exit count, so the day waits until they have disappeared.
		return stageState == STAGE_STATE.STAGE_ENDING && mFacilityUserArray.size() == 0;
	}
	
	public void stageEnd() {
		// Leaving ending stops updateUserInfo from moving the clock or calling stageEnd again.
		stageState = STAGE_STATE.STAGE_RESULT;
		displayResult();
	}
	
	/**
	 * Shows today's report, after the level-up it has earned; its OK starts the next day.
	 */
	public void displayResult() {
		// The level-up, with its added objects, happens before the report, which is only told
		// whether it happened.
		boolean isLevelUp = checkLevelUp();
		if (isLevelUp) {
			stageLevelUp();
		}
		if (stageViewController != null) {
			stageViewController.showReportView(isLevelUp);
			// The report's OK calls stageNextDay by name.
			stageViewController.setReportViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, this, "stageNextDay");
			stageViewController.setPauseButtonEnabled(false);
		}
	}
	
	protected void resetToday() {
		// Only the day's clock and totals reset. Money, score, exp, level and day carry on.
		stageTime = 0;
		todayMoney = 0;
		todayScore = 0;
		todayExp = 0;
		todayPerfectFacilityUser = 0;
		todayNormalFacilityUser = 0;
		todayWastedFacilityUser = 0;
	}
	
	/**
	 * The report's OK: a new day begins in prepare, with the music player's and the blocker's uses
	 * given back, and is saved.
	 */
	public void stageNextDay() {
		if (stageViewController != null) {
			stageViewController.hideReportView();
		}
		// resumeGame does nothing unless paused. When paused, it binds the engine update again
		// before the new day.
		resumeGame();
		mDay++;
		resetToday();
		// A blocker still running at day end stops blocking the new day.
		mIsEntryBlocked = false;
		for (PrettyFacility facility : mFacilityArray) {
			if (!facility.getSpecialFacilityType().equals("")) {
				// Special facilities get their max user count back from their level's DNA, since
				// each tap during the day took one off. A music player with maxUserCount 3 used
				// twice goes from 1 back to 3.
				facility.setMaxUserCount(((NSNumber) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/level/%d/maxUserCount", facility.getDnaID(), facility.getLevel()))).intValue());
			}
		}
		// Saved before prepare, with stageTime 0, so loading resumes the new day and doesn't skip
		// a day.
		saveStageAllDataToProfile();
		stagePrepare();
	}
	
	protected NSDictionary nextLevelDict() {
		// Null at the top level, when the stage data has no level/<mLevel + 1>.
		return (NSDictionary) mStageDNADict.getData(String.format("level/%d", mLevel + 1));
	}
	
	/**
	 * Money still needed for the next level (0 or less once reached); 0 when there is none.
	 */
	public int getLevelUpMoney() {
		NSDictionary levelDict = nextLevelDict();
		// Level money 500 with mMoney 620 gives -120, which counts as reached.
		return (levelDict == null) ? 0 : intValue(levelDict, "money") - mMoney;
	}
	
	/**
	 * Score still needed for the next level (0 or less once reached); 0 when there is none.
	 */
	public float getLevelUpScore() {
		NSDictionary levelDict = nextLevelDict();
		return (levelDict == null) ? 0 : levelDict.getNSNumber("score").floatValue() - mScore;
	}
	
	public boolean checkLevelUp() {
		// At the top level both getters give 0, so only the null check stops a level-up there.
		return nextLevelDict() != null && getLevelUpMoney() <= 0 && getLevelUpScore() <= 0;
	}
	
	public void stageLevelUp() {
		// The level is raised before the changes, which are read for the new level. Exp starts
		// again at 0.
		setLevel(mLevel + 1);
		setExp(0);
		applyChangesToStage(mLevel);
	}
	
	/**
	 * Applies the changes of the stage data for reaching pLevel: level/<pLevel>/changes with
	 * addFacilities, addObstacles and addStaffs. Added obstacles and staff are kept in the changes
	 * saved with the stage.
	 */
	public void applyChangesToStage(int pLevel) {
		NSDictionary changes = (NSDictionary) mStageDNADict.getData(String.format("level/%d/changes", pLevel));
		// A level with no changes entry adds nothing.
		if (changes == null) return;
		// Facilities added here aren't recorded in mChanges, because facilities are saved whole.
		addFacilitiesFromArray((NSArray) changes.getData("addFacilities"));
		addObstaclesFromArray((NSArray) changes.getData("addObstacles"));
		addStaffsFromArray((NSArray) changes.getData("addStaffs"));
		// Only obstacles and staff are recorded, since loading rebuilds them from the stage data
		// plus these lists. The casts need both lists to exist in mChanges.
		for (String key : new String[]{"addObstacles", "addStaffs"}) {
			if (changes.getData(key) != null) {
				for (Object item : (NSArray) changes.getData(key)) {
					((NSMutableArray) mChanges.getData(key)).addObject(item);
				}
			}
		}
	}
	
	// ---------------------------------------------------------------- money, score, exp, level
	
	public int getMoney() {
		return mMoney;
	}
	
	public int setMoney(int pMoney) {
		mMoney = pMoney;
		// The menu bar and the view both show the new amount, which is returned.
		topMenuBar.setMoneyDisplay(String.format("%d", mMoney));
		if (stageViewController != null) {
			stageViewController.setMoney(mMoney);
		}
		return mMoney;
	}
	
	public int addMoney(int pMoney) {
		// A negative amount subtracts, as a purchase does, and nothing here stops money going
		// below 0.
		return setMoney(mMoney + pMoney);
	}
	
	public int addBonusMoney(int pMoney) {
		return addMoney(pMoney);
	}
	
	public float setScore(float pScore) {
		mScore = pScore;
		// One decimal place, so 12.34 shows as 12.3.
		topMenuBar.setScoreDisplay(String.format("%.1f", mScore));
		return mScore;
	}
	
	public float addScore(float pScore) {
		setScore(mScore + pScore);
		// Unlike setScore, adding also pushes the score to the view.
		if (stageViewController != null) {
			stageViewController.setScore(mScore);
		}
		return mScore;
	}
	
	public float addBonusScore(float pScore) {
		return addScore(pScore);
	}
	
	public int setExp(int pExp) {
		mExp = pExp;
		topMenuBar.setExpDisplay(String.format("%d", mExp));
		return mExp;
	}
	
	public int setLevel(int pLevel) {
		mLevel = pLevel;
		topMenuBar.setLevelDisplay(String.format("%d", mLevel));
		return mLevel;
	}
	
	// ---------------------------------------------------------------- finding
	
	public PrettyFacility findFacilityByID(int pID) {
		for (PrettyFacility facility : mFacilityArray) {
			// The first facility with that ID wins.
			if (facility.getId() == pID) return facility;
		}
		return null;
	}
	
	public PrettyFacility findFacilityByDNAID(int pDNAID) {
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() == pDNAID) return facility;
		}
		return null;
	}
	
	/**
	 * A facility of the DNA id that a customer can enter, else one whose queue has room, else null.
	 */
	public PrettyFacility findAvailableFacilityByDNAID(int pDNAID) {
		for (PrettyFacility facility : mFacilityArray) {
			// The first pass asks with no user. With two DNA-1 bays where the first is full and
			// the second free, the second is returned. Only when none can take a user does the
			// second pass look for room in a queue.
			if (facility.getDnaID() == pDNAID && facility.canFacilityUserEnter(null)) return facility;
		}
		for (PrettyFacility facility : mFacilityArray) {
			if (facility.getDnaID() == pDNAID && facility.getFacilityUserQueueAble() && facility.getFacilityUserQueueArray().size() < facility.getFacilityUserQueueMaxCount()) return facility;
		}
		return null;
	}
	
	/**
	 * A free staff member: available, going nowhere and kept by no facility.
	 */
	protected PrettyStaff findAvailableStaff() {
		for (PrettyStaff staff : mStaffArray) {
			// A staff member must be available and without a facility. It also must not be held by
			// any facility, as gotoFacility makes the facility hold it before the staff arrives.
			if (staff.getStaffState() != STAFF_STATE.STAFF_AVAILABLE || staff.getFacility() != null) continue;
			boolean kept = false;
			for (PrettyFacility facility : mFacilityArray) {
				if (facility.getStaff() == staff) kept = true;
			}
			if (!kept) return staff;
		}
		return null;
	}
	
	// ---------------------------------------------------------------- customers
	
	/**
	 * After a facility (or on arrival) the customer either leaves, having had all its service, or
	 * waits for its next facility.
	 */
	public void facilityUserPrepareForNextFacility(PrettyFacilityUser facilityUser) {
		// A next id of 0 means the cycle is done, so the user heads for the exit.
		if (facilityUser.getNextFacilityDNAID() == 0) {
			facilityUserExit(facilityUser);
		} else {
			facilityUser.startWaitingForNextFacility(stageTime);
		}
	}
	
	public boolean facilityUserTrytoWalkToNextFacility(PrettyFacilityUser facilityUser) {
		// With no facility to enter or queue at, false is returned and the user keeps waiting.
		PrettyFacility facility = findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID());
		if (facility == null) return false;
		// The user leaves its old facility before choosing between entering and queueing, so that
		// facility no longer counts it.
		if (facilityUser.getFacility() != null) {
			facilityUser.getFacility().facilityUserLeft(facilityUser);
		}
		// Entry is checked again for this user, who may be refused even though the null check in
		// the search passed.
		if (facility.canFacilityUserEnter(facilityUser)) {
			facilityUserWalkToNextFacility(facilityUser);
		} else {
			facilityUserWalkToNextFacilityQueue(facilityUser);
		}
		return true;
	}
	
	public void facilityUserWalkToNextFacility(PrettyFacilityUser facilityUser) {
		// The facility is looked up again, and this may return the same one the caller just
		// checked.
		facilityUserWalkToFacility(facilityUser, findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID()));
	}
	
	public void facilityUserWalkToNextFacilityQueue(PrettyFacilityUser facilityUser) {
		facilityUserWalkToFacilityQueue(facilityUser, findAvailableFacilityByDNAID(facilityUser.getNextFacilityDNAID()));
	}
	
	/**
	 * Walks over the customer map to the pixel point, then calls the stage's pArrivedMethod.
	 */
	protected void facilityUserWalkTo(PrettyFacilityUser facilityUser, CGPoint pDestination, String pArrivedMethod) {
		// Old waypoints and arrival listeners are cleared so an earlier arrival handler can't fire
		// on this walk.
		facilityUser.removeAllWaypoints();
		facilityUser.reachDestSignal().removeAllListeners();
		// The path is found in map units, from the user's current cell to the destination's cell,
		// and turned into pixels. The exact pixel destination is then added as the last waypoint.
		Vector<Waypoint> waypointUnitList = PathFindingManager.sharedManager().findPathForMap(map, GameUnit.unitFromPixel(facilityUser.sprite().getPosition()), GameUnit.unitFromPixel(pDestination));
		facilityUser.addWaypointArray(GameUnit.pixelArrayFromUnitArray(waypointUnitList));
		facilityUser.addWaypoint(pDestination);
		// The arrival handler is bound by name and gets the user as its one argument.
		listen(facilityUser.reachDestSignal(), pArrivedMethod, PrettyFacilityUser.class);
	}
	
	/**
	 * The facility counts the customer from now on; the facility it leaves moves its queue on.
	 */
	public void facilityUserWalkToFacility(PrettyFacilityUser facilityUser, PrettyFacility facility) {
		if (facility == null) return;
		PrettyFacility oldFacility = facilityUser.getFacility();
		facilityUser.walkToFacility(facility, stageTime);
		// When the user leaves a queueing facility, the next queued user there may step in and the
		// queue moves up.
		if (oldFacility != null && oldFacility != facility && oldFacility.getFacilityUserQueueAble()) {
			facilityQueueShiftNext(oldFacility);
		}
		// walkToFacility already made the facility count the user, so only the walk itself is
		// left.
		facilityUserWalkTo(facilityUser, facility.getFacilityUserPos(), "facilityUserArrivedFacility");
	}
	
	public void facilityUserWalkToFacilityQueue(PrettyFacilityUser facilityUser, PrettyFacility facility) {
		// A full queue refuses the user, who keeps its current state and place.
		if (facility == null || facility.getFacilityUserQueueArray().size() >= facility.getFacilityUserQueueMaxCount()) return;
		PrettyFacility oldFacility = facilityUser.getFacility();
		facilityUser.walkToFacilityQueue(facility, stageTime);
		if (oldFacility != null && oldFacility != facility && oldFacility.getFacilityUserQueueAble()) {
			facilityQueueShiftNext(oldFacility);
		}
		// The user's index is read after walkToFacilityQueue has told the facility, so it gives
		// the user's place in the line.
		facilityUserWalkTo(facilityUser, facilityQueuePosition(facility, facility.getFacilityUserQueueArray().indexOf(facilityUser)), "facilityUserArrivedQueue");
	}
	
	/**
	 * The pixel point of a place in a facility's queue, counted from 0.
	 */
	protected CGPoint facilityQueuePosition(PrettyFacility facility, int pIndex) {
		CGPoint facilityPos = facility.sprite().getPosition();
		// With the facility sprite at (200, 100), queue position (40, -20) and gap (30, 0), place
		// 0 is (240, 80) and place 2 is (300, 80).
		return CGPoint.make(facilityPos.x + facility.getFacilityUserQueuePos().x + facility.getFacilityUserQueueGap().x * pIndex,
							facilityPos.y + facility.getFacilityUserQueuePos().y + facility.getFacilityUserQueueGap().y * pIndex);
	}
	
	/**
	 * The first queued customer goes in when the facility can take it; the others move up.
	 */
	public void facilityQueueShiftNext(PrettyFacility facility) {
		Vector<PrettyFacilityUser> queue = facility.getFacilityUserQueueArray();
		// Only the front user is checked, and only a user the facility accepts leaves the queue.
		if (queue.size() > 0 && facility.canFacilityUserEnter(queue.firstElement())) {
			// Removed from the queue before walking, so the loop below moves everyone else up one
			// place.
			PrettyFacilityUser facilityUser = queue.remove(0);
			facilityUserWalkToFacility(facilityUser, facility);
		}
		// Every remaining user walks again to its new place. Index 0 is the front.
		for (int i=0; i<queue.size(); i++) {
			facilityUserWalkTo(queue.elementAt(i), facilityQueuePosition(facility, i), "facilityUserArrivedQueue");
		}
	}
	
	/**
	 * A customer placed straight into a facility.
	 */
	public void facilityUserEnterFacility(PrettyFacilityUser facilityUser, PrettyFacility facility) {
		facilityUser.walkToFacility(facility, stageTime);
		// Arrival is handled at once, with no walk.
		facilityUserArrivedFacility(facilityUser);
	}
	
	public void facilityUserArrivedFacility(PrettyFacilityUser facilityUser) {
		// The handler is removed, so this arrival isn't handled twice.
		facilityUser.reachDestSignal().removeAllListeners();
		PrettyFacility facility = facilityUser.getFacility();
		if (facility == null) return;
		facilityUser.enterFacility(facility, stageTime);
		// Only facilities that need staff are asked here to start a service.
		if (facility.getRequireStaffToServe()) {
			facilityTryToStartService(facility);
		}
	}
	
	public void facilityUserArrivedQueue(PrettyFacilityUser facilityUser) {
		facilityUser.reachDestSignal().removeAllListeners();
		// Queue shifts send users who are already waiting walking again; their state isn't
		// "going", so their wait timer isn't restarted.
		if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_GOING_TO_FACILITY_QUEUE) {
			facilityUser.startWaitingForService(stageTime);
		}
		if (facilityUser.getFacility() != null) {
			// Each arrival in a queue lets the front user step in if the facility has room by now.
			facilityQueueShiftNext(facilityUser.getFacility());
		}
	}
	
	/**
	 * The customer leaves the shop by the exit and disappears there.
	 */
	public void facilityUserExit(PrettyFacilityUser facilityUser) {
		if (facilityUser.getFacility() != null) {
			PrettyFacility facility = facilityUser.getFacility();
			facility.facilityUserLeft(facilityUser);
			facilityUser.setFacility(null);
			// The facility is let go and its queue moves up before the user walks off.
			if (facility.getFacilityUserQueueAble()) {
				facilityQueueShiftNext(facility);
			}
		}
		// The exit is the unit point (-2, 10) in pixels, and facilityUserReachedExit runs on
		// arrival.
		facilityUserWalkTo(facilityUser, GameUnit.pixelFromUnit(CGPoint.make(-2, 10)), "facilityUserReachedExit");
	}
	
	public void facilityUserReachedExit(PrettyFacilityUser facilityUser) {
		facilityUser.disappear();
	}
	
	/**
	 * A tap on a customer waiting for its next facility sends it there.
	 */
	public void facilityUserOnClick(PrettyFacilityUser facilityUser) {
		// Only during the day, and only for users waiting for their next facility, hurrying or
		// not.
		if ((stageState == STAGE_STATE.STAGE_STARTED || stageState == STAGE_STATE.STAGE_ENDING) && isWaitingForNextFacility(facilityUser)) {
			facilityUserTrytoWalkToNextFacility(facilityUser);
		}
	}
	
	protected boolean isWaitingForNextFacility(PrettyFacilityUser facilityUser) {
		return facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY
			|| facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY;
	}
	
	public void facilityUserOnDrag(PrettyFacilityUser facilityUser) {
		updateObjectZ(facilityUser);
	}
	
	/**
	 * A customer waiting for its next facility and dropped within snap distance of such a facility
	 * goes in (or into its queue); any other drop puts it back.
	 */
	public void facilityUserOnDragEnd(PrettyFacilityUser facilityUser) {
		CGPoint dropPos = facilityUser.sprite().getPosition();
		if (isWaitingForNextFacility(facilityUser)) {
			for (PrettyFacility facility : mFacilityArray) {
				// Only facilities of the user's next DNA count, and not the one it is leaving.
				if (facility.getDnaID() != facilityUser.getNextFacilityDNAID() || facility == facilityUser.getFacility()) continue;
				// With the sprite at (300, 200), snap offset (0, 40) and a drop at (330, 280), dx
				// is 30 and dy is 40, a distance of 50. The drop snaps if the snap distance is 50
				// or more.
				float dx = dropPos.x - (facility.sprite().getPosition().x + facility.getSnapPosOffset().x);
				float dy = dropPos.y - (facility.sprite().getPosition().y + facility.getSnapPosOffset().y);
				if (Math.sqrt(dx * dx + dy * dy) > facility.getSnapDistance()) continue;
				// The user must be able to go in or queue there. The queue call below still
				// refuses a full queue.
				if (facility.canFacilityUserEnter(facilityUser) || facility.getFacilityUserQueueAble()) {
					if (facilityUser.getFacility() != null) {
						facilityUser.getFacility().facilityUserLeft(facilityUser);
					}
					if (facility.canFacilityUserEnter(facilityUser)) {
						facilityUserEnterFacility(facilityUser, facility);
					} else {
						// The user is put back to where it stood before the drag, so the queue
						// walk starts from there.
						facilityUser.restorePositionBeforeDraggingImmediate();
						facilityUserWalkToFacilityQueue(facilityUser, facility);
					}
					return;
				}
			}
		}
		// Any drop that didn't snap puts the user back where it was.
		facilityUser.restorePositionBeforeDraggingImmediate();
	}
	
	/**
	 * A customer who waited too long costs its timeout score and leaves unserved.
	 */
	public void facilityUserOnTimeout(PrettyFacilityUser facilityUser) {
		if (facilityUser.getFacility() != null) {
			// The user leaves the facility's queue here; facilityUserExit then makes the facility
			// let it go.
			facilityUser.getFacility().getFacilityUserQueueArray().remove(facilityUser);
		}
		// Waypoints and listeners are cleared first, so a walk already under way can't fire its
		// arrival handler after the exit walk starts.
		facilityUser.removeAllWaypoints();
		facilityUser.reachDestSignal().removeAllListeners();
		// Both the stage score and today's score fall by the timeout score, so the total can go
		// below 0.
		addScore(-facilityUser.getTimeoutScore());
		todayScore -= facilityUser.getTimeoutScore();
		todayWastedFacilityUser++;
		facilityUserExit(facilityUser);
	}
	
	/**
	 * Pays the customer's profit and score once it has had all its service.
	 */
	public void facilityUserOnFinishedAllService(PrettyFacilityUser facilityUser) {
		if (facilityUser.getPerfect()) {
			todayPerfectFacilityUser++;
		} else {
			todayNormalFacilityUser++;
		}
		// Profit times the money factor is rounded, so 8.5 × 1.5 = 12.75 pays 13.
		int money = Math.round(facilityUser.getProfit() * facilityUser.getMoneyFactor());
		addMoney(money);
		todayMoney += money;
		addScore(facilityUser.getScore() * facilityUser.getScoreFactor());
		todayScore += facilityUser.getScore() * facilityUser.getScoreFactor();
		// Exp stays an int, so the user's finishedExp is rounded into it.
		setExp(Math.round(mExp + facilityUser.getFinishedExp()));
		todayExp += Math.round(facilityUser.getFinishedExp());
	}
	
	public void facilityUserOnRemove(PrettyFacilityUser facilityUser) {
		// Reached from disappear once the user has walked out. The user is dropped from its
		// facility and queue, then from the stage.
		mFacilityUserArray.remove(facilityUser);
		if (facilityUser.getFacility() != null) {
			facilityUser.getFacility().facilityUserLeft(facilityUser);
			facilityUser.getFacility().getFacilityUserQueueArray().remove(facilityUser);
		}
		removeStageObject(facilityUser);
	}
	
	// ---------------------------------------------------------------- facilities and staff
	
	/**
	 * Starts the service when the facility can; a facility whose customers wait for staff calls a
	 * free one.
	 */
	public void facilityTryToStartService(PrettyFacility facility) {
		// A facility that can start serves at once. Otherwise a staff member is called, when one
		// is needed and none is held.
		if (facility.canStartService()) {
			facility.startServingFacilityUser(stageTime);
		} else if (facility.getRequireStaffToServe() && facility.getStaff() == null && facility.numberOfFacilityUsersWaitingToBeServed() > 0) {
			// No free staff leaves the customers waiting, and the next tap or arrival tries again.
			PrettyStaff staff = findAvailableStaff();
			if (staff != null) {
				summonStaffToFacility(staff, facility);
			}
		}
	}
	
	public void summonStaffToFacility(PrettyStaff staff, PrettyFacility facility) {
		// The waypoint comes before gotoFacility, which checks isWalking to decide whether the
		// staff is walking or already there.
		staff.addWaypoint(facility.getStaffPos());
		staff.gotoFacility(facility);
		// The staff's own arrival listener and this one both fire on arrival.
		listen(staff.reachDestSignal(), "staffReachedDestination", PrettyStaff.class);
	}
	
	public void staffReachedDestination(PrettyStaff staff) {
		// Unbound at once, so the staff's later walks don't trigger it again.
		unlisten(staff.reachDestSignal(), "staffReachedDestination", PrettyStaff.class);
		PrettyFacility facility = staff.getFacility();
		if (facility == null) return;
		facility.staffComing(staff);
		facilityTryToStartService(facility);
	}
	
	/**
	 * Served customers take the service's profit and score and go on to their next facility.
	 */
	public void facilityOnFinishedServingFacilityUser(PrettyFacility facility) {
		// Works on a copy because facilityUserPrepareForNextFacility may call facilityUserExit,
		// which makes the facility drop the user during the loop.
		Vector<PrettyFacilityUser> userArray = new Vector<PrettyFacilityUser>(facility.getFacilityUserArray());
		for (PrettyFacilityUser facilityUser : userArray) {
			if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE) {
				facilityUser.setProfit(facilityUser.getProfit() + facility.getServiceProfit());
				facilityUser.setScore(facilityUser.getScore() + facility.getServiceScore());
				facilityUser.finishedServiceAtFacility(facility);
				// Each served user adds the facility's finishing exp, rounded into the int total.
				setExp(Math.round(mExp + facility.getServiceFinishedExp()));
				facilityUserPrepareForNextFacility(facilityUser);
			}
		}
		// A blocker finishing its service opens the entrance again.
		if (facility.getSpecialFacilityType().equals("Blocker")) {
			mIsEntryBlocked = false;
			removeBlockerAction(facility);
		}
	}
	
	/**
	 * In prepare a tap offers the facility's upgrade. During the day it starts the music player or
	 * the blocker (each use counts one off its max user count), or calls a staff member or the
	 * next queued customer.
	 */
	public void facilityOnClick(PrettyFacility facility) {
		if (stageState == STAGE_STATE.STAGE_PREPARE) {
			if (facility.getFacilityState() == FACILITY_STATE.FACILITY_SHOWING_UPGRADE) {
				selectedObject = facility;
				// The price is rounded to whole money for the view, the same rounding
				// purchaseOKCallBack uses.
				showPurchaseView("升级", facility.getName(), facility.getUpgradeDesc(), Math.round(facility.getUpgradeMoney()));
			}
			return;
		}
		// In loading and result, a tap does nothing.
		if (stageState != STAGE_STATE.STAGE_STARTED && stageState != STAGE_STATE.STAGE_ENDING) return;
		
		if (facility.getSpecialFacilityType().equals("MusicPlayer")) {
			// A music player starts only when available and with uses left. A blocker, below,
			// needs only the entrance to be open.
			if (facility.getFacilityState() == FACILITY_STATE.FACILITY_AVAILABLE && facility.getMaxUserCount() > 0) {
				facility.setMaxUserCount(facility.getMaxUserCount() - 1);
				mMusicNoteTimer = 0;
				facility.startServingFacilityUser(stageTime);
				// Both special facilities serve with no customer, so the busy action follows right
				// after the start.
				keepSpecialFacilityBusy(facility);
			}
		} else if (facility.getSpecialFacilityType().equals("Blocker")) {
			if (!mIsEntryBlocked && facility.getMaxUserCount() > 0) {
				facility.setMaxUserCount(facility.getMaxUserCount() - 1);
				mIsEntryBlocked = true;
				startBlockerAction(facility);
				facility.startServingFacilityUser(stageTime);
				keepSpecialFacilityBusy(facility);
			}
		} else {
			// A plain facility tapped during the day tries its service, and a queue moves up if
			// there is room.
			facilityTryToStartService(facility);
			if (facility.getFacilityUserQueueAble()) {
				facilityQueueShiftNext(facility);
			}
		}
	}
	
	/**
	 * A facility with no customers stays in service only while its sprite runs an action, so the
	 * music player and the blocker run one until a second after their service is done.
	 */
	protected void keepSpecialFacilityBusy(PrettyFacility facility) {
		facility.sprite().stopAllActions();
		// Started at 100 with 20 needed, at stageTime 100 the delay is 21 s. After a resume at
		// stageTime 110 it is 11 s.
		facility.sprite().runAction(CCDelayTime.action(facility.getServiceStartedTimer() + facility.getServiceTimeNeeded() - stageTime + 1));
	}
	
	public void startBlockerAction(PrettyFacility facility) {
	}
	
	public void removeBlockerAction(PrettyFacility facility) {
	}
	
	public PrettyFacility facilityUpgrade(PrettyFacility facility) {
		// The upgrade is a new facility with the same ID, position and the next level; the old one
		// leaves both arrays.
		PrettyFacility newFacility = addFacility(facility.getDnaID(), facility.getId(), facility.getLevel() + 1, facility.mStartingPosition);
		mFacilityArray.remove(facility);
		removeStageObject(facility);
		return newFacility;
	}
	
	// ---------------------------------------------------------------- obstacles and purchases
	
	public void obstacleOnClick(PrettyObstacle obstacle) {
		// Taps only count in prepare, on obstacles showing the upgrade bubble.
		if (stageState == STAGE_STATE.STAGE_PREPARE && obstacle.getObstacleState() == OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE) {
			selectedObject = obstacle;
			showPurchaseView("购买", obstacle.getName(), obstacle.getUpgradeDesc(), Math.round(obstacle.getUpgradeMoney()));
		}
	}
	
	protected void showPurchaseView(String pTitle, String pName, String pDesc, int pCost) {
		if (stageViewController == null) return;
		stageViewController.setPurchaseView(pTitle, pName, pDesc, pCost);
		stageViewController.setPurchaseViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK, this, "purchaseOKCallBack");
		stageViewController.setPurchaseViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_CANCEL, this, "purchaseCancelCallBack");
		stageViewController.showPurchaseView();
	}
	
	/**
	 * Pays for the selected facility's upgrade, or builds the selected obstacle's facility. With
	 * too little money nothing happens and the purchase view stays.
	 */
	public void purchaseOKCallBack() {
		int cost;
		if (selectedObject instanceof PrettyFacility) {
			cost = Math.round(((PrettyFacility) selectedObject).getUpgradeMoney());
		} else if (selectedObject instanceof PrettyObstacle) {
			cost = Math.round(((PrettyObstacle) selectedObject).getUpgradeMoney());
		} else {
			return;
		}
		// With money 80 and cost 100 nothing happens, and the purchase view stays open.
		if (mMoney < cost) {
			return;
		}
		addMoney(-cost);
		
		PrettyFacility newFacility;
		if (selectedObject instanceof PrettyFacility) {
			newFacility = facilityUpgrade((PrettyFacility) selectedObject);
		} else {
			PrettyObstacle obstacle = (PrettyObstacle) selectedObject;
			newFacility = addFacility(obstacle.getUpgradeToFacilityDNAID(), obstacle.getId(), 1, obstacle.mStartingPosition);
			// The ID is recorded so loading or a level-up never builds this obstacle again.
			mBoughtObstacleArray.addObject(obstacle.getId());
			mObstacleArray.remove(obstacle);
			removeStageObject(obstacle);
		}
		// Still in prepare, so the new facility shows its own upgrade bubble at once.
		newFacility.showFacilityUpgrade();
		selectedObject = null;
		if (stageViewController != null) {
			stageViewController.hidePurchaseView();
		}
	}
	
	public void purchaseCancelCallBack() {
		selectedObject = null;
		if (stageViewController != null) {
			stageViewController.hidePurchaseView();
		}
	}
	
	// ---------------------------------------------------------------- dialogues
	
	/**
	 * True when DialogueDNA.plist has lines under the key that this profile has not seen yet.
	 */
	public boolean hasDialogue(String pKey) {
		// Both conditions must hold: the key exists in DialogueDNA.plist and this profile hasn't
		// seen it.
		return PrettyManager.sharedManager().getDNADict("DialogueDNA.plist").getData("DNADict/" + pKey) != null && !mShownDialogueArray.containsObject(pKey);
	}
	
	/**
	 * Shows the dialogue's lines ("1", "2"… each with desc, and optionally charImage and dir); its OK
	 * calls the stage's pSelector.
	 */
	public void showDialogue(String pKey, String pSelector) {
		NSDictionary dialogueDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("DialogueDNA.plist").getData("DNADict/" + pKey);
		// Marked as seen as soon as it is shown, and saved with the stage later.
		mShownDialogueArray.addObject(pKey);
		String text = "";
		for (int i=1; dialogueDict.getData(String.format("%d/desc", i)) != null; i++) {
			text += ((i > 1) ? "\n" : "") + dialogueDict.getData(String.format("%d/desc", i));
		}
		DIALOGUE_DIR dir = (dialogueDict.getNSNumber("1/dir") != null) ? DIALOGUE_DIR.fromInt(dialogueDict.getNSNumber("1/dir").intValue()) : DIALOGUE_DIR.DIALOGUE_LEFT;
		if (stageViewController != null) {
			stageViewController.showDialogueView(text, (String) dialogueDict.getData("1/charImage"), dir, this, pSelector);
		}
	}
	
	public void hideDialogue() {
		if (stageViewController != null) {
			stageViewController.hideDialogueView();
		}
	}
	
	// ---------------------------------------------------------------- pause, quit, cleanup
	
	public boolean isPausingGame() {
		return mIsPausing;
	}
	
	/**
	 * The stage stops taking the engine's updates, so its time stands still.
	 */
	public void pauseGame() {
		// The guard keeps two pauses from unbinding twice, and the resume guard keeps two resumes
		// from binding twice.
		if (mIsPausing) return;
		mIsPausing = true;
		unlisten(DCGraphicEngine.sharedManager().updateSignal(), "updateUserInfo", Object.class, NSDictionary.class);
	}
	
	public void resumeGame() {
		if (!mIsPausing) return;
		mIsPausing = false;
		// The actions that kept the music player and the blocker busy ran on during the pause
		for (PrettyFacility facility : mFacilityArray) {
			// Only special facilities still serving get a new busy action, timed from the current
			// stageTime.
			if (!facility.getSpecialFacilityType().equals("") && facility.getFacilityState() == FACILITY_STATE.FACILITY_SERVICE_STARTED) {
				keepSpecialFacilityBusy(facility);
			}
		}
		// The update is bound again last, so the clock moves on from where it stopped.
		listen(DCGraphicEngine.sharedManager().updateSignal(), "updateUserInfo", Object.class, NSDictionary.class);
	}
	
	public void quitGame(Object sender) {
		quitGame();
	}
	
	/**
	 * Saves the stage and goes back to the main menu.
	 */
	public void quitGame() {
		// Saved before leaving, so the day resumes where it was on the next load.
		saveStageAllDataToProfile();
		if (stageViewController != null) {
			stageViewController.dismissAndBackToProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
		}
	}
	
	public void cleanArrays() {
		mFacilityArray.clear();
		mFacilityUserArray.clear();
		mStaffArray.clear();
		mObstacleArray.clear();
		mFacilityUserGeneratorArray.clear();
		mMusicNoteArray.clear();
		// The arrays are cleared here, but objects' signals and sprites are not removed.
		mStageObjectArray.clear();
	}
	
	/**
	 * Takes the stage off the engine: its update, its objects' signals and sprites, its music notes
	 * and its menu bar.
	 */
	public void cleanup() {
		unlisten(DCGraphicEngine.sharedManager().updateSignal(), "updateUserInfo", Object.class, NSDictionary.class);
		// mStageObjectArray iterates a snapshot, so removing objects during this loop is allowed.
		for (PrettyObject object : mStageObjectArray) {
			removeStageObject(object);
		}
		for (PrettyObject musicNote : mMusicNoteArray) {
			// Music notes aren't in mStageObjectArray, so their sprites are removed here.
			musicNote.sprite().removeFromParentAndCleanup(true);
		}
		if (topMenuBar != null) {
			topMenuBar.removeFromParentAndCleanup(true);
		}
		// Arrays are cleared only after every sprite has come off.
		cleanArrays();
		// The stage's own signals go last, once the objects no longer reach it.
		removeAllSignal();
	}
}
