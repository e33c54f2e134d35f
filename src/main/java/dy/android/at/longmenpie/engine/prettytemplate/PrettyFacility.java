/*
 * Models a placed facility that loads its name, flags, offsets and per-level stats from its entry
 * in the facility DNA dictionary and then runs a timed service cycle for the users who use it.
 * Users are registered by facilityUserComing or facilityUserQueueing, and facilityUserEntered
 * either starts service at once or, when staff is required, tells the user that service is coming.
 * staffComing and freeUpStaff attach and release the staff member. Each update checks whether
 * elapsed game time has reached the service time, then finishServingFacilityUser dispatches the
 * finished signal. The shared facilityState field gates entry, service start and upgrade display.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import android.util.Log;

import dy.android.at.longmenpie.engine.dcgt.FACILITY_USER_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.signal.Signal;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

import java.util.Vector;

import org.cocos2d.types.CGPoint;

public class PrettyFacility extends PrettyObject {
	
	// Constants
	final static public String PrettyFacility_FinishedServingFacilityUserSignal = "PrettyFacility_FinishedServingFacilityUserSignal";
	
	// Facility state property and methods
	protected FACILITY_STATE facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
	
	public FACILITY_STATE getFacilityState()	{ return facilityState;	}

	public void setFacilityState(	FACILITY_STATE newVal)	{ facilityState = newVal;	}

	// DNA Related properties
	protected int mDnaID;
	
	public int getDnaID() {
		return mDnaID;
	}
	
	/**
	 * Selects the "level/<n>" entry for current stats, while entry n+1 supplies the upgrade
	 * picture, description and costs.
	 */
	protected int mLevel = 1;
	
	public int getLevel()	{ return mLevel;	}
		
	
	/**
	 * These four are filled only inside the constructor's level-pic branch, so they stay 0 when
	 * the level has no pic key.
	 */
	protected float mServiceProfit;
	protected float mServiceFinishedExp;
	protected float mServiceFailedExp;
	protected float mServiceScore;
	
	public float getServiceProfit() {
		return mServiceProfit;
	}
	
	public float getServiceFinishedExp() {
		return mServiceFinishedExp;
	}
	
	public float getServiceFailedExp() {
		return mServiceFailedExp;
	}
	
	public float getServiceScore() {
		return mServiceScore;
	}
	
	
	/**
	 * When true, service waits for an attached staff member, and the service duration is
	 * multiplied by that staff's serviceSpeed.
	 */
	protected boolean requireStaffToServe;
	
	public boolean getRequireStaffToServe()	{ return requireStaffToServe;	}
	
	public void setRequireStaffToServe(	boolean newVal)	{ requireStaffToServe = newVal;	}
	
	protected boolean autoSummonUser;
	
	public boolean getAutoSummonUser()	{ return autoSummonUser;	}
	
	public void setAutoSummonUser(	boolean newVal)	{ autoSummonUser = newVal;	}
	
	/**
	 * Lets canFacilityUserEnter return true whatever the state or current user count.
	 */
	protected boolean alwaysEnterable;
	
	public boolean getAlwaysEnterable()	{ return alwaysEnterable;	}
	
	public void setAlwaysEnterable(	boolean newVal)	{ alwaysEnterable = newVal;	}
	
	
	protected String specialFacilityType = ""; // Different facility would need different special handle, when blank, means no special handle
	
	public String getSpecialFacilityType() {
		return specialFacilityType;
	}

	public void setSpecialFacilityType(String specialFacilityType) {
		this.specialFacilityType = specialFacilityType;
	}

	/**
	 * Holds users that are coming or have entered, and its size is what is checked against
	 * maxUserCount. Queued users sit in the separate queue vector and do not count toward
	 * capacity.
	 */
	protected Vector<PrettyFacilityUser>	facilityUserArray = new Vector<PrettyFacilityUser>();
	protected Vector<PrettyFacilityUser> facilityUserQueueArray = new Vector<PrettyFacilityUser>();
	protected PrettyStaff	staff;
	
	public Vector<PrettyFacilityUser> getFacilityUserArray() {
		return facilityUserArray;
	}

	public void setFacilityUserArray(Vector<PrettyFacilityUser> facilityUserArray) {
		this.facilityUserArray = facilityUserArray;
	}
	
	public Vector<PrettyFacilityUser> getFacilityUserQueueArray() {
		return facilityUserQueueArray;
	}
	
	public void setFacilityUserQueueArray(Vector<PrettyFacilityUser> facilityUserQueueArray) {
		this.facilityUserQueueArray = facilityUserQueueArray;
	}

	/**
	 * Stored in unit terms after the constructor's scaling, and added to the sprite position by
	 * getStaffPos.
	 */
	protected CGPoint staffPosOffset;
	
	public CGPoint getStaffPosOffset() {
		return staffPosOffset;
	}

	public void setStaffPosOffset(CGPoint staffPosOffset) {
		this.staffPosOffset = staffPosOffset;
	}

	public PrettyStaff getStaff() {
		return staff;
	}

	public void setStaff(PrettyStaff staff) {
		this.staff = staff;
	}

	protected CGPoint facilityUserPosOffset;
	
	public CGPoint getFacilityUserPosOffset() {
		return facilityUserPosOffset;
	}

	public void setFacilityUserPosOffset(CGPoint facilityUserPosOffset) {
		this.facilityUserPosOffset = facilityUserPosOffset;
	}
	
	protected CGPoint facilityUserPetPosOffset;
	
	public CGPoint getFacilityUserPetPosOffset() {
		return facilityUserPetPosOffset;
	}
	
	public void setFacilityUserPetPosOffset(CGPoint petPosOffset) {
		this.facilityUserPetPosOffset = petPosOffset;
	}
	
	/**
	 * Stays at the origin when the DNA entry has no offsets/snapX.
	 */
	protected CGPoint mSnapPosOffset = CGPoint.make(0,0);
	
	public CGPoint getSnapPosOffset()	{ return mSnapPosOffset;	}
	
	public void setSnapPosOffset(	CGPoint newVal)	{ mSnapPosOffset = newVal;	}
	
	
	/**
	 * Game time stamped by startServingFacilityUser, against which checkServiceDone measures
	 * elapsed time.
	 */
	protected float serviceStartedTimer;
	
	public float getServiceStartedTimer()	{ return serviceStartedTimer;	}

	public void setServiceStartedTimer(	float newVal)	{ serviceStartedTimer = newVal;	}
	
	protected float serviceTimeNeeded;
	
	public float getServiceTimeNeeded()	{ return serviceTimeNeeded;	}
	
	public void setServiceTimeNeeded(	float newVal)	{ serviceTimeNeeded = newVal;	}
	protected float patientTimeIncreased;
	
	public float getPatientTimeIncreased()	{ return patientTimeIncreased;	}
	
	public void setPatientTimeIncreased(	float newVal)	{ patientTimeIncreased = newVal;	}
	
	/**
	 * Zero when the DNA has no snapDistance key.
	 */
	protected float snapDistance;
	
	public float getSnapDistance()	{ return snapDistance;	}
	
	public void setSnapDistance(	float newVal)	{ snapDistance = newVal;	}
	
	protected int maxUserCount;
	
	public int getMaxUserCount()	{ return maxUserCount;	}
	
	public void setMaxUserCount(	int newVal)	{ maxUserCount = newVal;	}
	
	protected String name = "";
	
	public String getName()	{ return name;	}
	
	public void setName(	String newVal)	{ name = newVal;	}
	
	protected String upgradePic = "";
	
	public String getUpgradePic()	{ return upgradePic;	}
	
	public void setUpgradePic(	String newVal)	{ upgradePic = newVal;	}
	
	protected String upgradeDesc = "";
	
	public String getUpgradeDesc()	{ return upgradeDesc;	}
	
	public void setUpgradeDesc(	String newVal)	{ upgradeDesc = newVal;	}
	
	/**
	 * Both upgrade costs are set to -1 when no next level exists.
	 */
	protected float upgradeMoney;
	
	public float getUpgradeMoney()	{ return upgradeMoney;	}
	
	public void setUpgradeMoney(	float newVal)	{ upgradeMoney = newVal;	}
	
	protected float upgradeGamePoint;
	
	public float getUpgradeGamePoint()	{ return upgradeGamePoint;	}
	
	public void setUpgradeGamePoint(	float newVal)	{ upgradeGamePoint = newVal;	}
	
	/**
	 * Queue position, gap and count are read only when this flag is true, so otherwise they stay
	 * null or 0.
	 */
	protected boolean mFacilityUserQueueAble;
	public boolean getFacilityUserQueueAble() { return mFacilityUserQueueAble; }
	public void setFacilityUserQueueAble(boolean newVal) { mFacilityUserQueueAble = newVal; }
	
	protected int mFacilityUserQueueMaxCount;
	public int getFacilityUserQueueMaxCount() { return mFacilityUserQueueMaxCount; }
	public void setFacilityUserQueueMaxCount(int newVal) { mFacilityUserQueueMaxCount = newVal; }
	
	protected CGPoint mFacilityUserQueuePos;
	public CGPoint getFacilityUserQueuePos() { return mFacilityUserQueuePos; }
	public void setFacilityUserQueuePos(CGPoint newVal) { mFacilityUserQueuePos = newVal; }
	
	protected CGPoint mFacilityUserQueueGap;
	public CGPoint getFacilityUserQueueGap() { return mFacilityUserQueueGap; }
	public void setFacilityUserQueueGap(CGPoint newVal) { mFacilityUserQueueGap = newVal; }
	
	protected CGPoint mFacilityUserQueuePetPos;
	public CGPoint getFacilityUserPetQueuePos() { return mFacilityUserQueuePetPos; }
	public void setFacilityUserPetQueuePos(CGPoint newVal) { mFacilityUserQueuePetPos = newVal; }
	
	protected CGPoint mFacilityUserQueuePetGap;
	public CGPoint getFacilityUserPetQueueGap() { return mFacilityUserQueuePetGap; }
	public void setFacilityUserPetQueueGap(CGPoint newVal) { mFacilityUserQueuePetGap = newVal; }
	
	
	/**
	 * Reads the DNA entry for pDNAID. name, requireStaffToServe and the staff and user offsets
	 * must be present, because their values are cast and dereferenced without checks, while the
	 * other flags fall back to false or "".
	 */
	public PrettyFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		
		mDnaID = pDNAID;
		mID = pID;
		mLevel = pLevel;
		
		staff = null;
		
		// For example, mDnaID 3 looks up the path "DNADict/3".
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		
		this.name =  (String)dnaDict.getData("name");
		this.requireStaffToServe = dnaDict.getNSNumber("requireStaffToServe").boolValue();
		
		if(dnaDict.getData("autoSummonUser") != null) {
			this.autoSummonUser = ((NSNumber)dnaDict.getData("autoSummonUser")).boolValue();
		} else {
			this.autoSummonUser = false;
		}
		
		if(dnaDict.getData("alwaysEnterable") != null) {
			this.alwaysEnterable = ((NSNumber)dnaDict.getData("alwaysEnterable")).boolValue();
		} else {
			this.alwaysEnterable = false;
		}
		
		if(dnaDict.getData("specialFacilityType") != null) {
			this.specialFacilityType = (String)dnaDict.getData("specialFacilityType");
		} else {
			this.specialFacilityType = "";
		}
		
		if(dnaDict.getData("facilityUserQueueAble") != null) {
			mFacilityUserQueueAble = ((NSNumber)dnaDict.getData("facilityUserQueueAble")).boolValue();
		} else {
			mFacilityUserQueueAble = false;
		}
		
		// maxCount, posX/Y and gapX/Y are required once queueing is on. The presence of petPosX
		// alone decides whether all four pet keys are read, or whether the pet queue reuses the
		// user queue position and gap.
		if(mFacilityUserQueueAble) {
			mFacilityUserQueueMaxCount = ((NSNumber)dnaDict.getData("facilityUserQueue/maxCount")).intValue();
			mFacilityUserQueuePos = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/posX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/posY")).floatValue());
			mFacilityUserQueueGap = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/gapX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/gapY")).floatValue());
			if(dnaDict.getData("facilityUserQueue/petPosX") != null) {
				mFacilityUserQueuePetPos = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/petPosX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/petPosY")).floatValue());
				mFacilityUserQueuePetGap = CGPoint.make(((NSNumber)dnaDict.getData("facilityUserQueue/petGapX")).floatValue(), ((NSNumber)dnaDict.getData("facilityUserQueue/petGapY")).floatValue());
			} else {
				mFacilityUserQueuePetPos = mFacilityUserQueuePos;
				mFacilityUserQueuePetGap = mFacilityUserQueueGap;
			}
		}
		
		// Each offset is multiplied by 10 and divided by the unit size. For example, with a unit
		// width of 40, staffX 4 becomes 4*10/40 = 1.0.
		staffPosOffset = CGPoint.make(((NSNumber)dnaDict.getData("offsets/staffX")).floatValue()*10.0f/GameUnit.UNIT_SIZE.width, ((NSNumber)dnaDict.getData("offsets/staffY")).floatValue()*10.0f/GameUnit.UNIT_SIZE.height);
		facilityUserPosOffset = CGPoint.make(((NSNumber)dnaDict.getData("offsets/facilityUserX")).floatValue()*10.0f/GameUnit.UNIT_SIZE.width, ((NSNumber)dnaDict.getData("offsets/facilityUserY")).floatValue()*10.0f/GameUnit.UNIT_SIZE.height);
		
		// Pet offsets are taken as-is, without the unit scaling above. The fallback assigns the
		// same CGPoint reference as facilityUserPosOffset.
		if(dnaDict.getData("offsets/facilityUserPetX") != null) {
			facilityUserPetPosOffset = CGPoint.make(((NSNumber)dnaDict.getData("offsets/facilityUserPetX")).floatValue(), ((NSNumber)dnaDict.getData("offsets/facilityUserPetY")).floatValue());
		} else {
			facilityUserPetPosOffset = facilityUserPosOffset;
		}
		
		// If the value is present but not an NSNumber, an error is logged and snapDistance keeps
		// its field default of 0.
		if(dnaDict.getData("snapDistance") != null){
			if(dnaDict.getData("snapDistance") instanceof NSNumber){
				snapDistance = ((NSNumber)dnaDict.getData("snapDistance")).floatValue();
			}else{
				Log.e("PrettyFacility", "Break here");
				dnaDict.getData("snapDistance");
			}
		}else{
			snapDistance = 0f;
		}
		
		if(dnaDict.getData("offsets/snapX") != null) {
			mSnapPosOffset = CGPoint.make(((NSNumber)dnaDict.getData("offsets/snapX")).floatValue(), ((NSNumber)dnaDict.getData("offsets/snapY")).floatValue());
		}
				
		// Position is kept in unit coordinates, while the sprite gets pixel coordinates through
		// pixelFromUnit.
		mStartingPosition = pPosition;
		setPosition(pPosition);
		
		// The sprite and all level stats are loaded only when the level defines a pic. In that
		// case the anchor and the seven numeric stats become required keys.
		if(dnaDict.getData(String.format("level/%d/pic",mLevel)) != null) {
			this.setSpriteWithFile((String)dnaDict.getData(String.format("level/%d/pic",mLevel)));
			sprite().setPosition(GameUnit.pixelFromUnit(pPosition));
			sprite().setAnchorPoint(CGPoint.make(((NSNumber)dnaDict.getData(String.format("level/%d/anchorX",mLevel))).floatValue(),
					((NSNumber)dnaDict.getData(String.format("level/%d/anchorY",mLevel))).floatValue()));
			serviceTimeNeeded = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceTimeNeeded",mLevel))).floatValue();
			patientTimeIncreased = ((NSNumber)dnaDict.getData(String.format("level/%d/patientTimeIncreased",mLevel))).floatValue();
			maxUserCount = ((NSNumber)dnaDict.getData(String.format("level/%d/maxUserCount",mLevel))).intValue();
			mServiceProfit = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceProfit",mLevel))).floatValue();
			mServiceFinishedExp = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceFinishedExp",mLevel))).floatValue();
			mServiceFailedExp = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceFailedExp",mLevel))).floatValue();
			mServiceScore = ((NSNumber)dnaDict.getData(String.format("level/%d/serviceScore",mLevel))).floatValue();
		}

		// Existence of the whole next-level entry is tested. For example, at level 1 the costs
		// come from "level/2/upgrade/money" and "level/2/upgrade/gamePoint".
		if(dnaDict.getData(String.format("level/%d",mLevel+1)) != null) {
			upgradePic = (String)dnaDict.getData(String.format("level/%d/pic",mLevel+1));
			upgradeDesc = (String)dnaDict.getData(String.format("level/%d/upgrade/desc",mLevel+1));
			upgradeMoney = dnaDict.getNSNumber(String.format("level/%d/upgrade/money",mLevel+1)).floatValue();
			upgradeGamePoint = dnaDict.getNSNumber(String.format("level/%d/upgrade/gamePoint",mLevel+1)).floatValue();
		} else {
			upgradeMoney = -1;
			upgradeGamePoint = -1;
		}
	}
		
	/**
	 * Sets only specialFacilityType, so the caller must fill the offsets and sprite before any
	 * position method is used.
	 */
	public PrettyFacility() {
		specialFacilityType = "";
	}
	
	/**
	 * Adds the offset to the sprite's current position, so the result follows the sprite when it
	 * moves.
	 */
	public CGPoint getStaffPos(){
		return CGPoint.make(sprite().getPosition().x + staffPosOffset.x, sprite().getPosition().y + staffPosOffset.y);
	}
	
	public CGPoint getFacilityUserPos() {
		return CGPoint.make(sprite().getPosition().x + facilityUserPosOffset.x, sprite().getPosition().y + facilityUserPosOffset.y);
	}

	/**
	 * The finish check runs before checkAndSetAvailable, so a facility that finishes with no users
	 * and no running actions is AVAILABLE again within the same frame.
	 */
	@Override
	public void update(float gameTime) {
		
		switch (facilityState) {
		case FACILITY_SERVICE_STARTED:
			if(checkServiceDone(gameTime)) {
				finishServingFacilityUser();
			}
			break;
		default:
			break;
		}
		
	
		checkAndSetAvailable(gameTime);
		
		super.update(gameTime);
	}
	
	/**
	 * Both conditions must hold. A sprite still running an action keeps the current state even
	 * when no users remain.
	 */
	public void checkAndSetAvailable(float gameTime) {
		if(facilityUserArray.size() == 0 && sprite().numberOfRunningActions() == 0) {
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}	
	}
	
	/**
	 * For example, with maxUserCount 2 and two users in facilityUserArray, entry is refused unless
	 * alwaysEnterable is set, and queued users are not counted.
	 */
	public boolean canFacilityUserEnter(PrettyFacilityUser pPrettyFacilityUser) {
		return (alwaysEnterable) || ((facilityState == FACILITY_STATE.FACILITY_AVAILABLE) && (facilityUserArray.size() < getMaxUserCount()));
	}
	
	/**
	 * A facility without staff starts whenever at least one user is waiting, whatever its state.
	 * With staff required, it must also be AVAILABLE and have an attached staff member who is not
	 * walking.
	 */
	public boolean canStartService() {
		int waitToBeServeFacilityUserCount = numberOfFacilityUsersWaitingToBeServed();
		return (waitToBeServeFacilityUserCount > 0) && (!getRequireStaffToServe() || ((facilityState == FACILITY_STATE.FACILITY_AVAILABLE) && (getStaff() != null) && (getStaff().staffState != STAFF_STATE.STAFF_WALKING)));
	}
	
	/**
	 * Acts only when a next level exists. The SHOWING_UPGRADE state blocks entry through
	 * canFacilityUserEnter and blocks staffed starts through canStartService until the state
	 * changes.
	 */
	public void showFacilityUpgrade() {
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		
		NSDictionary showDict = (NSDictionary) dnaDict.getData(String.format("level/%d",mLevel + 1));

		if(showDict != null) {
			facilityState = FACILITY_STATE.FACILITY_SHOWING_UPGRADE;
			displayBubble((String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"),GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
		}

	}
	
	/**
	 * Resets the state and removes the bubble unconditionally, even if no upgrade was being shown.
	 */
	public void cancelFacilityUpgrade() {
		facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		hideBubble();
		releaseBubble();
	}
	
	/**
	 * Only registers the user and its back-link. Service is not considered until
	 * facilityUserEntered.
	 */
	public void facilityUserComing(PrettyFacilityUser pPrettyFacilityUser, float gameTime) {
		facilityUserArray.add(pPrettyFacilityUser);
		pPrettyFacilityUser.setFacility(this);
	}

	/**
	 * Queued users get the back-link to this facility but are not added to the counted user array.
	 */
	public void facilityUserQueueing(PrettyFacilityUser pPrettyFacilityUser, float gameTime) {
		facilityUserQueueArray.add(pPrettyFacilityUser);
		pPrettyFacilityUser.setFacility(this);
	}
	

	/**
	 * The contains check keeps a user who was already added by facilityUserComing from appearing
	 * twice.
	 */
	public void facilityUserEntered(PrettyFacilityUser pPrettyFacilityUser, float gameTime) {
		if(!facilityUserArray.contains(pPrettyFacilityUser)) facilityUserArray.add(pPrettyFacilityUser);
		// Without staff, service starts immediately for all waiting users. With staff required and
		// a staff member present, the user is only told that service is coming.
		if(!requireStaffToServe) {
			if(canStartService()) {
				startServingFacilityUser(gameTime);
				pPrettyFacilityUser.startServiceAtFacility(this);
			}
		} else if(staff != null) {
			pPrettyFacilityUser.serviceComing();
		}

		// Only character users get the pose from characterBehaviour, and both the action and the
		// direction keys must be set.
		if(pPrettyFacilityUser.isCharacter()){
			NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
			if(dnaDict.getData("characterBehaviour") != null) {
				if(dnaDict.getData("characterBehaviour/facilityUserAction") != null && dnaDict.getData("characterBehaviour/facilityUserDirection") != null){
					pPrettyFacilityUser.setActionWithDirection((String)dnaDict.getData("characterBehaviour/facilityUserAction"), (String)dnaDict.getData("characterBehaviour/facilityUserDirection"));
				}
			}
		}
		
	}
	
	/**
	 * Removing the last user resets the state to AVAILABLE immediately, without the running-action
	 * check that checkAndSetAvailable applies.
	 */
	public void facilityUserLeft(PrettyFacilityUser pPrettyFacilityUser) {
		facilityUserArray.remove(pPrettyFacilityUser);	
		if(facilityUserArray.size() == 0) {
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}	
	}
	
	/**
	 * Counts users in WAIT_FOR_SERVICE, WAIT_FOR_SERVICE_HURRY or SERVICE_COMING, and users in any
	 * other state are ignored.
	 */
	public int numberOfFacilityUsersWaitingToBeServed() {
		int waitCount = 0;
		for(int i=0;i<facilityUserArray.size();i++){
			PrettyFacilityUser facilityUser = facilityUserArray.elementAt(i);
			if((facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE) || 
				(facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY) ||
				(facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING)){
				waitCount++;
			}
		}
		return waitCount;
	}
	
	/**
	 * The timer and state are set first, then the staff is sent to work. Every waiting user is
	 * then started, which moves them out of the waiting states.
	 */
	public void startServingFacilityUser(float gameTime) {
		serviceStartedTimer = gameTime;
		facilityState = FACILITY_STATE.FACILITY_SERVICE_STARTED;
		if(requireStaffToServe && staff != null) {
			staff.workForFacility(this);
		}
		
		boolean hasFacilityUserToServe = false;
		
		for(int i=0;i<facilityUserArray.size();i++) {
			PrettyFacilityUser facilityUser = facilityUserArray.elementAt(i);
			if((facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE) || 
				(facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY) ||
				(facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING)){
				facilityUser.startServiceAtFacility(this);
				hasFacilityUserToServe = true;
			}
		}
		
		// The sound plays only if at least one user was started and the DNA sfx string is non-null
		// and non-empty.
		if(hasFacilityUserToServe) {
			String sfx = (String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/sfx",mDnaID));
			if(sfx != null && !sfx.equals("")) {
				SoundEngine.sharedManager().playSoundEffect(sfx);
			}
		}
	}
	
	/**
	 * For example, with serviceTimeNeeded 5, serviceSpeed 0.5 and a start at 10, a staffed
	 * facility is done at gameTime 12.5 and one without staff at 15.
	 */
	public boolean checkServiceDone(float gameTime) {
		boolean serviceDone = false;
		if(requireStaffToServe && staff != null) {
			serviceDone = (gameTime - (serviceTimeNeeded * staff.serviceSpeed))>=serviceStartedTimer;
		} else {
			serviceDone = (gameTime - (serviceTimeNeeded))>=serviceStartedTimer;
		}
		
		return serviceDone;
	}
	
	/**
	 * The staff is always stored. Waiting users are told that service is coming only when staff is
	 * required, the facility is AVAILABLE and canStartService holds at each user.
	 */
	public void staffComing(PrettyStaff pStaff) {
		staff = pStaff;
		if(requireStaffToServe && facilityState == FACILITY_STATE.FACILITY_AVAILABLE) {
			for(int i=0;i<facilityUserArray.size();i++){
				PrettyFacilityUser facilityUser = facilityUserArray.elementAt(i);
				if(((facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE) || 
					(facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY)) && canStartService()){
					facilityUser.serviceComing();
				}
			}
		}
	}
	
	/**
	 * Requires an attached staff member, since staff is dereferenced before it is cleared.
	 */
	public void freeUpStaff(){
		staff.freeMeFromFacility();
		staff = null;
	}
		
	/**
	 * The state is FINISHED before the signal is dispatched, so listeners see it. The staff is
	 * released first, so a listener finds no staff attached.
	 */
	public void finishServingFacilityUser() {
		facilityState = FACILITY_STATE.FACILITY_SERVICE_FINISHED;
		
		if(requireStaffToServe && staff != null) {
			staff.finishedWorking();
			staff = null;
		}
		
		dispatchSignal(PrettyFacility_FinishedServingFacilityUserSignal, this, null);
		
		// A MusicPlayer becomes AVAILABLE at once after the signal.
		if(specialFacilityType.equals("MusicPlayer")) {
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
		}
		
		// A Blocker returns to SERVICE_STARTED with its start timer unchanged, so the next update
		// finds the service done again and calls this method once more.
		if(specialFacilityType.equals("Blocker")) {
			facilityState = FACILITY_STATE.FACILITY_SERVICE_STARTED;
		}
	}
	
	public Signal finishedServingFacilityUserSignal() {
		return getSignal(PrettyFacility_FinishedServingFacilityUserSignal);
	}

	/**
	 * A facility-specific bubbleX overrides the global Bubbles offsets, and once it is present
	 * bubbleY is also required.
	 */
	public void displayBubble(String bubbleFile, GAMEOBJECT_BUBBLESTYLE style) {
		setBubbleWithFile(bubbleFile);
		setBubbleStyle(style);
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		// Extra vertical bubble offset when using HD
		float addition = GameUnit.isUsingHD() ? 20f : 0f;
		if(dnaDict.getData("offsets/bubbleX") == null) {
			setBubbleOffsetInPixel(CGPoint.make(((NSNumber)(PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/offsetX"))).floatValue(),
												((NSNumber)(PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/offsetY"))).floatValue() + addition));
		} else {
			setBubbleOffsetInPixel(CGPoint.make(((NSNumber)dnaDict.getData("offsets/bubbleX")).floatValue(), ((NSNumber)dnaDict.getData("offsets/bubbleY")).floatValue() + addition));
		}
		showBubble();
	}
	
}
