/*
 * Adds no behaviour: the constructor passes pDNAID and pPosition straight to PrettyFacilityUser.
 */
package df.util.enjoysrc;

import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacilityUser;

import org.cocos2d.types.CGPoint;

public class EnjoyPrettyFacilityUser extends PrettyFacilityUser {

	public EnjoyPrettyFacilityUser(int pDNAID, CGPoint pPosition) {
		super(pDNAID, pPosition);
	}
}
