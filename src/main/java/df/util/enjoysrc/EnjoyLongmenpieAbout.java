/*
 * Shows the about screen. It uses the shared frame and return button from the base activity, adds
 * the about title image, and shows a scrollable block of white text with the app details and
 * disclaimer.
 */
package df.util.enjoysrc;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dy.android.at.longmenpie.qxkz.dydxmod.R;

public class EnjoyLongmenpieAbout extends EnjoyLongmenpieBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first because it creates baseRelativeLayout, which both
		// setTitleImage and setContent add views to.
		super.onCreate(savedInstanceState);
		setTitleImage(R.drawable.guanyu);
		setContent();
	}

	protected void setTitleImage(int titleImageId) {
		super.setTitleImage(titleImageId);
	}

	protected void setContent() {
		ScrollView aboutScrollView = new ScrollView(this);
		RelativeLayout.LayoutParams aboutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The 150/130 margins are raw pixels, so the scroll area keeps the same inset regardless
		// of screen density.
		aboutLayoutParams.setMargins(150, 130, 150, 130);

		// One string, with newlines separating name, version, type, developer, support line and
		// disclaimer.
		String msg = "应用名称：Q侠客栈\n" + "应用版本：V2.0\n"
				+ "应用类型：策略类\n" + "开发商：示例开发公司\n"
				+ "客服电话：0000-00000000\n"
				+ "免责声明：本游戏的版权归\"示例开发公司\"所有，游戏中的文字、图片等"
				+ "内容均为游戏版权所有者的个人态度或者立场，中国电信对此不承担任何法律责任。";

		TextView textView = new TextView(this);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		textView.setText(msg);
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		textView.setTextSize(16);
		textView.setTextColor(0xffffffff);

		aboutScrollView.addView(textView, textLayoutParams);

		baseRelativeLayout.addView(aboutScrollView, aboutLayoutParams);
	}

}
