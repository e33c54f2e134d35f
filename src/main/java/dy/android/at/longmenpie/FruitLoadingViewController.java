/*
 * A loading screen that runs its preloading as a chain of steps. First it queues textures and
 * frame plists for preloading. Then a worker thread loads five DNA plists and posts a progress
 * update to the UI handler after each one. The sound step runs as one runnable on the handler's
 * thread, and when it finishes it calls the inherited startPreload. The two fraction fields are
 * written only inside posted runnables, and the overridden updateBar and updateLabel combine them
 * into one weighted total.
 */
package dy.android.at.longmenpie;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import df.util.enjoysrc.EnjoyLongmenpieUtil;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCTextureManager;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.Loading.LoadingViewController;
import dy.android.at.longmenpie.engine.iPhoneToAndroid.NSNotification;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyManager;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

import java.util.Vector;

public class FruitLoadingViewController extends LoadingViewController {

	protected Handler mUIThreadHandler;
	
	/**
	 * The plist step's fraction, from 0 to 1. It rises by 0.2 after each of the five plist loads
	 * and counts for 40% of the displayed total.
	 */
	private float plistLoadingPercent;
	/**
	 * The fraction of sound effects loaded so far, computed as (i + 1) / count. It counts for 30%
	 * of the displayed total.
	 */
	private float soundLoadingPercent;
	
	public FruitLoadingViewController(Context context) {
		super(context);
	}
	
	public FruitLoadingViewController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FruitLoadingViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void inflateView() {
		super.inflateView();
		
		// The plist fraction is reset at each inflate, so a reused view starts that part of the
		// bar at zero.
		plistLoadingPercent = 0f;

		DCTextureManager.releaseManager();
		
		// preload stf image and frame
		for (int i = 1; i <= 8; i++) {
			// The %02d format pads the index to two digits, so i = 3 queues stf_03.png together
			// with its frame plist stf_03.plist. Eight sheets are queued in total.
			DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", String.format("stf_%02d.png", i)));
			DCTextureManager.sharedManager().addFileToPreloadFrameQueue(GameSetting.getAssetPath("image", String.format("stf_%02d.plist", i)));
		}

		// preload facility images for every level
		for (int i = 1; i <= 8; i++)
			for (int j = 1; j <= 8; j++)
				DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", String.format("dv_%02d_lv%d.png", i, j)));
		
		// preload guest images and frames
		for (int i = 1; i <= 18; i++) {
			// Eighteen guest sheets are queued, each with a texture and a frame plist. Earlier, 64
			// facility images were queued, one for each of the 8 facilities at levels 1 to 8.
			DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", String.format("gue_%02d.png", i)));
			DCTextureManager.sharedManager().addFileToPreloadFrameQueue(GameSetting.getAssetPath("image", String.format("gue_%02d.plist", i)));
		}
    
		// preload special effect
        DCTextureManager.sharedManager().addFileToPreloadTextureQueue(GameSetting.getAssetPath("image", "vfx006.png"));
		
        
		// Must be created here, on the thread running inflateView, and before preloadPlist,
		// because the loader thread posts all progress updates to it.
		mUIThreadHandler = new Handler();

		// This returns at once because the plist loads run on a new thread. Everything after it
		// reaches the UI only through mUIThreadHandler.
		preloadPlist();
	}
	
	private void preloadSound() {
		// The whole sound step runs inside one runnable on the handler's thread, so it starts only
		// after the five plist progress posts queued before it.
		mUIThreadHandler.post(new Runnable() {

			public void run() {
				Vector<String> SoundList = new Vector<String>();
				SoundList.add("car_horn.ogg");
		        SoundList.add("bubble.ogg");
		        SoundList.add("car.ogg");
		        SoundList.add("dayEnd.ogg");
		        SoundList.add("dayStart.ogg");
		        SoundList.add("dragCancel.ogg");
		        SoundList.add("dragStart.ogg");
		        SoundList.add("dragSnap.ogg");
		        SoundList.add("dragSuccess.ogg");
		        SoundList.add("levelUp.ogg");
		        SoundList.add("ratchet.ogg");
		        SoundList.add("washing.ogg");
		        SoundList.add("report.ogg");
		        SoundList.add("PetSalon_Obama_v1.ogg");
		        SoundList.add("MyCarSalon_dailyreport_v1.ogg");
		        SoundList.add("MyCarSalon_endofday_v1.ogg");
		        SoundList.add("MyCarSalon_levelup_v1.ogg");
		        SoundList.add("MyCarSalon_musicbox1_v1.1.ogg");
		        SoundList.add("moneyUp.ogg");
		        SoundList.add("purchase.ogg");
		        SoundList.add("money.ogg");
		        
		        SoundList.add("oilchange.ogg");
		        SoundList.add("alignment.ogg");
		        SoundList.add("carwash.ogg");
		        SoundList.add("changingtire02.ogg");
		        
		        // These five music tracks are loaded before the effects and do not move the
		        // progress fraction.
		        SoundEngine.sharedManager().preloadMusicTrack("MyCarSalon_gameplay1_v1.1.mp3");
		        SoundEngine.sharedManager().preloadMusicTrack("MyCarSalon_gameplay2_v1.1.mp3");
		        SoundEngine.sharedManager().preloadMusicTrack("MyCarSalon_upgrade_v1.1.mp3");
		        SoundEngine.sharedManager().preloadMusicTrack("MyCarSalon_musicbox1_v1.1.mp3");
		        SoundEngine.sharedManager().preloadMusicTrack("MyCarSalon_Halloween_Gameplay_v1.mp3");
		        
				for (int i = 0; i < SoundList.size(); i++) {
					SoundEngine.sharedManager().preloadSoundEffect(SoundList.elementAt(i));
					// There are 25 effects in the list, so after the first one the fraction is
					// 1/25 = 0.04, and after the last it is exactly 1.
					soundLoadingPercent = (i + 1.0f) / SoundList.size();
					// Passing 0 means the middle 0.3 × percent term adds nothing. The bar then
					// shows 0.4 × plist + 0.3 × sound.
					updateBar(0f);
					updateLabel(0f);
				}
				
				// This is reached only after every effect has loaded, which makes the inherited
				// startPreload the last link in the chain.
				startPreload();
			}
		});
	}
	
	private void preloadPlist() {

		// The plists load off the handler's thread, and each progress change is posted back so the
		// view is updated only on that thread.
		new Thread(new Runnable() {
			public void run() {
				// The five loads run in this fixed order. The post after each one raises the plist
				// fraction to 0.2, 0.4, 0.6, 0.8 and 1.0.
				PrettyManager.sharedManager().getDNADict("StaffDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					
					public void run() {
						plistLoadingPercent = 0.2f;
						updateBar(0f);
						updateLabel(0f);
					}
				});
				
				PrettyManager.sharedManager().getDNADict("FacilityDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					
					public void run() {
						plistLoadingPercent = 0.4f;
						updateBar(0f);
						updateLabel(0f);
					}
				});
				
				PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					
					public void run() {
						plistLoadingPercent = 0.6f;
						updateBar(0f);
						updateLabel(0f);
					}
				});
				
				PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					
					public void run() {
						plistLoadingPercent = 0.8f;
						updateBar(0f);
						updateLabel(0f);
					}
				});
				
				PrettyManager.sharedManager().getDNADict("StageDNA.plist");
				mUIThreadHandler.post(new Runnable() {
					
					public void run() {
						plistLoadingPercent = 1.0f;
						updateBar(0f);
						updateLabel(0f);
					}
				});
				
				// This is called from the worker thread, but it only posts. The sound loading
				// therefore runs on the handler's thread after the progress updates already
				// queued.
				preloadSound();
			}
		}).start();
	}
	
	@Override
	public void updateBar(float percent) {
		// Any incoming percent is rescaled into a weighted total. For example, with the plists
		// done, half the sounds loaded and percent 0, the total is 0.4 + 0 + 0.15 = 0.55. With
		// every part complete it reaches 1.0.
		super.updateBar(plistLoadingPercent * 0.4f + 0.3f * percent + soundLoadingPercent * 0.3f);
	}

	@Override
	public void updateLabel(float percent) {
		// This uses the same formula as updateBar, so the label and the bar always show the same
		// value.
		super.updateLabel(plistLoadingPercent * 0.4f + 0.3f * percent + soundLoadingPercent * 0.3f);
	}

	@Override
	public void texturePreloadProgress(NSNotification notification) {
		super.texturePreloadProgress(notification);
	}

	@Override
	public void texturePreloadDidFinish() {
		// The billing call runs before the parent's finish handling.
		EnjoyLongmenpieUtil.timeBilling();
		super.texturePreloadDidFinish();
	}
}
