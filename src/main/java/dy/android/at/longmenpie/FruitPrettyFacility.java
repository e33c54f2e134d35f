/*
 * A facility that fits DNA data to the current display. It scales its snap distance, reads its
 * staff and user position offsets from its FacilityDNA entry, and places its speech bubble.
 * MusicPlayer and Blocker facilities get a two-digit label showing the maximum user count. The
 * label is attached under tag 1 and refreshed after each upgrade. The facility also limits when it
 * becomes available and, for ids 11 and 13, mirrors where its staff stands.
 */
package dy.android.at.longmenpie;

import df.util.enjoysrc.EnjoyPrettyFacility;

import dy.android.at.longmenpie.engine.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;
import dy.android.at.longmenpie.engine.prettytemplate.FACILITY_STATE;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyManager;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class FruitPrettyFacility extends EnjoyPrettyFacility {

	public FruitPrettyFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		super(pDNAID, pID, pLevel, pPosition);
		
		// The DNA snap distance is scaled by the image width scale, so snapping covers the same
		// visual distance at any resolution.
		snapDistance = snapDistance * GameUnit.getImageScale().width;
		
		// The entry is looked up by DNA id. For example, mDnaID 3 reads "DNADict/3".
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData( String.format("DNADict/%d", mDnaID) );
		// The offsets are stored in tenths of a unit. For example, a staffX of 5 with a
		// UNIT_SIZE.width of 40 gives 5 × 40 / 10 = 20.
		staffPosOffset = CGPoint.make(dnaDict.getNSNumber("offsets/staffX").floatValue() * GameUnit.UNIT_SIZE.width / 10f, dnaDict .getNSNumber("offsets/staffY").floatValue() * GameUnit.UNIT_SIZE.height / 10f);
		facilityUserPosOffset = CGPoint.make(dnaDict.getNSNumber("offsets/facilityUserX").floatValue() * GameUnit.UNIT_SIZE.width / 10f, dnaDict.getNSNumber("offsets/facilityUserY").floatValue() * GameUnit.UNIT_SIZE.height / 10f);
		
		if(specialFacilityType.equals("MusicPlayer")){
	    	// setup max count here
	    	CCLabel MusicPlayerCount = CCLabel.makeLabel(String.format("%02d", getMaxUserCount()), "Times New Roman", 10.0f);
	    	// The label sits at a fixed position on the sprite, with z 1 and tag 1. The tag is how
	    	// showFacilityUpgrade finds it again.
	    	MusicPlayerCount.setPosition(47.0f, 45.0f);
	    	MusicPlayerCount.setScale(1.0f);
	    	MusicPlayerCount.setColor(ccColor3B.ccWHITE);
	    	sprite().addChild(MusicPlayerCount, 1, 1);
	    }
		
		if(specialFacilityType.equals("Blocker")){
	    	// setup max count here
	    	CCLabel blockerCount = CCLabel.makeLabel(String.format("%02d", getMaxUserCount()), "Times New Roman", 10.0f);
	    	// The Blocker label also uses tag 1, but its position suits the Blocker sprite.
	    	blockerCount.setPosition(25.0f, 27.0f);
	    	blockerCount.setScale(1.0f);
	    	blockerCount.setColor(ccColor3B.ccWHITE);
	    	sprite().addChild(blockerCount, 1, 1);
	    }
	}
	
	@Override
	public void showFacilityUpgrade() {
		
		super.showFacilityUpgrade();
		
		// The null check skips sprites that never received a label. The label reads the
		// maxUserCount field, so an upgrade to 5 users shows "05".
		if( specialFacilityType.equals("MusicPlayer") && sprite().getChildByTag(1) != null ){
			CCLabel MusicPlayerCount = (CCLabel) sprite().getChildByTag(1);
			MusicPlayerCount.setString(String.format("%02d", maxUserCount));
		}
		
		if( specialFacilityType.equals("Blocker") && sprite().getChildByTag(1) != null ){
			CCLabel blockerCount = (CCLabel) sprite().getChildByTag(1);
			blockerCount.setString(String.format("%02d", maxUserCount));
		}
	}
	
	@Override
	public void checkAndSetAvailable(float stageTime) {
		// The state is set to available only when there are no users, no running actions and the
		// DNA id is not 8. Otherwise the state is left as it was, and stageTime is not used.
		if (facilityUserArray.size() == 0 && sprite().numberOfRunningActions() == 0 && getDnaID() != 8)
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
	}
	
	@Override
	public CGPoint getStaffPos() {
		
		// For ids 11 and 13 the staff stands at sprite x minus the x offset and sprite y plus the
		// y offset. FruitPrettyStaff turns staff LEFT at these same ids.
		if (getId() == 11 || getId() == 13)
			return CGPoint.make(sprite().getPosition().x - staffPosOffset.x, sprite().getPosition().y + staffPosOffset.y);
		else
			return super.getStaffPos();
	}
	

	@Override
	public void displayBubble(String bubbleFile, GAMEOBJECT_BUBBLESTYLE style) {
		
		setBubbleWithFile(bubbleFile);
		setBubbleStyle(style);
		
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData( String.format("DNADict/%d", mDnaID) );
		float additionalOffsetY = 0;

		if (GameUnit.isUsingHD()) {
		}
		
		// When this facility's entry has no bubbleX, the shared Bubbles offsetX and offsetY are
		// used. Otherwise both its own bubbleX and bubbleY are read. additionalOffsetY stays 0 in
		// both cases.
		if (dnaDict.getData("offsets/bubbleX") == null) {
			setBubbleOffsetInPixel( CGPoint.make(	((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/offsetX")).floatValue(), 
					((NSNumber)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/offsetY")).floatValue() + additionalOffsetY ));
		} else {
			setBubbleOffsetInPixel( CGPoint.make(	((NSNumber)dnaDict.getData("offsets/bubbleX")).floatValue(), 
					((NSNumber)dnaDict.getData("offsets/bubbleY")).floatValue() + additionalOffsetY ));
		}
		
		showBubble();
	}
	

	
}
