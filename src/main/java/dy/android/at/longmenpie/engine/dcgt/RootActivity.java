/*
 * Hosts the whole game in one activity. It stacks a UI layer above the OpenGL surface that
 * DCGraphicEngine supplies, relays lifecycle events as NSNotificationCenter posts, and swaps
 * full-screen sub view controllers according to the program state. A change is requested through
 * setNextProgramState, which after a timer delay switches to the UI thread and fades the current
 * controller out; gotoNextProgramState then builds the next controller by reflection and fades it
 * in. mInTransition keeps a single transition in flight, and later requests only replace its
 * target state. Pause and resume switch the cocos2d director and the sound receiver's active flag.
 */
package dy.android.at.longmenpie.engine.dcgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import df.util.enjoysrc.EnjoyLongmenpieUtil;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCGraphicEngine;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.dcgt.stage.StageViewController;
import dy.android.at.longmenpie.engine.dcgt.standardviewcontroller.StandardViewController;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCProfileManager;
import dy.android.at.longmenpie.engine.dcgt.storage.dcprofile.DCSystemProfile;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSDictionary;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotificationCenter;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSObject;
import dy.android.at.longmenpie.engine.sound.SoundEngineScreenStateReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class RootActivity extends Activity
{	
	// クライアントへのリレー
	public static final String ApplicationOnCreate = "ApplicationOnCreate";
	/**
	 * Notification names posted with this activity as sender and null data; the code shown posts
	 * ApplicationOnStart from onCreate, ApplicationOnResume from onResume and ApplicationOnDestroy
	 * from onDestroy.
	 */
	public static final String ApplicationOnStart = "ApplicationOnStart";
	public static final String ApplicationOnRestart = "ApplicationOnRestart";
	public static final String ApplicationOnResume = "ApplicationOnResume";
	public static final String ApplicationOnPause = "ApplicationOnPause";
	public static final String ApplicationOnStop = "ApplicationOnStop";
	public static final String ApplicationOnDestroy = "ApplicationOnDestroy";
	
	/**
	 * Top-level content view; the GL surface is attached to it before mRootUIView is added, so the
	 * UI layer is drawn above the surface.
	 */
	protected RelativeLayout mRootView; // GUI用
	/**
	 * Parent of the current sub view controller; it is removed and re-added around every engine
	 * attach so it stays the last child of mRootView.
	 */
	protected RelativeLayout mRootUIView; // GUI用
	/**
	 * Controller for curProgramState; null before the first transition completes or when
	 * construction failed. It is cleaned up here on removal or destroy.
	 */
	protected StandardViewController mSubViewController;
	/**
	 * Target of the pending transition; reset to PROGRAM_NONE_STATE once gotoNextProgramState has
	 * applied it.
	 */
	protected PROGRAM_STATE nextProgramState; 
	protected PROGRAM_STATE curProgramState;
	protected PROGRAM_STATE prevProgramState;
	/**
	 * True from the moment a transition timer is scheduled until gotoNextProgramState runs; while
	 * it is true, further requests only change nextProgramState.
	 */
	protected boolean mInTransition;
	private Handler	mUIThreadHandler;
	private CCGLSurfaceView mGLSurfaceView; // OpenGL用
	/**
	 * Timer of the latest onPause, kept so onResume can cancel the delayed reset of the sound
	 * flag.
	 */
	private Timer mPauseTimer;
	public static int selectedPackage;
	/**
	 * Registered in onCreate for screen-off and user-present broadcasts and unregistered in
	 * onDestroy.
	 */
	protected BroadcastReceiver mScreenStateReceiver;
	
	protected final static int googleCheckout=2;

	// Mopub 
	protected int mMopubAlignment;
	
	protected Button mOfferWallCloseButton;
	protected ViewGroup mOfferWallViewController;

	protected ListView mListView;
	
	protected final String hookname = "TestingForMyCarSalon";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInTransition = false;
		
		// APP切換サポートのreceiver
		final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		theFilter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenStateReceiver = new SoundEngineScreenStateReceiver();
		registerReceiver(mScreenStateReceiver, theFilter);
		
		// ここで、デバイスの画面サイズ情報を入手します。
		final Display display = getWindowManager().getDefaultDisplay();
		// 画面サイズはすでに合ってある可変数中に置かれます。
		GameUnit.setDeviceScreenSize(display.getWidth(),display.getHeight());
		NSObject.sharedActivity = this;
		DCProfileManager.setContext(getApplicationContext());
		// で、タイトルは要らない
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Like requestWindowFeature above, these window settings must come before setContentView;
		// the window is full screen and keeps the screen on while shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // GUI用のビューコンテナを入手
        mRootView = new RelativeLayout(getApplicationContext());
        
        mRootUIView = new RelativeLayout(getApplicationContext());
        
        // Attaching the engine first places the GL surface in mRootView ahead of mRootUIView, so
        // the UI layer added later lies on top of it.
        DCGraphicEngine.sharedManager().attachToView(mRootView,this);
        mGLSurfaceView = DCGraphicEngine.sharedManager().getCCGLSurfaceView();
        // Appがスタートされているとのメッセージを全部に送る
        NSNotificationCenter.defaultCenter().postNotification(RootActivity.ApplicationOnStart,this,null);
        // FPSのディスプレイの如く
        CCDirector.sharedDirector().setDisplayFPS(false);
        // ビューにスクリーン解像度をシステムに伝えます。
        CCDirector.sharedDirector().setScreenSize(GameUnit.getDeviceScreenSize().width,GameUnit.getDeviceScreenSize().height);

        //　サブコントローラーの為に親コントローラーが必要。
        mRootView.addView(mRootUIView);
        // メインビューのセット
        setContentView(mRootView);
		        
      	// 最後にプレイに使用、あるいは作成されたプロファイルをカレントに
        DCProfileManager.sharedManager().setCurrentProfileIndex(DCProfileManager.sharedManager().getSystemProfile().curProfileIndex);
      		
        // No controller exists yet, so after the default 10 ms delay fadeOutSubViewController goes
        // straight to gotoNextProgramState and builds the title controller.
        setNextProgramState(PROGRAM_STATE.PROGRAM_TITLE_STATE);
        
        //以下のコードはOSのメッセージとは関係がない振る舞いをUIThread上で行わせたい時に使います。
        mUIThreadHandler = new Handler();
        
        GamePointManager.sharedManager().setNames(GameSetting.GAMEPOINT_SINGULARNAME, GameSetting.GAMEPOINT_PLURALNAME);
	}
	
	/**
	 * Repeats the engine attach while keeping mRootUIView as the last child of mRootView, and
	 * returns the surface the engine holds after the attach.
	 */
	public CCGLSurfaceView reattachOpenGLView()
	{
	       mRootView.removeView(mRootUIView); // GUI用
	       DCGraphicEngine.sharedManager().attachToView(mRootView,this);
	       mRootView.addView(mRootUIView); // GUI用
		 return DCGraphicEngine.sharedManager().getCCGLSurfaceView();
	}
	
	@Override
	public void onStart() {
		// After onCreate, mRootUIView already sits in mRootView, and addView below would fail for
		// a view that still has a parent. Removing it first and re-adding it after the attach
		// keeps the UI layer above the GL surface on every start.
		if(mRootUIView != null && mRootUIView.getParent() != null)
		{
			mRootView.removeView(mRootUIView); // GUI用
		}
		DCGraphicEngine.sharedManager().attachToView(mRootView,this);
		mRootView.addView(mRootUIView); // GUI用
		super.onStart();
	}
	
	@Override
	public void onPause() {
        super.onPause();
        // The director is paused together with the activity and resumed in onResume.
        CCDirector.sharedDirector().onPause();

        // The flag is cleared on the Timer thread 500 ms after the pause, not at once; a resume
        // before then cancels it.
        final Timer myTimer = new Timer();
        mPauseTimer = myTimer;
        myTimer.schedule(new TimerTask() {
     
           public void run() {
              SoundEngineScreenStateReceiver.active = false;
              // Cancelling inside the task ends this one-shot Timer's thread once it has run.
              myTimer.cancel();
           }
         }, 500);
	}
	 @Override
	    public void onRestart() {
	        super.onRestart();
	    }
	
	@Override
	public void onResume() {
        super.onResume();
        // Stops a pending flag reset when the pause lasted less than 500 ms; if the reset already
        // ran, the flag is set back to true at the end of this method.
        if (mPauseTimer != null) mPauseTimer.cancel();

        NSNotificationCenter.defaultCenter().postNotification(RootActivity.ApplicationOnResume,this,null);

        CCDirector.sharedDirector().onResume();
        
        // Only a stage controller is told to pause, and it is told on every resume, including the
        // first one after onCreate when a stage is shown.
        if (mSubViewController instanceof StageViewController)
        {
        	((StageViewController)mSubViewController).pause();
        }
        SoundEngineScreenStateReceiver.active = true;

	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubViewController != null)
		{
			// The controller is cleaned up before the destroy notification is posted and before
			// the engine is stopped.
			mSubViewController.cleanup();
			mSubViewController = null;
		}
		// 他のオブジェクトにApplicationがDestroyされたことを知らせる
	    NSNotificationCenter.defaultCenter().postNotification(RootActivity.ApplicationOnDestroy,this,null);
	    DCGraphicEngine.sharedManager().detachAndStop();
	    unregisterReceiver(mScreenStateReceiver);
	    
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key never closes the activity directly. It opens a confirmation dialog and
	    // returns true, so the default back handling is skipped.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
     	    // 本当に終了するの？と聞いてくるyesNo
    		DCSystemProfile sysProfile= DCProfileManager.sharedManager().getSystemProfile();
    		NSDictionary coinBonusData= (NSDictionary)sysProfile.dict().getData("CoinBonusData");
    		String content;
    		// With an after4day entry in the system profile's CoinBonusData, the plain exit text
    		// is shown; if the dictionary or the entry is missing, the bonus variant is shown.
    		if (coinBonusData != null && coinBonusData.getData("after4day") != null)
    			content = this.getString(R.string.ui_exit_msg);
    		else
    			content = this.getString(R.string.ui_exit_msg_bonus);
    		
    	    builder.setMessage(content)
    	           .setCancelable(false)
    	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
   				    	// Confirming stops the utility's time handler and finishes the activity;
   				    	// the teardown itself then happens in onDestroy.
   				    	EnjoyLongmenpieUtil.stopTimeHandler();
    	        	   	
    	        	  System.runFinalization();
   	                   	  finish();
    	               }
    	           })
    	           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
    	               public void onClick(DialogInterface dialog, int id) {
    	                    dialog.cancel();
    	               }
    	           });
    		AlertDialog exitDialog = builder.create();
    		exitDialog.show();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);    
	}
    
	
	public PROGRAM_STATE getPreviousProgramState()
	{
		return prevProgramState;
	}
    
	public PROGRAM_STATE getCurrentProgramState()
	{
		return curProgramState;
	}
	
	public void setNextProgramState(PROGRAM_STATE nextstate)
	{
		// Uses a default delay of 10 ms before the fade-out starts.
		setNextProgramState(nextstate, 10);
	}
	
	/**
	 * delay is the time in ms before the fade-out starts.
	 */
	public void setNextProgramState(PROGRAM_STATE nextstate, long delay)
	{
		// Always overwritten, even during a transition. For example, requests for MAP and then
		// STAGE made before the timer fires end in STAGE with a single fade.
		nextProgramState = nextstate;
		if (!mInTransition)
		{
			mInTransition = true;
			final Timer myTimer = new Timer();
			// Timer callbacks run on a background thread, and the fade touches views, so it is
			// forwarded to the UI thread. Cancelling the Timer inside run ends its thread after
			// this one-shot task.
			myTimer.schedule(new TimerTask() 
			{
	            public void run() 
				{
	               myTimer.cancel();
	               runOnUiThread(new Runnable()
	               {
	            	   public void run()
	            	   {
	            		   // GUIを消す
	            		   fadeOutSubViewController();
	            	   }
	               });
	            }
				}, delay);
		}
	}
	
	// サブコントローラーをフェードアウト
	public void fadeOutSubViewController()
	{
		// With no controller there is nothing to fade, so the transition is applied at once.
		if (mSubViewController == null)
		{
			gotoNextProgramState();
		}
		else
		{
			AlphaAnimation faAnime = new AlphaAnimation(1.0f, 0.0f);
			// FillAfter holds the view at alpha 0 after the animation, so it does not reappear
			// before gotoNextProgramState removes it.
			faAnime.setFillAfter(true);
			faAnime.setAnimationListener(new Animation.AnimationListener(){

				public void onAnimationEnd(Animation animation) {
					// Runs on the UI thread once the fade completes and performs the actual
					// switch.
					gotoNextProgramState();
				}
				public void onAnimationRepeat(Animation animation) {}// don't care
				public void onAnimationStart(Animation animation) {}// don't care 
			});
			mSubViewController.startAnimation(faAnime);
		}
	}
	
	public void gotoNextProgramState()
	{
		// Cleared before the new controller is built, so a request made during its construction
		// schedules a transition of its own.
		mInTransition = false;
		StandardViewController newsubviewcontroller = null;
		// A PROGRAM_NONE_STATE target means nothing is pending, and the call then only clears
		// mInTransition.
		if (nextProgramState != PROGRAM_STATE.PROGRAM_NONE_STATE)
		{
			// 今のサブコントローラーを削除します。
			removeSubViewController();
			// ローカル変数
			Class              viewControllerClass;
			Constructor        constructor;
			
			// Each case gets its class from GameSetting.getClassByName and needs a public
			// constructor taking a Context; TITLE and MAINMENU build the same menu class. Any
			// reflection exception is only printed, and newsubviewcontroller stays null.
			try
			{				
				// クラスをロードし、そのクラスに見合った引数を渡し、コンストラクタを作成
				// もし、サブタイプにピッタシはまればここにキャスト
				switch (nextProgramState)
				{
				case PROGRAM_TITLE_STATE:
					viewControllerClass = GameSetting.getClassByName("MenuViewController","df.util.enjoysrc.EnjoyMenuViewController"); 
					constructor = viewControllerClass.getConstructor(Context.class);
					// 作成されたコントローラーをインスタンス化し、ルートコントローラーをセットした。
					newsubviewcontroller = (StandardViewController)constructor.newInstance(this);
					newsubviewcontroller.setRootViewController(this);
					break;
				case PROGRAM_MAINMENU_STATE:
					viewControllerClass = GameSetting.getClassByName("MenuViewController","df.util.enjoysrc.EnjoyMenuViewController"); 
					constructor = viewControllerClass.getConstructor(Context.class);
					// 作成されたコントローラーをインスタンス化し、ルートコントローラーをセットした。
					newsubviewcontroller = (StandardViewController)constructor.newInstance(this);
					newsubviewcontroller.setRootViewController(this);
					break;				
				case PROGRAM_MAP_STATE:
					viewControllerClass = GameSetting.getClassByName("MapViewController","dy.android.at.longmenpie.engine.dcgt.map.MapViewController"); 
					constructor = viewControllerClass.getConstructor(Context.class);
					// 作成されたコントローラーをインスタンス化し、ルートコントローラーをセットした。
					newsubviewcontroller = (StandardViewController)constructor.newInstance(this);
					newsubviewcontroller.setRootViewController(this);
					break;
				case PROGRAM_LOADING_STATE:
					viewControllerClass = GameSetting.getClassByName("LoadingViewController","dy.android.at.longmenpie.engine.dcgt.Loading.LoadingViewController"); 
					constructor = viewControllerClass.getConstructor(Context.class);
					// 作成されたコントローラーをインスタンス化し、ルートコントローラーをセットした。
					newsubviewcontroller = (StandardViewController)constructor.newInstance(this);
					newsubviewcontroller.setRootViewController(this);
					break;
				case PROGRAM_STAGE_STATE:
					viewControllerClass = GameSetting.getClassByName("StageViewController","dy.android.at.longmenpie.engine.dcgt.stage.StageViewController"); 
					constructor = viewControllerClass.getConstructor(Context.class);
					// 作成されたコントローラーをインスタンス化し、ルートコントローラーをセットした。
					newsubviewcontroller = (StandardViewController)constructor.newInstance(this);
					newsubviewcontroller.setRootViewController(this);
					break;
				// States without a case get no controller, and the view area stays empty.
				default:
					newsubviewcontroller = null;
					break;
				}
				}catch (SecurityException e) {
			       e.printStackTrace();
			   }catch (NoSuchMethodException e) {
			       e.printStackTrace();
			   }catch (IllegalArgumentException e) {
			       e.printStackTrace();
			   }catch (InstantiationException e) {
			       e.printStackTrace();
			   }catch (IllegalAccessException e) {
			       e.printStackTrace();
			   }catch (InvocationTargetException e) {
			       e.printStackTrace();
			   }
			// The states shift whether or not a controller was built. Example: cur TITLE, next MAP
			// gives prev TITLE, cur MAP, next PROGRAM_NONE_STATE.
			prevProgramState = curProgramState;
			curProgramState = nextProgramState;
			nextProgramState = PROGRAM_STATE.PROGRAM_NONE_STATE;
			mSubViewController = newsubviewcontroller;
			// ビューがあれば追加
			if (mSubViewController != null)
			{
				// The new controller joins the UI layer before fadeInSubViewController, which
				// needs it to be non-null.
				mRootUIView.addView(mSubViewController);
					// 増えたサブコントローラーを見える
				fadeInSubViewController();
			}
		}
	}
	
	// サブコントローラーをフェードイン
	public void fadeInSubViewController()
	{
		// Precondition: mSubViewController is non-null; the shown code calls this only right after
		// the controller has been added.
		AlphaAnimation faAnime = new AlphaAnimation(0.0f, 1.0f);
		faAnime.setFillAfter(true);
		mSubViewController.startAnimation(faAnime);
	}
	
	public void removeSubViewController()
	{
		if (mSubViewController != null)
		{
			// もしサブコントローラーの親が本当にmRootUIViewならそいつを外す(なければ追加されているとヤバッしょ)
			if (mSubViewController.getParent().equals(mRootUIView))
				mRootUIView.removeView(mSubViewController);
			mSubViewController.cleanup();
			mSubViewController = null;
		}
	}
		
	public void showAchievements()
	{
	}
	
	public void addPoints(final int points)
	{
		// Credits go straight to GamePointManager; onUpdatesAvailable below uses this to grant
		// refunds.
		GamePointManager.sharedManager().addGamePoint(points);
	}
	
	// muneris関係ルーチン
    public boolean onUpdatesAvailable(String currency, final Map<String, Object> refundStatus) {
            // The work is posted to the UI thread because it shows a dialog, so this method
            // returns true before the credits are added. refundStatus must hold an Integer under
            // credits. For credits 5, the message is 5, then the point name GamePointManager gives
            // for 5, then the reason text.
            runOnUiThread(new Runnable() {
                    public void run() {
                            Log.d("Muneris",String.valueOf(refundStatus.get("reason"))+", credits="+(Integer) refundStatus.get("credits"));
                            int refundCredit=(Integer) refundStatus.get("credits");
                            addPoints(refundCredit);
                            AlertDialog.Builder builder = new AlertDialog.Builder(RootActivity.this);
                            builder.setTitle("").setMessage(String.format("%d%s%s", refundCredit,GamePointManager.sharedManager().nameByPoint(refundCredit),refundStatus.get("reason"))).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    	          @Override
								public void onClick(DialogInterface dialog, int which) {}
                            });
                            
                            AlertDialog alert = builder.create();
                            alert.show();                                
                    }
            });
            return true;
    }

    public void showCustomerServiceReport() {
    	mUIThreadHandler.post(new Runnable()
        {
        	@Override
        	public void run()
        	{
        	}
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Chartboost関係ルーチン
    public void didClickInterstitial(View view) {
    }

    public void didClickMoreApps(View view) {
    }

    public void didCloseInterstitial(View view) {
    }

    public void didCloseMoreApps(View view) {
    }

    public void didDismissInterstitial(View view) {
    }

    public void didDismissMoreApps(View view) {
    }

    /**
     * These three callbacks each log their name and always return true.
     */
    public boolean shouldDisplayInterstitial(View view) {
            Log.d("ChartBoost", "shouldDisplayInterstitial called");
            return true;
    }

    public boolean shouldDisplayMoreApps(View view) {
            Log.d("ChartBoost", "shouldDisplayMoreApps called");
            return true;
    }

    public boolean shouldRequestInterstitial() {
            Log.d("ChartBoost", "shouldRequestInterstitial called");
            return true;
    }
	
}
