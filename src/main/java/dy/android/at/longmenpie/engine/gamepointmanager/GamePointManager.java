/*
 * Keeps the player's spendable point balance and a running total of points ever earned, and stores
 * both in the system profile from DCProfileManager. A single shared instance is built on first use
 * and reads both values from the profile at that time. addGamePoint and spendGamePoint change the
 * values, write them back to the profile and post change notifications through
 * NSNotificationCenter. The display names for the point unit are held separately, in singular and
 * plural form, and the right one is picked by count.
 */
package dy.android.at.longmenpie.engine.gamepointmanager;

import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCSystemProfile;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;

import java.util.HashMap;
import java.util.Map;

public class GamePointManager
{
	// game points are stored in the DCProfile system profile
	public static final boolean USE_DC_PROFILE_FOR_STORAGE = true;
	
	/**
	 * Key for the overall total inside the profile's dict; the balance itself is kept in the
	 * profile's gamePoint field instead.
	 */
	public static final String OVERALL_GAMEPOINT_KEY = "OVERALL_GAMEPOINT_KEY";
	public static final String GAMEPOINT_KEY = "GAMEPOINT_KEY";
	
	public static final String OverAllGamePointDidChangeNotification = "OverAllGamePointDidChangeNotification";
	public static final String GamePointDidChangeNotification = "GamePointDidChangeNotification";
	
	private static GamePointManager mGamePointManager = null;
	
	/**
	 * Built on the first call, which is also when the balance and the overall total are read from
	 * the profile.
	 */
	public static GamePointManager sharedManager()
	{
		if (mGamePointManager == null)
		{
			mGamePointManager = new GamePointManager();
		}
		return mGamePointManager;
	}
	
	//----------------------------------------------------
	
	private String mPluralName = null;
	private String mSingularName = null;
	
	private int mGamePoint = 0;
	/**
	 * Rises only on positive additions, so spending never lowers it.
	 */
	private int mOverallGamePoint;
	
	private GamePointManager()
	{
		mGamePoint = DCProfileManager.sharedManager().getSystemProfile().gamePoint;
		
		// A missing key means nothing has been earned yet, so the total starts at 0. Otherwise the
		// stored value is cast to Integer and unboxed.
		if (DCProfileManager.sharedManager().getSystemProfile()
			.dict().objectForKey(OVERALL_GAMEPOINT_KEY) == null)
		{
			mOverallGamePoint = 0;
		}
		else
		{
			mOverallGamePoint = (Integer) DCProfileManager
				.sharedManager().getSystemProfile().dict()
				.objectForKey(OVERALL_GAMEPOINT_KEY);
		}
	}
	
	/**
	 * Uses one string for both forms, so nameByPoint returns it for any count.
	 */
	public void setName(String name)
	{
		mPluralName = name;
		mSingularName = name;
	}
	
	
	public String name(){
		return mPluralName;
	}
	
	public void setNames(String singularName, String pluralName){
		mSingularName = singularName;
		mPluralName = pluralName;
	}
	
	public String singularName()
	{
		return mSingularName;
	}
	
	public String pluralName(){
		return mPluralName;
	}
	
	/**
	 * Only a count of exactly 1 picks the singular form. For example, 0, 2 and -1 all return the
	 * plural name.
	 */
	public String nameByPoint(int point)
	{
		return (point==1) ? singularName() : pluralName();
	}
	
	
	/**
	 * A negative value lowers the balance but leaves the total unchanged. For example, starting
	 * from balance 10 and total 50, add(5) gives 15 and 55, and then add(-3) gives 12 and 55.
	 */
	public void addGamePoint(int point){
		mGamePoint += point;
		if (point > 0){ // add to overall game points
			mOverallGamePoint += point;
		}
		DCSystemProfile sysprofile = DCProfileManager.sharedManager().getSystemProfile();
		sysprofile.gamePoint = mGamePoint;
		sysprofile.dict().setObject(new Integer (mOverallGamePoint), OVERALL_GAMEPOINT_KEY);
		// The dict edit is serialized before the profile is handed back to the manager, so the
		// stored profile carries the new total.
		sysprofile.serializeCachedDict();
		DCProfileManager.sharedManager().setSystemProfile(sysprofile);
		// The overall-total notification fires only when points are earned. The change
		// notification fires for any nonzero value, so add(0) still saves the profile but posts
		// nothing.
		if (point > 0)
		{
			NSNotificationCenter.defaultCenter().postNotification(GamePointManager.OverAllGamePointDidChangeNotification, this, null);
		}
		if (Math.abs(point) > 0)
		{
			NSNotificationCenter.defaultCenter().postNotification(GamePointManager.GamePointDidChangeNotification, this, null);
		}
		
		Map<String, String> para = new HashMap<String, String>();
		para.put("Current Game Points", String.format("%d", mGamePoint));
		para.put("Overall Game Points", String.format("%d", mOverallGamePoint));
	}
	
	
	/**
	 * Negates the argument. spendGamePoint(-5) therefore acts like addGamePoint(5) and raises both
	 * the balance and the total.
	 */
	public void spendGamePoint(int point){
		addGamePoint(-point);
	}
	
	public int gamePoint()
	{
		return mGamePoint; 
	}
	
}
