/*
 * Holds one staff member's state and the facility it works for, while the stage moves it around.
 * The stage adds a waypoint and calls gotoFacility. reachedFacility marks arrival, workForFacility
 * switches to the serving animation, and finishedWorking or freeMeFromFacility clears the facility
 * and goes back to idle. serviceSpeed and walkPPS come from the level/<level> part of the DNA
 * entry.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;

import java.lang.reflect.Method;

import org.cocos2d.types.CGPoint;

/**
 * A staff member built from its DNADict entry in StaffDNA.plist at a given level. It is summoned
 * to a facility, walks there, serves there and is free again when the service is over.
 */
public class PrettyStaff extends PrettyObject {
	
	// Staff state property and methods
	protected STAFF_STATE staffState = STAFF_STATE.STAFF_AVAILABLE;
	
	public STAFF_STATE getStaffState()	{ return staffState;	}
	
	// DNA Related properties
	protected int mDnaID;
	
	public int getDnaID() {
		return mDnaID;
	}
	
	protected int mLevel = 1;
	
	public int getLevel()	{ return mLevel;	}
	
	// Scales a facility's service time: 0.5 serves twice as fast
	protected float serviceSpeed = 1;
	
	// The facility the staff is going to or working for
	protected PrettyFacility facility;
	
	public PrettyFacility getFacility()	{ return facility;	}
	
	
	public PrettyStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		
		mDnaID = pDNAID;
		mID = pID;
		mLevel = pLevel;
		
		// The entry must have an animation, since initSprite is always called with it. It must
		// also have level/<pLevel>, whose two numbers are read with no check.
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData(String.format("DNADict/%d",mDnaID));
		
		initSprite((String)dnaDict.getData("pic"), (String)dnaDict.getData("animation"));
		
		mStartingPosition = pPosition;
		setPosition(pPosition);
		
		// The value scales the facility's service time, so the entry's speed depends on the staff
		// level given.
		serviceSpeed = dnaDict.getNSNumber(String.format("level/%d/serviceSpeed",mLevel)).floatValue();
		walkPPS = dnaDict.getNSNumber(String.format("level/%d/walkPPS",mLevel)).floatValue();
	}
	
	/**
	 * The facility holds the staff from now on. With waypoints to walk the staff is walking until it
	 * reaches them; without, it is there already.
	 */
	public void gotoFacility(PrettyFacility pFacility) {
		facility = pFacility;
		// The facility gets this staff at once, before the walk. The stage's check for free staff
		// then treats it as taken.
		pFacility.setStaff(this);
		// The stage adds the waypoint before calling this, so isWalking is true whenever there is
		// still ground to cover.
		if(isWalking()) {
			staffState = STAFF_STATE.STAFF_WALKING;
			try {
				// getMethod finds only public methods, so reachedFacility must stay public and
				// take no arguments, or arrival is only printed as an error and the state stays
				// walking.
				Method reached = PrettyStaff.class.getMethod("reachedFacility");
				reachDestSignal().addListener(this, reached);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			reachedFacility();
		}
	}
	
	public void reachedFacility() {
		// Available here means at the facility and ready. It is not free: facility stays set, and
		// the stage's free-staff search skips it.
		staffState = STAFF_STATE.STAFF_AVAILABLE;
	}
	
	public void workForFacility(PrettyFacility pFacility) {
		facility = pFacility;
		staffState = STAFF_STATE.STAFF_WORKING;
		// The action and direction names must match those the animation file defines.
		setActionWithDirection("SERVE", "RIGHT");
	}
	
	public void finishedWorking() {
		freeMeFromFacility();
	}
	
	public void freeMeFromFacility() {
		// The stage's free-staff search needs both a cleared facility and the available state.
		facility = null;
		staffState = STAFF_STATE.STAFF_AVAILABLE;
		setActionWithDirection("IDLE", "DOWN");
	}
}
