/*
 * Drives the app by hand rather than testing it: it builds MyCarSalonActivity, runs the looper
 * until the menu's start button appears, then for each name in the taps property taps that view,
 * runs the looper, follows any activity started or finished, and prints the visible view tree and
 * a PNG of the screen. A stack of activities stands in for the system's back stack; the last entry
 * is the current one, and the topmost showing dialog of it is where views are looked up. Steps are
 * numbered from 0, and an empty stack ends the run.
 */
package dy.android.at.longmenpie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (see the README), not a test: the surefire run picks only *Test classes, so
 * this runs only when named with -Dtest=Launcher. It starts MyCarSalonActivity at a landscape
 * phone size, runs the looper until the menu shows, prints the visible views and writes a PNG of
 * the window; -Dtaps=id1,id2,... taps those views in order ("back" presses the back key, and a
 * view with no id is named by its class and place, as ImageButton#1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	/**
	 * Activities in the order they were built; the last is the current one, and an empty list
	 * means every activity has finished.
	 */
	private final List<Activity> stack = new ArrayList<Activity>();
	/**
	 * The screenshot folder comes from the launcher.out system property, else target/launcher.
	 */
	private final File outDir = new File(System.getProperty("launcher.out", "target/launcher"));

	@Test
	public void start() throws Exception {
		outDir.mkdirs();
		// Robolectric's MediaPlayer loads a data source only when told its media info, as a device would read it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		stack.add(Robolectric.buildActivity(MyCarSalonActivity.class).setup().get());
		// Up to 300 rounds of 100 ms of looper time wait for the start button to show in the
		// topmost window; the extra 500 ms after lets the menu settle before the first picture.
		for (int i = 0; i < 300 && findByName(top(), "enjoyit_button_start") == null; i++) {
			runLooper(100);
		}
		runLooper(500);
		show(0, "start");
		String taps = System.getProperty("taps", "").trim();
		int step = 1;
		// An empty property means no taps at all; splitting an empty string would otherwise give
		// one empty name.
		for (String name : taps.isEmpty() ? new String[0] : taps.split(",")) {
			tap(name.trim());
			// Each tap gets two seconds of looper time for its timers before activities are
			// followed and the screen shown.
			runLooper(2000);
			followActivities();
			show(step++, name.trim());
			// show has already reported that the program finished, so further taps would have no
			// activity to act on.
			if (stack.isEmpty()) {
				break;
			}
		}
	}

	/** Java timers post to the main looper in real time, so real time passes between idles. */
	private void runLooper(long ms) throws InterruptedException {
		// Sleeps 5 ms of real time per 50 ms of looper time so timer threads get to post before
		// each idle; lengths round up to a multiple of 50.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Throws on an empty stack, so callers check isEmpty first.
	 */
	private Activity current() {
		return stack.get(stack.size() - 1);
	}

	/** The topmost window: the last showing dialog of the current activity, else the activity. */
	private View top() {
		Dialog shown = null;
		// The loop keeps overwriting, so the last showing dialog in the list wins; dialogs whose
		// context unwraps to some other activity are ignored.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && activityOf(d.getContext()) == current()) {
				shown = d;
			}
		}
		return shown != null ? shown.getWindow().getDecorView() : current().getWindow().getDecorView();
	}

	private static Activity activityOf(Context c) {
		// Unwraps ContextWrapper layers until an Activity is found; returns null if the chain ends
		// without one.
		while (!(c instanceof Activity) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	private void tap(String name) {
		if (name.equals("back")) {
			System.out.println("tap back");
			// Back goes to the activity itself, down then up, not to any dialog.
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		View v = findByName(top(), name);
		// Only names shaped as word#number fall back to a search by class; ImageButton#2 starts
		// the counter at 2, the first shown ImageButton brings it to 1 and the second to 0 and is
		// chosen.
		if (v == null && name.matches("\\w+#\\d+")) {
			v = findByClass(top(), name.split("#")[0], new int[] { Integer.parseInt(name.split("#")[1]) });
		}
		if (v == null) {
			System.out.println("tap " + name + ": no such visible view");
			return;
		}
		System.out.println("tap " + name);
		v.performClick();
	}

	/** A started activity is built and shown; a finished one goes, showing the one below. */
	private void followActivities() throws InterruptedException {
		// The shadow hands each started intent out once; only the next one is built per step, and
		// only if it names a component class.
		Intent next = shadowOf(current()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			try {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				stack.add(Robolectric.buildActivity(cls, next).setup().get());
				runLooper(500);
			} catch (ClassNotFoundException e) {
				System.out.println("started " + next + ": no such class");
			}
		}
		// Pops every finishing activity from the top, so several that finish at once are all
		// removed.
		while (!stack.isEmpty() && current().isFinishing()) {
			System.out.println(current().getClass().getSimpleName() + " finished");
			stack.remove(stack.size() - 1);
		}
	}

	private View findByName(View v, String name) {
		// Depth-first, parent before children; the first shown view whose resource name matches is
		// returned.
		if (v.isShown() && v.getId() != View.NO_ID && name.equals(idName(v))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findByName(g.getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A view with no id is named by its class and its place among the visible ones: ImageButton#1. */
	private View findByClass(View v, String cls, int[] count) {
		// The counter is shared across the whole recursion and only shown views of the class
		// decrement it, so places count in tree order.
		if (v.isShown() && v.getClass().getSimpleName().equals(cls) && --count[0] == 0) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findByClass(g.getChildAt(i), cls, count);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String idName(View v) {
		try {
			// Ids with no resource name, such as ones made at run time, throw here and print as
			// "-".
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "-";
		}
	}

	private void show(int step, String label) throws Exception {
		if (stack.isEmpty()) {
			System.out.println("== " + step + " (" + label + "): the program has finished");
			return;
		}
		View root = top();
		System.out.println("== " + step + " (" + label + "): " + current().getClass().getSimpleName()
				+ (root != current().getWindow().getDecorView() ? " + dialog" : ""));
		print(root, "");
		View window = current().getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1x1, since a window not yet laid out has zero size
		// and createBitmap rejects that.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		setDrawingTime(window);
		window.draw(canvas);
		if (root != window) {
			setDrawingTime(root);
			canvas.save();
			// The dialog is drawn centred over the activity window: a 400x200 dialog on 800x480
			// goes at (200, 140).
			canvas.translate((window.getWidth() - root.getWidth()) / 2f, (window.getHeight() - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		// Two-digit step numbers, so step 3 writes screen-03.png.
		File png = new File(outDir, String.format("screen-%02d.png", step));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("window " + window.getWidth() + "x" + window.getHeight() + " -> " + png.getPath());
	}

	/**
	 * Nothing draws the window between frames here, so its drawing time stays 0, before the start
	 * of the views' fade-in; a drawing at 0 would show them transparent.
	 */
	private static void setDrawingTime(View root) throws Exception {
		// mAttachInfo and its mDrawingTime are private framework fields; the view must be
		// attached, or attachInfo is null.
		Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
		attachInfoField.setAccessible(true);
		Object attachInfo = attachInfoField.get(root);
		Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
		drawingTime.setAccessible(true);
		drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
	}

	private void print(View v, String indent) {
		// A view that is not shown is skipped with its whole subtree.
		if (!v.isShown()) {
			return;
		}
		String text = "";
		if (v instanceof TextView) {
			text = " \"" + ((TextView) v).getText() + "\"";
		} else if (v.getContentDescription() != null) {
			text = " [" + v.getContentDescription() + "]";
		}
		// One line per view: id name or "-", class, then its text or content description.
		System.out.println(indent + (v.getId() == View.NO_ID ? "-" : idName(v)) + " "
				+ v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent + "  ");
			}
		}
	}
}
