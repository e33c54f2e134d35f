// Stand-in for the cocos2d-android engine (org.cocos2d), which no registry serves: only the members
// this program calls, written from its callers. It draws nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Runs one scene. While a scene runs and the director is not paused, a Handler on the main looper
 * ticks it about 60 times a second: the scheduler gets the time passed since the last tick, which
 * calls the scheduled selectors and steps the running actions.
 */
public class CCDirector {
	/** Milliseconds between ticks. */
	public static final long FRAME_INTERVAL = 16;

	/** The activity of the attached view; assets are read through it. */
	public static Activity theApp;

	private static CCDirector _sharedDirector;

	/**
	 * The ticks run on the main looper, whereas cocos2d's director steps the scene from the
	 * GLSurfaceView renderer's onDrawFrame on the GL thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			mainLoop();
		}
	};
	private View openGLView;
	private CCScene runningScene;
	private CGSize winSize = CGSize.make(0, 0);
	private boolean paused;
	private long lastTick;

	public static CCDirector sharedDirector() {
		if (_sharedDirector == null) {
			_sharedDirector = new CCDirector();
		}
		return _sharedDirector;
	}

	public void attachInView(View view) {
		openGLView = view;
		theApp = (Activity) view.getContext();
		if (winSize.width == 0 && winSize.height == 0) {
			winSize = CGSize.make(view.getWidth(), view.getHeight());
		}
	}

	public Activity getActivity() {
		return theApp;
	}

	public void setScreenSize(float width, float height) {
		winSize = CGSize.make(width, height);
	}

	public CGSize winSize() {
		return CGSize.make(winSize.width, winSize.height);
	}

	/** The stand-in draws nothing, so there is no rate to show. */
	public void setDisplayFPS(boolean display) {
	}

	/** A running scene leaves (and is cleaned up), the new one enters and the ticks go on. */
	public void runWithScene(CCScene scene) {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
		runningScene = scene;
		scene.onEnter();
		startAnimation();
	}

	/** The scene leaves and the ticks stop. */
	public void end() {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
			runningScene = null;
		}
		stopAnimation();
	}

	public void onPause() {
		paused = true;
		stopAnimation();
	}

	public void onResume() {
		paused = false;
		if (runningScene != null) {
			startAnimation();
		}
	}

	/** (Re)starts the ticks, counting time from now. */
	private void startAnimation() {
		if (!paused) {
			handler.removeCallbacks(tick);
			lastTick = SystemClock.uptimeMillis();
			handler.postDelayed(tick, FRAME_INTERVAL);
		}
	}

	private void stopAnimation() {
		handler.removeCallbacks(tick);
	}

	private void mainLoop() {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastTick) / 1000.0f;
		lastTick = now;
		handler.postDelayed(tick, FRAME_INTERVAL);
		CCScheduler.sharedScheduler().tick(dt);
	}

	/**
	 * A point of the view (y down from the top) in GL coordinates (y up from the bottom), scaled
	 * from the view's size to the screen size when the view has been laid out.
	 */
	public CGPoint convertToGL(CGPoint uiPoint) {
		float viewW = (openGLView != null) ? openGLView.getWidth() : 0;
		float viewH = (openGLView != null) ? openGLView.getHeight() : 0;
		if (viewW == 0 || viewH == 0) {
			return CGPoint.make(uiPoint.x, winSize.height - uiPoint.y);
		}
		return CGPoint.make(uiPoint.x * winSize.width / viewW, (viewH - uiPoint.y) * winSize.height / viewH);
	}
}
