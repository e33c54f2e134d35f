/*
 * Game-service API in which isGameCenterAvailable and isLocalPlayerAuthenticated return false,
 * sharedManager returns null and every other method does nothing. Callers must therefore handle
 * the null instance before calling any instance method.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

public class GameCenter extends NSObject
{
	static public boolean isGameCenterAvailable(){
		return false;
	}
	
	static public void addDelegate(Object delegate){
	}
	static public void removeDelegate(Object delegate){
	}
	
	static public GameCenter sharedManager(){
		return null;
	}
	
	public boolean isLocalPlayerAuthenticated(){
		return false;
	}
	
	public void authenticateLocalPlayer(){
	}
	
	public void reportScore(int score, String leaderboardID){
	}
	
	public void reportAchievementIdentifier(String key, float progress)
	{
	}
	
}
