/*
 * Decides whether a new user may spawn. It never allows one while blocked or once the user cap is
 * reached, and a cap of 0 or less means there is no cap. The required interval shrinks as the
 * score rises above 500, but it never goes below the minimum spawn interval.
 */
package dy.android.at.longmenpie;

import dy.android.at.longmenpie.engine.prettytemplate.PrettyFacilityUserGenerator;

public class FruitPrettyFacilityUserGenerator extends PrettyFacilityUserGenerator {

	@Override
	public boolean canGenerateFacilityUser(float stageTime, float currentScore, int currentUserCount, boolean isBlocked) {
		
		if (isBlocked) return false;
		
		//If maximum users has been reached, return false
		if ((getMaxFacilityUserCount() <= 0) || (currentUserCount < getMaxFacilityUserCount())) {
			// For example, a spawn interval of 10, a score of 600 and an affect of 50 give 10 +
			// (500 - 600) / 50 = 8. The spawn is allowed once more than 8 has passed since the
			// spawn timer.
			float resultSpawnInterval = getSpawnInterval() + ( 500.0f - currentScore)/getAffectByScore();
			if (resultSpawnInterval < getMinSpawnInterval())
				if (stageTime - getSpawnTimer() > getMinSpawnInterval())
					return true;
				else
					return false;
			else
				if (stageTime - getSpawnTimer() > resultSpawnInterval)
					return true;
				else
					return false;
		}
		
		return false;
	}
}
