/*
 * Checks the UIKit-style wrappers that build Android views. A UILabel or UITextField made off the
 * main thread has no _view until the main looper runs; text set before then shows once the view
 * exists. UIButton calls a target method named in addTarget, UIImageView takes its frame from its
 * image, and UIAlertView shows a dialog.
 */
package dy.android.at.longmenpie.engine.iPhoneToAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.cocos2d.types.CGRect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dUITest {
	/**
	 * addTarget below names "clicked", so this method must keep that name and clicks counts its
	 * calls.
	 */
	public int clicks;

	public void clicked() {
		clicks++;
	}

	@Test
	public void wrappersMakeTheirViewsOnTheUiThread() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The wrappers build their views from NSObject.sharedActivity, so it is set before any of
		// them is made.
		NSObject.sharedActivity = activity;
		final Object[] made = new Object[2];
		Thread worker = new Thread(new Runnable() {
			public void run() {
				UILabel label = new UILabel(CGRect.make(0, 0, 50, 20));
				label.setText("hello");
				made[0] = label;
				made[1] = new UITextField(CGRect.make(0, 0, 50, 20));
			}
		});
		worker.start();
		worker.join();
		UILabel label = (UILabel) made[0];
		// The view is posted to the main looper and does not exist until the looper runs.
		assertNull(label._view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ((TextView) label._view).getText().toString());
		assertTrue(((UITextField) made[1])._view instanceof EditText);

		UIButton button = new UIButton();
		((Button) button._view).performClick();
		button.addTarget(this, "clicked", UIButton.UIControlEventTouchUpInside);
		((Button) button._view).performClick();
		assertEquals(1, clicks);

		UIImageView image = new UIImageView(new UIImage(new BitmapDrawable(activity.getResources(),
				Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888))));
		assertTrue(image._view instanceof ImageView);
		// The frame's width is the bitmap's 12 pixels.
		assertEquals(12, image.getFrame().size.width, 0);
		assertTrue(new UIImageView()._view instanceof ImageView);

		new UIAlertView("Title", "Message", null, "OK").show();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
