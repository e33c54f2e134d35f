/*
 * Shows a settings screen with two toggle buttons, one for background music and one for sound
 * effects. initVolumeStatus reads both flags from DataManager before setContent runs, because
 * setContent picks each button's image from them. Each click on a toggle flips its flag and swaps
 * its image. Every click, on any view, then stores both flags and applies them to SoundEngine.
 */
package df.util.enjoysrc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dy.android.at.longmenpie.engine.dcgt.storage.DataManager;
import dy.android.at.longmenpie.engine.sound.SoundEngine;
import dy.android.at.longmenpie.qxkz.dydxmod.R;

public class EnjoyLongmenpieSetting extends EnjoyLongmenpieBase {
	private boolean musicStatus;
	private boolean soundStatus;
	private ImageButton musicImageButton;
	private ImageButton soundImageButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImage(R.drawable.shezhi);
		initVolumeStatus();
		setContent();
	}

	private void initVolumeStatus() {
		// Missing keys default to true, so music and sound start enabled on a first run.
		musicStatus = DataManager.getBoolForKey("BGM_ENABLE_KEY", true);
		soundStatus = DataManager.getBoolForKey("SFX_ENABLE_KEY", true);
	}

	protected void setTitleImage(int titleImageId) {
		super.setTitleImage(titleImageId);
	}

	protected void setContent() {
		LinearLayout contentLinearLayout = new LinearLayout(this);
		contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		musicImageButton = new ImageButton(this);
		// The _0 image marks an enabled setting and the _1 image a disabled one; onClick keeps the
		// same mapping.
		if (musicStatus) {
			musicImageButton.setBackgroundResource(R.drawable.youxiyinyue_0);
		} else {
			musicImageButton.setBackgroundResource(R.drawable.youxiyinyue_1);
		}
		LinearLayout.LayoutParams musicImageButtonParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only the music button has a 30 px bottom margin, which spaces it from the sound button
		// below.
		musicImageButtonParams.setMargins(0, 0, 0, 30);
		musicImageButton.setLayoutParams(musicImageButtonParams);
		musicImageButton.setOnClickListener(this);
		contentLinearLayout.addView(musicImageButton);

		soundImageButton = new ImageButton(this);
		if (soundStatus) {
			soundImageButton.setBackgroundResource(R.drawable.youxiyinxiao_0);
		} else {
			soundImageButton.setBackgroundResource(R.drawable.youxiyinxiao_1);
		}
		LinearLayout.LayoutParams soundImageButtonParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		soundImageButtonParams.setMargins(0, 0, 0, 0);
		soundImageButton.setLayoutParams(soundImageButtonParams);
		soundImageButton.setOnClickListener(this);
		contentLinearLayout.addView(soundImageButton);

		baseRelativeLayout.addView(contentLinearLayout, contentLayoutParams);
	}
	
	/**
	 * super.onClick runs first, so the return button still finishes the activity; the stores below
	 * run on every click, including that one, and re-save unchanged values. Example: with music
	 * on, a click on the music button shows youxiyinyue_1, stores false under BGM_ENABLE_KEY and
	 * disables the music track.
	 */
	public void onClick(View v) {
		super.onClick(v);
		// A reference comparison works here because the buttons are the exact instances created in
		// setContent.
		if (v == musicImageButton) {
			if (musicStatus) {
				musicImageButton.setBackgroundResource(R.drawable.youxiyinyue_1);
				musicStatus = false;
			} else {
				musicImageButton.setBackgroundResource(R.drawable.youxiyinyue_0);
				musicStatus = true;
			}
		} else if (v == soundImageButton) {
			if (soundStatus) {
				soundImageButton.setBackgroundResource(R.drawable.youxiyinxiao_1);
				soundStatus = false;
			} else {
				soundImageButton.setBackgroundResource(R.drawable.youxiyinxiao_0);
				soundStatus = true;
			}
		}
		// Persist the settings and apply them to the sound engine
		DataManager.setBoolForKey("BGM_ENABLE_KEY", musicStatus);
		SoundEngine.sharedManager().enableMusicTrack(musicStatus);

		DataManager.setBoolForKey("SFX_ENABLE_KEY", soundStatus);
		SoundEngine.sharedManager().enableSound(soundStatus);
	}
}
