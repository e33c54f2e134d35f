/*
 * A facility user that starts out undraggable and becomes draggable once it enters a facility.
 * While it waits outdoors for a DNA 1 facility with none assigned, it gets a timer and a hint
 * bubble. A robot drag flag makes touch-driven drag start and end do nothing. After a timeout, the
 * sprite and the bubble stop taking touches. Bubbles take their offsets from FacilityUserDNA and
 * are raised by 20 in HD.
 */
package dy.android.at.longmenpie;

import df.util.enjoysrc.EnjoyPrettyFacilityUser;

import dy.android.at.longmenpie.engine.dcgt.FACILITY_USER_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacility;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyManager;

import org.cocos2d.types.CGPoint;

public class FruitPrettyFacilityUser extends EnjoyPrettyFacilityUser {

	/**
	 * This is added to the current stage time to set the outdoor wait deadline.
	 */
	public static final float USER_WAITING_OUTDOOR_TIME = 5.0f;
	
    /**
     * This flag is set by robotDragStart and cleared by robotDragEnd. While it is true, the
     * dragStart and dragEnd overrides ignore touches.
     */
    public boolean mRobotDragging;
    
    public FruitPrettyFacilityUser(int pDNAID, CGPoint pPosition) {
		super(pDNAID, pPosition);
		dragEnable(false);
		sprite().setTouchPriorityOffset(1048576);
		
		// Walking speed is scaled by the image width scale, the same way FruitPrettyStaff scales
		// it.
		walkPPS = walkPPS * GameUnit.getImageScale().width;
	}
    
    @Override
    public void enterFacility(PrettyFacility pFacility, float stageTime) {
    	// Dragging turns on here, before the parent's entry logic runs. The constructor disabled
    	// it.
    	dragEnable(true);
    	
    	super.enterFacility(pFacility, stageTime);
    }
    
    @Override
    public boolean startWaitingForNextFacility(float stageTime) {
		int nextFacilityDNAID = getNextFacilityDNAID();
		//If waiting outdoors for the first facility, add waiting timer
		boolean bubbleShown = false;


    	// This branch is handled here only when the next facility is DNA 1 and there is no current
    	// facility. For example, at stageTime 12 the state timer becomes 12 + 5 = 17. Every other
    	// case goes to the parent.
    	if (nextFacilityDNAID == 1) {
    		
    		if (getFacility() == null) {
				setStateTimer(stageTime + USER_WAITING_OUTDOOR_TIME);
				setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY);
				// The hint text comes from the DNA entry's userBubbleHint. bubbleShown is set to
				// true even if displayBubble returns early because the hint is null or empty.
				displayBubble((String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData( String.format("DNADict/%d/userBubbleHint", nextFacilityDNAID) ), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPSCALE);
				bubbleShown = true;
    		} else {
    			bubbleShown = super.startWaitingForNextFacility(stageTime);
    		}
    		
    	} else {
        	bubbleShown = super.startWaitingForNextFacility(stageTime);
    	}
    	
    	return bubbleShown;
    }
    
    @Override
    public void startServiceAtFacility(PrettyFacility pFacility) {
    	
    	if (pFacility.getDnaID() == 2)
    		if (pFacility.getFacilityUserQueueArray().size() >= 5) {
    			
    		}
    	
    	super.startServiceAtFacility(pFacility);
    }

    protected void robotDragStart() {
    	mRobotDragging = true;
    }
    
    protected void robotDragEnd() {
    	mRobotDragging = false;
    }
    
    @Override
    public void dragStart(CGPoint touchOffset) {
    	
    	// During a robot drag, touch drag events are ignored, so the robot's movement is not
    	// interrupted.
    	if (!mRobotDragging)
    		super.dragStart(touchOffset);
    }
    
    @Override
    public void dragEnd() {
    	if (!mRobotDragging)
    		super.dragEnd();
    }
    
    @Override
    public void timeOut() {
    	
    	super.timeOut();
    	
		// Once timed out, neither the user sprite nor its bubble accepts touches.
		sprite().setUserInteractionEnabled(false);
		bubbleSprite().setUserInteractionEnabled(false);
    }
    
    @Override
    public void displayBubble(String bubbleFile, GAMEOBJECT_BUBBLESTYLE style) {
		//Don't handle lack of bubble text
		if(bubbleFile == null || bubbleFile.matches("")) return;
		
		setBubbleWithFile(bubbleFile);
		setBubbleStyle(style);
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData( "DNADict/" + Integer.toString(mDnaID) );

		float additionalOffsetY = 0;
		
		// In HD the bubble is raised 20 by adding to the y offset, whichever source the offset
		// comes from.
		if (GameUnit.isUsingHD())
			additionalOffsetY = 20f;
		
		// When the user's own entry has no bubbleX, the shared Bubbles offsets from
		// FacilityUserDNA are used.
		if ((dnaDict.getData("offsets/bubbleX") == null)) {
			setBubbleOffsetInPixel( CGPoint.make(	((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetX")).floatValue(), 
					((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/offsetY")).floatValue() + additionalOffsetY ));
		} else {
			setBubbleOffsetInPixel( CGPoint.make(	((NSNumber)dnaDict.getData("offsets/bubbleX")).floatValue(), 
					((NSNumber)dnaDict.getData("offsets/bubbleY")).floatValue() + additionalOffsetY ));
		}
		
		showBubble();

	}
}
