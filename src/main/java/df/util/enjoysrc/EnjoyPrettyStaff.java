/*
 * Adds no behaviour: the constructor passes pDNAID, pID, pLevel and pPosition straight to
 * PrettyStaff.
 */
package df.util.enjoysrc;

import dy.android.at.longmenpie.engine.prettytemplate.PrettyStaff;

import org.cocos2d.types.CGPoint;

public class EnjoyPrettyStaff extends PrettyStaff {

	public EnjoyPrettyStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		super(pDNAID, pID, pLevel, pPosition);
	}
}
