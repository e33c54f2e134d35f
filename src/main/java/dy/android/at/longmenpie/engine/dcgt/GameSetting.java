/*
 * Static settings shared by the game. The class holds an Android Context stored by setContext. It
 * looks up classes, layouts and drawables by reflection, trying a prefixed name before the plain
 * one, and builds asset paths that choose hd or sd folders. setContext must run before
 * getAssetPath, which reads the screen size and opens assets through that Context. Fixed values
 * sit alongside: volume, the in-game currency name, user-info keys, night and working hours, and
 * transfer amounts.
 */
package dy.android.at.longmenpie.engine.dcgt;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class GameSetting {
	/**
	 * Put before the class name for the first lookup in getClassByName.
	 */
	protected static String CLASS_PREFIX = "";
	/**
	 * Put before layout and drawable names for the first lookup in getLayoutByName and
	 * getDrawableByName.
	 */
	protected static String LAYOUT_PREFIX = "";
	
	/**
	 * A static field that lives as long as the class. getAssetPath dereferences it, so it must be
	 * set first.
	 */
	protected static Context SHARED_CONTEXT = null;
	public static void setContext(Context c)
	{
		SHARED_CONTEXT = c;
	}
	public static Context getContext()
	{
		return SHARED_CONTEXT;
	}
	
	public static final float BGMVolume = 1.5f;
	public static final String GAMEPOINT_SINGULARNAME = "元宝";
	public static final String GAMEPOINT_PLURALNAME = "元宝";
	
	// total user information
	public static final String GAME_USERINFO_PIC_KEY = "GAME_USERINFO_PIC_KEY";
	public static final String GAME_USERINFO_TITLE_KEY = "GAME_USERINFO_TITLE_KEY";
	public static final String GAME_USERINFO_NAME_KEY = "GAME_USERINFO_NAME_KEY";
	public static final String GAME_USERINFO_DESC_KEY = "GAME_USERINFO_DESC_KEY";
	public static final String GAME_USERINFO_MONEY_KEY = "GAME_USERINFO_MONEY_KEY";
	public static final String GAME_USERINFO_GAMEPOINT_KEY = "GAME_USERINOF_GAMEPOINT_KEY";
	
	
	// Which class to use
	public static Class<?> AutoClass(String className){
		return getClassByName(className);
	}
	
	// Which layout to use
	public static int AutoLayout(String layoutName){
		return getLayoutByName(layoutName);
	}
	
	public static Class<?> getClassByName(String className)
	{
		// Passes the same name as the fallback, so a class missing under the prefix is retried
		// under its plain name.
		return getClassByName(className, className);
	}
	
	public static Class<?> getClassByName(String className, String defaultClassName)
	{
		Class<?> cls = null;
		try {
		// With a prefix "x." and name "Foo", this tries "x.Foo" first and then falls back to
		// "Foo".
		cls = Class.forName(getClassPrefix() + className);
		 } catch (ClassNotFoundException ex) {
			 try {
		cls = Class.forName(defaultClassName);
			 } catch (ClassNotFoundException e)
			 {
				// When both lookups fail, the method logs and returns null, so callers must check
				// the result.
				Log.e("GameSetting", "Class " + defaultClassName + "not found");
				 ex.printStackTrace();
			 }
		}
		
		return cls;
	}
	
	public static String getClassPrefix(){
		return CLASS_PREFIX;
	}
	
	public static String getLayoutPrefix(){
		return LAYOUT_PREFIX;
	}
	
    public static int getLayoutByName(String name) {
    	// Returned as -1 when neither the prefixed nor the plain field exists in R.layout.
    	int layoutId = -1;
        try {
            // Prefixed layout first, then the plain name
            layoutId = R.layout.class.getDeclaredField(GameSetting.getLayoutPrefix() + name).getInt(null);
        } catch (Exception ex) {
            try {
            	// Reads the static int field of the generated R.layout class. getInt(null) works
            	// because the field is static.
            	layoutId = R.layout.class.getDeclaredField(name).getInt(null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        }
        return layoutId;
    }
    
	/**
	 * Obtain resource id in R by Name
	 */
	public static int getDrawableByName(String resName) {
		// Returned as -1 when neither name exists in R.drawable.
		int resId = -1;
		try {
			// add prefix to resource name
			String fileName = getLayoutPrefix() + resName;
			resId = R.drawable.class.getDeclaredField(fileName).getInt(null);
		} catch (Exception ex) {
			try {
				resId = R.drawable.class.getDeclaredField(resName).getInt(null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return resId;
	}
    
	// Auto detect will load SD resources if the screen is smaller than 640x480
	public static boolean DETECT_HD = GlobalConfig.ENABLE_HD_DETECT;
	public static boolean USING_HD_ASSETS = GlobalConfig.DEFAULT_USE_HD;
	public static String getAssetPath(String assetType, String filename) {
		String workPath = "";
		
		// Obtain the screen size of the device and find out what images to load
	    DisplayMetrics metrics = new DisplayMetrics();
	    Display display = ((WindowManager) SHARED_CONTEXT.getSystemService(
	        Context.WINDOW_SERVICE)).getDefaultDisplay();
	    display.getMetrics(metrics);
	    int width = display.getWidth();
	    int height = display.getHeight();
	    
	    // With detection on and HD assets on, an 800x480 screen gets hd/ and a 480x320 screen gets
	    // sd/. With detection off, USING_HD_ASSETS alone decides.
	    boolean canUseHD = false;
	    if (DETECT_HD == true)
	    {
	 	   if (USING_HD_ASSETS == true) // only enable detection if assets are HD
	 	   {
	 		   if (width >= 640 && height >= 480)
	 		   {
	 			   canUseHD = true;
	 		   }
	 	   }
	    }
	    else
	    {
	 	   canUseHD = USING_HD_ASSETS;
	    }
	    
	    if ( canUseHD == true && USING_HD_ASSETS== true)
	    {
	 	   workPath = workPath + "hd/";
	    }
	    else
	    {
	 	   workPath = workPath + "sd/";
	    }
	    
	    // For example, ("image", "bg.png") on an HD-capable setup gives "hd/images/bg.png".
	    if ("image".equals(assetType))
	    {
	 	   workPath = workPath + "images";
	    }
	    else if ("bgm".equals(assetType))
	    {
	 	   workPath = workPath + "bgm";
	    }
	    else if ("sfx".equals(assetType))
	    {
	 	   workPath = workPath + "sfx";
	    }
	    else if ("map".equals(assetType))
	    {
	 	   workPath = workPath + "map";
	    }
	    
	    workPath = workPath + "/" + filename;
	    
	    // Probes the HD file by opening it and reading one byte. On IOException the path drops
	    // back to the sd folder.
	    if (canUseHD == true)
	    {
	 	   // test file availability
	 	   try {
	 	       InputStream is = SHARED_CONTEXT.getAssets().open(workPath);
	 	       is.read();
	 	       is.close();
	 	   } catch (IOException e) {
	 		   // canUseHD is only true when USING_HD_ASSETS is, so the path starts with "hd/".
	 		   // replaceFirst therefore swaps that leading folder.
	 		   workPath = workPath.replaceFirst("hd", "sd");
	 	   }
	    }
	    
		return workPath;
	}
	
    /**
     * Reports only the USING_HD_ASSETS flag and checks no files.
     */
    public static boolean isHDExist()
	{
		   if (USING_HD_ASSETS == true)
		   {
			   
			  return true;
		   }
		   return false;
	}
	
	public static String getSharedAssetPath(String assetType, String filename)
	{
		   String workPath = "shared/";
		   
		    if ("bgm".equals(assetType))
		    {
		 	   workPath = workPath + "bgm/";
		    }
		    else if ("sfx".equals(assetType))
		    {
		 	   workPath = workPath + "sfx/";
		    }
		    else if ("map".equals(assetType))
		    {
		 	   workPath = workPath + "map/";
		    }
		    else if ("staff".equals(assetType))
		    {
		 	   workPath = workPath + "staff/";
		    }
		    
		    return workPath + filename;
	}
	
	public static final float NIGHT_ALPHA = 0.3f;
	public static final int NIGHT_START = 18; // hour
	public static final int NIGHT_END = 19; // hour
	public static final int WORKINGHOUR_START = 9;
	public static final int WORKINGHOUR_END = 18;
	public static final int TRANSFER_OUTPUT_MONEY = 500;
	public static final int TRANSFER_INPUT_GAMEPOINTS = 10;
	public static final int TIME_OF_ONE_DAY = 150;
}
