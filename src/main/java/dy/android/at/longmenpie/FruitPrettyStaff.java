/*
 * A staff member whose walking speed is scaled by the image width. At facilities 11 and 13 it is
 * set straight to working with the SERVE animation facing LEFT. Every other facility uses the
 * inherited behavior.
 */
package dy.android.at.longmenpie;

import df.util.enjoysrc.EnjoyPrettyStaff;

import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacility;
import dy.android.at.longmenpie.engine.prettytemplate.STAFF_STATE;

import org.cocos2d.types.CGPoint;

public class FruitPrettyStaff extends EnjoyPrettyStaff{

	public FruitPrettyStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		super(pDNAID, pID, pLevel, pPosition);
		
		walkPPS = walkPPS * GameUnit.getImageScale().width;
	}
	
	@Override
	public void workForFacility(PrettyFacility pFacility) {
		// These are the same ids for which FruitPrettyFacility.getStaffPos moves the staff
		// position by subtracting the x offset.
		if (pFacility.getId() == 11 || pFacility.getId() == 13) {
			
			staffState = STAFF_STATE.STAFF_WORKING;
			setActionWithDirection("SERVE", "LEFT");
		} else {
			super.workForFacility(pFacility);
		}
	}
}
