/*
 * Builds an obstacle's sprite from ObstacleDNA.plist and gives the stage's purchase view the name,
 * text and price of the facility it turns into. All three are read from FacilityDNA.plist through
 * upgradeToFacilityDNAID. The stage sets the prerequisite and the target id right after
 * construction, shows the upgrade bubble in prepare and cancels it at day start. Buying removes
 * the obstacle and adds that facility in its place.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.dcgt.OBSTACLE_STATE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNumber;

import org.cocos2d.types.CGPoint;

/**
 * An obstacle built from its DNADict entry in ObstacleDNA.plist. Once the stage has reached its
 * upgrade level prerequisite it can be bought, and then gives way to level 1 of the facility
 * upgradeToFacilityDNAID names; the name, text and price shown are that facility's.
 */
public class PrettyObstacle extends PrettyObject {
	
	// Obstacle state property and methods
	protected OBSTACLE_STATE obstacleState = OBSTACLE_STATE.OBSTACLE_AVAILABLE;
	
	public OBSTACLE_STATE getObstacleState()	{ return obstacleState;	}
	
	protected int upgradeToFacilityDNAID;
	
	public int getUpgradeToFacilityDNAID()	{ return upgradeToFacilityDNAID;	}
	
	/**
	 * The stage sets this right after construction, from the item's upgradeToFacilityDNAID key.
	 */
	public void setUpgradeToFacilityDNAID(	int newVal)	{ upgradeToFacilityDNAID = newVal;	}
	
	protected int upgradeLevelPrerequisite;
	
	public int getUpgradeLevelPrerequisite()	{ return upgradeLevelPrerequisite;	}
	
	/**
	 * Compared with the stage level in prepare: at level 2, an obstacle that needs level 3 shows
	 * no bubble and can't be tapped into a purchase.
	 */
	public void setUpgradeLevelPrerequisite(	int newVal)	{ upgradeLevelPrerequisite = newVal;	}
	
	
	public PrettyObstacle(int pDNAID, int pID, CGPoint pPosition) {
		
		// The item ID is kept so that, once bought, the stage can record it and skip this obstacle
		// when it loads again.
		mID = pID;
		
		NSDictionary dnaDict = (NSDictionary) PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist").getData(String.format("DNADict/%d",pDNAID));
		
		mStartingPosition = pPosition;
		setPosition(pPosition);
		
		this.setSpriteWithFile((String)dnaDict.getData("pic"));
		// The object's position takes the unit point as given, while the sprite gets its pixel
		// equivalent from GameUnit.
		sprite().setPosition(GameUnit.pixelFromUnit(pPosition));
		// anchorX and anchorY must both be in the DNA entry, since their numbers are read with no
		// check.
		sprite().setAnchorPoint(CGPoint.make(((NSNumber)dnaDict.getData("anchorX")).floatValue(), ((NSNumber)dnaDict.getData("anchorY")).floatValue()));
	}
	
	/**
	 * Level 1 of the facility it becomes; null before upgradeToFacilityDNAID is set.
	 */
	protected NSDictionary facilityLevelDict() {
		// Level 1 because the stage always builds a bought obstacle's facility at level 1.
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/level/1",upgradeToFacilityDNAID));
	}
	
	public String getName() {
		// Reads the facility's name, not the obstacle's, for the purchase view.
		return (String) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d/name",upgradeToFacilityDNAID));
	}
	
	public String getUpgradeDesc() {
		return (String) facilityLevelDict().getData("upgrade/desc");
	}
	
	public float getUpgradeMoney() {
		// The stage rounds this to whole money before comparing it with the stage money and
		// charging it.
		return facilityLevelDict().getNSNumber("upgrade/money").floatValue();
	}
	
	public void showFacilityUpgrade() {
		// The state is what the stage checks before a tap may open the purchase view.
		obstacleState = OBSTACLE_STATE.OBSTACLE_SHOWING_FACILITY_UPGRADE;
		// Bubble file, style and offsets are read from FacilityDNA.plist's shared Bubbles entry,
		// so every obstacle shows the same upgrade bubble as the facilities.
		setBubbleWithFile((String)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"));
		setBubbleStyle(GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
		setBubbleOffsetInPixel(CGPoint.make(((NSNumber)(PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/offsetX"))).floatValue(),
											((NSNumber)(PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/offsetY"))).floatValue()));
		showBubble();
	}
	
	public void cancelFacilityUpgrade() {
		obstacleState = OBSTACLE_STATE.OBSTACLE_AVAILABLE;
		// The bubble is hidden and released. showFacilityUpgrade sets the file again on each later
		// prepare.
		hideBubble();
		releaseBubble();
	}
}
