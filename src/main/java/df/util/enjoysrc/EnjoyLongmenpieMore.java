/*
 * Shows the "more games" screen: the base frame and return button, the title image, and one
 * centred line of white text announcing more games to come.
 */
package df.util.enjoysrc;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dy.android.at.longmenpie.qxkz.dydxmod.R;

public class EnjoyLongmenpieMore extends EnjoyLongmenpieBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleImage(R.drawable.gengduo);
		
		setContent();
	}

	protected void setTitleImage(int titleImageId) {
		super.setTitleImage(titleImageId);
	}

	protected void setContent() {
		TextView textView = new TextView(this);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textView.setText("更多游戏，敬请期待！");
		// Centred in the base layout, so the line sits in the middle of the dialog whatever the
		// screen size.
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		textView.setTextSize(16);
		textView.setTextColor(0xffffffff);

		baseRelativeLayout.addView(textView, textLayoutParams);
	}

}
