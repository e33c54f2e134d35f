/*
 * Runs one customer as a state machine. The stage calls the walk, enter, service and exit methods,
 * and these set facilityUserState and, for waits, stamp stateTimer. The stage calls
 * update(gameTime) every frame; it compares gameTime - stateTimer with the patience values from
 * the DNA to move a waiting user into its hurry state and then into timeout. Progress through the
 * visit list is an index into mFacilityCycle. The stage learns of timeouts, a finished cycle, z
 * changes and removal only through dispatched signals.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.dcgt.FACILITY_USER_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSArray;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.signal.Signal;

import java.util.Vector;

import org.cocos2d.types.CGPoint;

/**
 * A customer built from its DNADict entry in FacilityUserDNA.plist. It visits the facilities of its
 * facility cycle one after another. Each wait starts at stateTimer: once it lasts longer than the
 * patience of that wait the user hurries, and once the hurry lasts longer than the hurry time it
 * times out.
 */
public class PrettyFacilityUser extends PrettyObject {
	
	// Constants
	final static public String PrettyFacilityUser_TimeoutSignal = "PrettyFacilityUser_TimeoutSignal";
	/**
	 * Each name is both the key that is dispatched and the key that getSignal looks up for the
	 * stage's listeners, so both uses stay in step.
	 */
	final static public String PrettyFacilityUser_FinishedAllServiceSignal = "PrettyFacilityUser_FinishedAllServiceSignal";
	
	// State property and methods
	protected FACILITY_USER_STATE facilityUserState = FACILITY_USER_STATE.FACILITY_USER_HIDDEN;
	
	public FACILITY_USER_STATE getFacilityUserState()	{ return facilityUserState;	}
	
	public void setFacilityUserState(	FACILITY_USER_STATE newVal)	{ facilityUserState = newVal;	}
	
	// Game time when the current wait started
	protected float stateTimer;
	
	public float getStateTimer()	{ return stateTimer;	}
	
	public void setStateTimer(	float newVal)	{ stateTimer = newVal;	}
	
	// DNA Related properties
	protected int mDnaID;
	
	/**
	 * Patience in seconds of game time, read from patience/nextFacility, patience/service and
	 * patience/hurry. In update the service wait also gets the facility's increase added.
	 */
	protected float mWaitForNextFacilityTime;
	protected float mWaitForServiceTime;
	protected float mHurryTime;
	
	/**
	 * Starts at 0, and the stage adds each finished service's profit to it. It is paid out, times
	 * mMoneyFactor, when the cycle ends.
	 */
	protected float mProfit;
	
	public float getProfit()	{ return mProfit;	}
	
	public void setProfit(	float newVal)	{ mProfit = newVal;	}
	
	protected float mScore;
	
	public float getScore()	{ return mScore;	}
	
	public void setScore(	float newVal)	{ mScore = newVal;	}
	
	/**
	 * Both factors default to 1 and are replaced only when the DNA entry has the key. At payment
	 * the stage multiplies by them, so profit 10 with moneyFactor 1.5 pays Math.round(15) = 15.
	 */
	protected float mMoneyFactor = 1;
	
	public float getMoneyFactor()	{ return mMoneyFactor;	}
	
	protected float mScoreFactor = 1;
	
	public float getScoreFactor()	{ return mScoreFactor;	}
	
	protected float mFinishedExp;
	
	public float getFinishedExp()	{ return mFinishedExp;	}
	
	/**
	 * The stage takes this off both its score and today's score when the user times out.
	 */
	protected float mTimeoutScore;
	
	public float getTimeoutScore()	{ return mTimeoutScore;	}
	
	public void setTimeoutScore(	float newVal)	{ mTimeoutScore = newVal;	}
	
	// A user stays perfect until it has to hurry
	protected boolean mPerfect = true;
	
	public boolean getPerfect()	{ return mPerfect;	}
	
	// Facility DNA IDs to visit, in order, and how many of them are done
	protected Vector<Integer> mFacilityCycle = new Vector<Integer>();
	/**
	 * getNextFacilityDNAID reads the cycle at this index, and finishedServiceAtFacility moves it
	 * on.
	 */
	protected int mFacilityCycleIndex = 0;
	
	/**
	 * A new cycle always restarts at its first facility.
	 */
	public void setFacilityCycle(	Vector<Integer> newVal)	{ mFacilityCycle = newVal; mFacilityCycleIndex = 0;	}
	
	/**
	 * 0 once every facility of the cycle is done.
	 */
	public int getNextFacilityDNAID() {
		// For the cycle [1, 3, 2], index 0 gives 1. After three finished services index 3 is past
		// the end and 0 comes back, which the stage reads as all done. A 0 inside the cycle would
		// read as done too.
		return (mFacilityCycleIndex < mFacilityCycle.size()) ? mFacilityCycle.elementAt(mFacilityCycleIndex) : 0;
	}
	
	protected PrettyFacility facility;
	
	public PrettyFacility getFacility()	{ return facility;	}
	
	public void setFacility(	PrettyFacility newVal)	{ facility = newVal;	}
	
	
	/**
	 * Reads DNADict/<id> from FacilityUserDNA.plist. The entry must exist and hold walkPPS, the
	 * three patience values, timeoutScore and finishedExp, because each floatValue is read with no
	 * null check.
	 */
	public PrettyFacilityUser(int pDNAID, CGPoint pPosition) {
		
		mDnaID = pDNAID;
		
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		
		// With an animation file the user is an animated character, otherwise a plain picture.
		if(dnaDict.getData("animation") != null) {
			initSprite((String)dnaDict.getData("pic"), (String)dnaDict.getData("animation"));
		} else {
			initSpriteWithFile((String)dnaDict.getData("pic"));
		}
		
		// The starting point is kept apart from the current position, which walking changes.
		mStartingPosition = pPosition;
		setPosition(pPosition);
		
		walkPPS = dnaDict.getNSNumber("walkPPS").floatValue();
		mWaitForNextFacilityTime = dnaDict.getNSNumber("patience/nextFacility").floatValue();
		mWaitForServiceTime = dnaDict.getNSNumber("patience/service").floatValue();
		mHurryTime = dnaDict.getNSNumber("patience/hurry").floatValue();
		mTimeoutScore = dnaDict.getNSNumber("timeoutScore").floatValue();
		mFinishedExp = dnaDict.getNSNumber("finishedExp").floatValue();
		
		if(dnaDict.getData("moneyFactor") != null) {
			mMoneyFactor = dnaDict.getNSNumber("moneyFactor").floatValue();
		}
		if(dnaDict.getData("scoreFactor") != null) {
			mScoreFactor = dnaDict.getNSNumber("scoreFactor").floatValue();
		}
		
		// Without facilityCycle the list stays empty, so getNextFacilityDNAID gives 0 until
		// setFacilityCycle fills it.
		if(dnaDict.getData("facilityCycle") != null) {
			NSArray cycle = (NSArray)dnaDict.getData("facilityCycle");
			for(int i=0;i<cycle.count();i++) {
				mFacilityCycle.add(((NSNumber)cycle.objectAtIndex(i)).intValue());
			}
		}
	}
	
	public boolean isCharacter() {
		// Only users built with an animation file count as characters.
		return isAnimatedSprite();
	}
	
	@Override
	public void update(float gameTime) {
		
		// Only the four waiting states are timed, and every other state goes straight to the base
		// update. Because startHurrying resets stateTimer, a user waits patience plus hurry in
		// all: patience/service 10 and hurry 5 time out 15 s after the wait began.
		switch (facilityUserState) {
		case FACILITY_USER_WAIT_FOR_NEXT_FACILITY:
			if(gameTime - stateTimer > mWaitForNextFacilityTime) {
				startHurrying(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY, gameTime);
			}
			break;
		// With service patience 8 and a facility increase of 4, hurrying starts once more than 12
		// s have passed since startWaitingForService. With no facility the increase is 0.
		case FACILITY_USER_WAIT_FOR_SERVICE:
			// The facility the user waits at adds to its patience.
			if(gameTime - stateTimer > mWaitForServiceTime + ((facility != null) ? facility.getPatientTimeIncreased() : 0)) {
				startHurrying(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY, gameTime);
			}
			break;
		case FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY:
		case FACILITY_USER_WAIT_FOR_SERVICE_HURRY:
			// The test is strictly greater, so at exactly mHurryTime the user still hurries and
			// times out on a later frame.
			if(gameTime - stateTimer > mHurryTime) {
				timeOut();
			}
			break;
		default:
			break;
		}
		
		// The base update runs in every state, after the timing check.
		super.update(gameTime);
	}
	
	protected void startHurrying(FACILITY_USER_STATE pState, float gameTime) {
		// stateTimer restarts here, so the hurry time counts from this moment. mPerfect stays
		// false for good, and the stage uses it to count the user as normal instead of perfect.
		facilityUserState = pState;
		stateTimer = gameTime;
		mPerfect = false;
		displayBubble((String)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/picDict/hurry"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE);
	}
	
	/**
	 * Returns whether a hint bubble of the next facility is shown.
	 */
	public boolean startWaitingForNextFacility(float gameTime) {
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY;
		// Each new wait restarts the timer, so a user sent back to waiting gets its full
		// next-facility patience again.
		stateTimer = gameTime;
		
		// The hint comes from the next facility's own DNA entry in FacilityDNA.plist, not from the
		// user's.
		String bubbleFile = (String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/userBubbleHint", getNextFacilityDNAID()));
		// A missing or empty hint also hides whatever bubble was still up, such as the hurry
		// bubble.
		if(bubbleFile == null || bubbleFile.equals("")) {
			hideBubble();
			return false;
		}
		displayBubble(bubbleFile, GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE);
		return true;
	}
	
	public void startWaitingForService(float gameTime) {
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE;
		stateTimer = gameTime;
		hideBubble();
	}
	
	/**
	 * The user takes its place at the facility now, so the facility counts it before it arrives.
	 */
	public void walkToFacility(PrettyFacility pFacility, float gameTime) {
		// No timer is stamped while the user walks, and update times only the waiting states, so a
		// walking user can never hurry or time out.
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_GOING_TO_FACILITY;
		hideBubble();
		pFacility.facilityUserComing(this, gameTime);
	}
	
	public void walkToFacilityQueue(PrettyFacility pFacility, float gameTime) {
		// The queueing facility is told at once, so the stage can read this user's place in the
		// queue right after this call.
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_GOING_TO_FACILITY_QUEUE;
		hideBubble();
		pFacility.facilityUserQueueing(this, gameTime);
	}
	
	/**
	 * The user stands at the facility's user position and waits for service before the facility
	 * hears of it, so the facility can start serving at once.
	 */
	public void enterFacility(PrettyFacility pFacility, float gameTime) {
		// The facility is set first, so the stage and the facility both see this user as belonging
		// to it when facilityUserEntered runs at the end.
		facility = pFacility;
		// Waypoints left from walking are dropped before the sprite is placed on the facility's
		// user position, and the stage is then asked to re-sort its z.
		removeAllWaypoints();
		sprite().setPosition(pFacility.getFacilityUserPos());
		dispatchSignal(GameObject_UpdateZSignal, this, null);
		startWaitingForService(gameTime);
		pFacility.facilityUserEntered(this, gameTime);
	}
	
	public void serviceComing() {
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_SERVICE_COMING;
		hideBubble();
	}
	
	public void startServiceAtFacility(PrettyFacility pFacility) {
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE;
		hideBubble();
	}
	
	/**
	 * Moves the cycle on. After the last facility the user has finished all service.
	 */
	public void finishedServiceAtFacility(PrettyFacility pFacility) {
		// The index moves on before the check. Finishing the last facility of [1, 2] takes the
		// index from 1 to 2, the next id is 0, and the signal fires once; the stage pays the user
		// from that signal.
		mFacilityCycleIndex++;
		if(getNextFacilityDNAID() == 0) {
			dispatchSignal(PrettyFacilityUser_FinishedAllServiceSignal, this, null);
		}
	}
	
	public void timeOut() {
		// The state is set before the signal, so the stage's handler sees a timed-out user and
		// update stops timing it.
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_TIMEOUT;
		hideBubble();
		dispatchSignal(PrettyFacilityUser_TimeoutSignal, this, null);
	}
	
	public void disappear() {
		facilityUserState = FACILITY_USER_STATE.FACILITY_USER_REMOVED;
		hideBubble();
		// The stage's handler for this signal drops the user from its arrays and its facility,
		// then takes its sprite off.
		dispatchSignal(GameObject_RemoveSignal, this, null);
	}
	
	public void displayBubble(String bubbleFile, GAMEOBJECT_BUBBLESTYLE style) {
		// File and style are set before the offset, and the bubble is shown last.
		setBubbleWithFile(bubbleFile);
		setBubbleStyle(style);
		// offsets/bubbleX alone decides which source is used, and offsets/bubbleY is then read
		// from the same source, so a per-user offset needs both keys.
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		// A per-user bubble offset replaces the shared Bubbles offset.
		if(dnaDict.getData("offsets/bubbleX") == null) {
			setBubbleOffsetInPixel(CGPoint.make(((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetX")).floatValue(),
												((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetY")).floatValue()));
		} else {
			setBubbleOffsetInPixel(CGPoint.make(((NSNumber)dnaDict.getData("offsets/bubbleX")).floatValue(), ((NSNumber)dnaDict.getData("offsets/bubbleY")).floatValue()));
		}
		showBubble();
	}
	
	public Signal timeoutSignal() {
		// The stage binds these two getters to its timeout and finished-all-service handlers when
		// it adds the user.
		return getSignal(PrettyFacilityUser_TimeoutSignal);
	}
	
	public Signal finishedAllServiceSignal() {
		return getSignal(PrettyFacilityUser_FinishedAllServiceSignal);
	}
}
