/*
 * Adds no behaviour: the constructor passes pDNAID, pID, pLevel and pPosition straight to
 * PrettyFacility.
 */
package df.util.enjoysrc;

import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacility;

import org.cocos2d.types.CGPoint;

public class EnjoyPrettyFacility extends PrettyFacility {

	public EnjoyPrettyFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		super(pDNAID, pID, pLevel, pPosition);
	}
}
