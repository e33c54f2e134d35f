/*
 * Supplies the common frame for the info screens. onCreate sets a full-screen RelativeLayout with
 * the dialog background as the content view. It then adds a return button at the bottom centre
 * that closes the activity. Subclasses call super.onCreate and only then setTitleImage and
 * setContent, which add their views to baseRelativeLayout.
 */
package df.util.enjoysrc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dy.android.at.longmenpie.qxkz.dydxmod.R;

public class EnjoyLongmenpieBase extends Activity implements View.OnClickListener{
	protected ImageButton returnImageButton;
	protected RelativeLayout baseRelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setBaseLayout();
		setReturnButton();
	}

	private void setBaseLayout() {
		baseRelativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		baseRelativeLayout.setBackgroundResource(R.drawable.enjoyit_dialog_bg);
		setContentView(baseRelativeLayout, baseLayoutParams);
	}

	/**
	 * The title image is centred horizontally, 50 px below the top of the layout.
	 */
	protected void setTitleImage(int titleImageId) {
		ImageView titleImageView = new ImageView(this);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleImageView.setImageResource(titleImageId);

		titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleLayoutParams.setMargins(0, 50, 0, 0);

		baseRelativeLayout.addView(titleImageView, titleLayoutParams);
	}

	/**
	 * Empty hook; subclasses override it to add their own views to baseRelativeLayout.
	 */
	protected void setContent(){}

	private void setReturnButton() {
		returnImageButton = new ImageButton(this);
		returnImageButton.setBackgroundResource(R.drawable.enjoyit_button_return_x);
		RelativeLayout.LayoutParams returnImageButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The return button is bottom-centred, 30 px above the bottom edge.
		returnImageButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		returnImageButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		returnImageButtonParams.setMargins(0, 0 , 0, 30);

		// The activity itself is the listener, so a subclass that overrides onClick must call
		// super to keep the return behaviour.
		returnImageButton.setOnClickListener(this);
		baseRelativeLayout.addView(returnImageButton, returnImageButtonParams);
	}

	@Override
	public void onClick(View v) {
		// Only the return button finishes the activity; other views are left to subclass handlers.
		if (v.equals(returnImageButton)) {
			finish();
		}
	}
}
