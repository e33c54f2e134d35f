/*
 * Customizes the stage engine's in-game menu bar. It swaps in this game's image and font paths and
 * pins the background to the top of the screen. It lays out the pause, report, back, ready and
 * shop buttons and repositions the info labels. Touches on the shop button open the shop view, and
 * other touches go to the base bar. mShopButton is assigned only in setupButtons, so that method
 * must have run before ccTouchesBegan is called.
 */
package df.util.enjoysrc;

import android.util.Log;
import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCSprite;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.dcgt.stage.CCStageMenuBar;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class EnjoyCCStageMenuBar extends CCStageMenuBar {
	private static final String TAG = EnjoyCCStageMenuBar.class.getName();
	protected DCSprite mShopButton;
	protected String mShopButtonPath;

	/**
	 * Fills the path fields used when the sprites are built; the HD case picks the larger bitmap
	 * font files, and any other case picks the smaller ones.
	 */
	protected void onConfigureImagePaths() {
		mShopButtonPath = "shop_icon.png";

		mBGImagePath = "ui_gamemenu_bar.png";
		mPauseButtonPath = "ui_gamemenu_pause.png";
		mReportButtonPath = "ui_gamemenu_bar_middle.png";
		mTimeIconPath = "ui_gamemenu_icon_clock.png";
		mDayIconPath = "ui_gamemenu_icon_day.png";
		mScoreIconPath = "ui_gamemenu_icon_happy.png";
		mMoneyIconPath = "ui_gamemenu_icon_money.png";
		mBackButtonPath = "ui_gamemenu_back.png";
		mReadyButtonPath = "buttom_ora2.png";
		if (GameUnit.isUsingHD()) {
			mCharMapPath = "arial18.fnt";
			mSmallCharMapPath = "arial16.fnt";
		} else {
			mCharMapPath = "arial12.fnt";
			mSmallCharMapPath = "arial9.fnt";
		}
	}

	/**
	 * Both dimensions are multiplied by the image scale's width, so the bar keeps its aspect
	 * ratio. With a 480x40 image and a scale of 2 the bar is 960x80, centred at x=480 and
	 * y=height-40, so its top-left corner meets the screen's top-left corner.
	 */
	protected void setupBackgroundSprite() {
		CGSize size = GameUnit.getDeviceScreenSize();
		CGSize imageSize;
		mBGImage = new DCSprite(mBGImagePath);
		imageSize = CGSize.make(mBGImage.getContentSize().width
				* GameUnit.getImageScale().width, mBGImage.getContentSize().height
				* GameUnit.getImageScale().width);
		mBGImage.setPosition(imageSize.width / 2.0f, size.height
				- (imageSize.height / 2.0f));
		addChild(mBGImage, 1);
	}

	/**
	 * A touch inside the shop button opens the shop view and is reported as handled; any other
	 * touch goes to the base bar, whose result is returned.
	 */
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean handled = false;
		if (mShopButton.containsTouch(event)) {
			EnjoyLongmenpieUtil.showShopView(CCDirector.sharedDirector()
					.getActivity());
			handled = true;
		} else {
			handled = super.ccTouchesBegan(event);
		}

		return handled;
	}

	protected void setupButtons() {
		CGSize size = GameUnit.getDeviceScreenSize();
		mPauseButton = new DCSprite(mPauseButtonPath);
		mReportButton = new DCSprite(mReportButtonPath);
		mBackButton = new DCSprite(mBackButtonPath);
		mReadyButton = new DCSprite(mReadyButtonPath);
		mShopButton = new DCSprite(mShopButtonPath);

		if (GameUnit.isUsingHD() && !GameSetting.isHDExist()) {
			mReadyButtonLabel = CCLabel.makeLabel(
					"下一天", //$NON-NLS-1$
					CGSize.make(mReadyButton.getContentSize().width,
							mReadyButton.getContentSize().height),
					CCLabel.TextAlignment.CENTER, "Verdana", 13); //$NON-NLS-1$
		} else {
			mReadyButtonLabel = CCLabel.makeLabel(
					"下一天", //$NON-NLS-1$
					CGSize.make(mReadyButton.getContentSize().width,
							mReadyButton.getContentSize().height),
					CCLabel.TextAlignment.CENTER, "Verdana", 13); //$NON-NLS-1$
		}
		// Anchored by its lower-left corner at (0,0), the label is sized to the ready button's
		// content, so it covers the button it is added to as a child.
		mReadyButtonLabel.setAnchorPoint(0.0f, 0.0f);
		mReadyButtonLabel.setPosition(0.0f, 0.0f);
		mReadyButtonLabel.setColor(ccColor3B.ccWHITE);
		mReadyButton.addChild(mReadyButtonLabel, 1);
		// Shrinks the ready button, and the label inside it, to three quarters of whatever scale
		// it already had.
		mReadyButton.setScale(mReadyButton.getScale() * 0.75f);

		// The ready button is drawn above back, back above report, and report above pause; shop
		// shares level 2 with pause.
		addChild(mPauseButton, 2);
		addChild(mReportButton, 3);
		addChild(mBackButton, 4);
		addChild(mReadyButton, 5);
		addChild(mShopButton, 2);

		// The anchors decide which point each position refers to: top-left for pause and back, top
		// centre for report, bottom-right for ready, and top-right for shop.
		mPauseButton.setAnchorPoint(0.0f, 1.0f);
		mReportButton.setAnchorPoint(0.5f, 1.0f);
		mBackButton.setAnchorPoint(0.0f, 1.0f);
		mReadyButton.setAnchorPoint(1.0f, 0.0f);
		mShopButton.setAnchorPoint(1.0f, 1.0f);

		float positionX = GameUnit.pixelFromUnit(CGPoint.make(0, 0)).x;
		float positionY = size.height - GameUnit.getImageScale().width;
		Log.d(TAG, "positionX = " + positionX + ",positionY = " + positionY);
		// Pause and back get the same spot: the x of unit origin, one image-scale unit below the
		// top edge.
		mPauseButton.setPosition(positionX, positionY);
		mBackButton.setPosition(
				GameUnit.pixelFromUnit(CGPoint.make(0, 0)).x, size.height
						- GameUnit.getImageScale().width);
		// The report button's top centre touches the top edge, 45 px left of the screen centre.
		mReportButton.setPosition(size.width / 2.0f - 45.0f, size.height);
		// The ready button's bottom-right corner sits 10 px in from the screen's bottom-right
		// corner.
		mReadyButton.setPosition(size.width - 10.0f, 10.0f);
		// With its top-right anchor at width+5, the shop icon's right edge lies 5 px past the
		// right side of the screen.
		mShopButton.setPosition(size.width + 5, size.height);

	}

	protected void setupInfoLabels() {
		CGSize size = GameUnit.getDeviceScreenSize();
		float scale = GameUnit.getImageScale().width;

		// The base setup runs first, so the placements below are applied after whatever it sets.
		super.setupInfoLabels();
		mLevelLabel.setPosition(size.width / 2.0f
				- GameUnit.pixelLengthFromUnitLength(5.0f), size.height
				- GameUnit.pixelLengthFromUnitLength(0.5f));
		mDayIcon.setPosition(GameUnit.pixelFromUnit(CGPoint.make(11.0f, 1.5f)));
		// Each label starts 5 px past its icon's scaled width. An icon at x=60 that is 30 wide,
		// with a scale of 1.5, puts the label at 60+45+5=110.
		mDayLabel.setPosition(
				mDayIcon.getPosition().x + mDayIcon.getContentSize().width
						* scale + 5.0f, mDayIcon.getPosition().y);
		mTimeIcon
				.setPosition(GameUnit.pixelFromUnit(CGPoint.make(4.0f, 1.5f)));
		mTimeLabel.setPosition(
				mTimeIcon.getPosition().x + mTimeIcon.getContentSize().width
						* scale + 5.0f, mTimeIcon.getPosition().y);
		mTimeLabel.setString("00:00");
		mMoneyIcon.setPosition(GameUnit
				.pixelFromUnit(CGPoint.make(27.0f, 1.5f)));
		// The money and score labels sit one unit right of their icons, in unit coordinates rather
		// than the scaled-width offset used for day and time.
		mMoneyLabel.setPosition(GameUnit
				.pixelFromUnit(CGPoint.make(28.0f, 1.5f)));
		mScoreIcon
				.setPosition(GameUnit.pixelFromUnit(CGPoint.make(36.0f, 1.5f)));
		mScoreLabel
				.setPosition(GameUnit.pixelFromUnit(CGPoint.make(37.0f, 1.5f)));
		// The experience label is hidden on this bar.
		mExpLabel.setVisible(false);

	}

}
