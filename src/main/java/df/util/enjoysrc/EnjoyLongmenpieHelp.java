/*
 * Shows the help screen: the base frame, the help title image, and a scrollable block of white
 * text describing the game, inset by 150/130 px margins.
 */
package df.util.enjoysrc;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dy.android.at.longmenpie.qxkz.dydxmod.R;

public class EnjoyLongmenpieHelp extends EnjoyLongmenpieBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the layout and the return button before the title and content are
		// added to it.
		super.onCreate(savedInstanceState);
		setTitleImage(R.drawable.bangzhu);
		
		setContent();

	}

	protected void setTitleImage(int titleImageId) {
		super.setTitleImage(titleImageId);
	}

	protected void setContent() {
		String helpMSG = "《Q侠客栈》是一款以古代客栈为背景元素的，休闲经营类游戏。12种不同场景，5种烹调类型、有各式各样要求的怪异客人。"
				+ "获取足够的金币后可以聘请更多的店小二，并可以升级他们的工作数度。画面搞笑、元素丰富、操作简单易上手，配合场景的不同轻松音乐，带给您轻松的经营氛围。";

		ScrollView helpScrollView = new ScrollView(this);
		RelativeLayout.LayoutParams helpLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		helpLayoutParams.setMargins(150, 130, 150, 130);
		TextView textView = new TextView(this);
		// The text view fills the scroll view's width, so long text wraps and scrolls vertically
		// once it is taller than the area.
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		textView.setText(helpMSG);
		textView.setTextSize(16);
		textView.setTextColor(0xffffffff);
		helpScrollView.addView(textView, textLayoutParams);

		baseRelativeLayout.addView(helpScrollView, helpLayoutParams);
	}
}
