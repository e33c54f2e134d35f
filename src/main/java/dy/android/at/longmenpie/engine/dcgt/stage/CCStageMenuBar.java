/*
 * Builds a cocos2d layer pinned to the screen edges that holds the stage's button sprites and text
 * readouts, and turns taps on those sprites into calls on a StageViewController. The constructor
 * runs the path hook, then the background, button, info-label and change-label setups in that
 * order. Each step reads fields that an earlier step filled, and the last step enters prepare
 * mode. Callers push text into the readouts through the set...Display methods and flash gains or
 * losses through showChangeMoney and showChangeScore. Touches reach the layer only between onEnter
 * and onExit, while it is registered with the touch dispatcher.
 */
package dy.android.at.longmenpie.engine.dcgt.stage;

import android.view.MotionEvent;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCSprite;
import dy.android.at.longmenpie.engine.dcgt.CHANGE_STYLE;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * The stage's top bar on the game layer: background, pause, report, back and ready buttons, and
 * the time, day, level, money, score and exp displays. Its button touches go to the stage view
 * controller. Subclasses change the images in onConfigureImagePaths and the layout in the setup
 * methods.
 */
public class CCStageMenuBar extends CCLayer
{
	/** The bar takes touches before the sprites of the stage. */
	public static final int TOUCH_PRIORITY = -(1 << 20);

	/**
	 * Receiver of button taps; while it is null, ccTouchesBegan claims nothing and every touch
	 * passes through.
	 */
	protected StageViewController mStageViewController;

	/**
	 * Asset names read by the setup methods; they must be set before those run, which the
	 * constructor ensures by calling onConfigureImagePaths first.
	 */
	protected String mBGImagePath;
	protected String mPauseButtonPath;
	protected String mReportButtonPath;
	protected String mBackButtonPath;
	protected String mReadyButtonPath;
	protected String mTimeIconPath;
	protected String mDayIconPath;
	protected String mScoreIconPath;
	protected String mMoneyIconPath;
	protected String mCharMapPath;
	protected String mSmallCharMapPath;

	protected DCSprite mBGImage;
	protected DCSprite mPauseButton;
	protected DCSprite mReportButton;
	protected DCSprite mBackButton;
	protected DCSprite mReadyButton;
	protected CCLabel mReadyButtonLabel;

	protected DCSprite mTimeIcon;
	protected DCSprite mDayIcon;
	protected DCSprite mScoreIcon;
	protected DCSprite mMoneyIcon;
	protected CCLabel mTimeLabel;
	protected CCLabel mDayLabel;
	protected CCLabel mLevelLabel;
	protected CCLabel mMoneyLabel;
	protected CCLabel mScoreLabel;
	protected CCLabel mExpLabel;
	/**
	 * Transient labels for money and score changes, hidden until showChange first displays them.
	 */
	protected CCLabel mChangeMoneyLabel;
	protected CCLabel mChangeScoreLabel;

	public CCStageMenuBar()
	{
		super();
		// Runs before the setup steps because they build sprites from these paths; an override
		// runs before the subclass's own field initializers, so it can only rely on constants and
		// inherited state.
		onConfigureImagePaths();
		setupBackgroundSprite();
		setupButtons();
		setupInfoLabels();
		setupChangeLabels();
		// Needs the buttons from setupButtons; the bar starts with back and ready shown and pause
		// and report hidden.
		setPrepareMode(true);
	}

	public void setStageViewController(StageViewController controller)
	{
		mStageViewController = controller;
	}

	protected void onConfigureImagePaths()
	{
		mBGImagePath = "ui_gamemenu_bar.png";
		mPauseButtonPath = "ui_gamemenu_pause.png";
		mReportButtonPath = "ui_gamemenu_bar_middle.png";
		mBackButtonPath = "ui_gamemenu_back.png";
		mReadyButtonPath = "buttom_ora2.png";
		mTimeIconPath = "ui_gamemenu_icon_clock.png";
		mDayIconPath = "ui_gamemenu_icon_day.png";
		mScoreIconPath = "ui_gamemenu_icon_happy.png";
		mMoneyIconPath = "ui_gamemenu_icon_money.png";
		mCharMapPath = "arial12.fnt";
		mSmallCharMapPath = "arial9.fnt";
	}

	protected void setupBackgroundSprite()
	{
		CGSize size = GameUnit.getDeviceScreenSize();
		mBGImage = new DCSprite(mBGImagePath);
		// Cocos2d's origin is the bottom-left, so anchoring the top-left corner at (0, height)
		// pins the bar to the top edge; z 1 keeps it under the buttons (2 to 5), icons (6) and
		// labels (7).
		mBGImage.setAnchorPoint(0.0f, 1.0f);
		mBGImage.setPosition(0.0f, size.height);
		addChild(mBGImage, 1);
	}

	protected void setupButtons()
	{
		CGSize size = GameUnit.getDeviceScreenSize();
		mPauseButton = new DCSprite(mPauseButtonPath);
		mReportButton = new DCSprite(mReportButtonPath);
		mBackButton = new DCSprite(mBackButtonPath);
		mReadyButton = new DCSprite(mReadyButtonPath);
		mReadyButtonLabel = CCLabel.makeLabel("Ready", mCharMapPath, 12);
		// A child's position is measured from its parent's bottom-left, so half the button's
		// content size centres the caption on the button.
		mReadyButtonLabel.setPosition(mReadyButton.getContentSize().width / 2.0f, mReadyButton.getContentSize().height / 2.0f);
		mReadyButton.addChild(mReadyButtonLabel, 1);

		addChild(mPauseButton, 2);
		addChild(mReportButton, 3);
		addChild(mBackButton, 4);
		addChild(mReadyButton, 5);

		mPauseButton.setAnchorPoint(0.0f, 1.0f);
		mReportButton.setAnchorPoint(0.5f, 1.0f);
		mBackButton.setAnchorPoint(0.0f, 1.0f);
		mReadyButton.setAnchorPoint(1.0f, 0.0f);
		mPauseButton.setPosition(0.0f, size.height);
		// Pause and back share the top-left corner; setPrepareMode shows only one of them at a
		// time.
		mBackButton.setPosition(0.0f, size.height);
		mReportButton.setPosition(size.width / 2.0f, size.height);
		// Anchor (1, 0) at (width, 0) puts the ready button in the screen's bottom-right corner.
		mReadyButton.setPosition(size.width, 0.0f);
	}

	protected void setupInfoLabels()
	{
		mTimeIcon = new DCSprite(mTimeIconPath);
		mDayIcon = new DCSprite(mDayIconPath);
		mScoreIcon = new DCSprite(mScoreIconPath);
		mMoneyIcon = new DCSprite(mMoneyIconPath);
		mTimeLabel = makeInfoLabel(mCharMapPath, 12);
		mDayLabel = makeInfoLabel(mCharMapPath, 12);
		mLevelLabel = makeInfoLabel(mCharMapPath, 12);
		mMoneyLabel = makeInfoLabel(mCharMapPath, 12);
		mScoreLabel = makeInfoLabel(mCharMapPath, 12);
		mExpLabel = makeInfoLabel(mSmallCharMapPath, 9);

		addChild(mTimeIcon, 6);
		addChild(mDayIcon, 6);
		addChild(mScoreIcon, 6);
		addChild(mMoneyIcon, 6);

		// Positions are in game units converted by GameUnit.pixelFromUnit; each icon sits one unit
		// left of its label, and the exp label shares the level label's x of 20 one unit further
		// down.
		mTimeIcon.setPosition(GameUnit.pixelFromUnit(CGPoint.make(4.0f, 1.5f)));
		mTimeLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(5.0f, 1.5f)));
		mDayIcon.setPosition(GameUnit.pixelFromUnit(CGPoint.make(11.0f, 1.5f)));
		mDayLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(12.0f, 1.5f)));
		mLevelLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(20.0f, 1.5f)));
		mMoneyIcon.setPosition(GameUnit.pixelFromUnit(CGPoint.make(27.0f, 1.5f)));
		mMoneyLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(28.0f, 1.5f)));
		mScoreIcon.setPosition(GameUnit.pixelFromUnit(CGPoint.make(36.0f, 1.5f)));
		mScoreLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(37.0f, 1.5f)));
		mExpLabel.setPosition(GameUnit.pixelFromUnit(CGPoint.make(20.0f, 2.5f)));
	}

	protected CCLabel makeInfoLabel(String font, float fontSize)
	{
		// Starts empty until a set...Display call; anchor (0, 0.5) makes text grow rightward from
		// its position and centre vertically on the row.
		CCLabel label = CCLabel.makeLabel("", font, fontSize);
		label.setAnchorPoint(0.0f, 0.5f);
		label.setColor(ccColor3B.ccWHITE);
		// Added at z 7, above the icons and buttons.
		addChild(label, 7);
		return label;
	}

	/**
	 * The money and score changes show under their labels and fade out.
	 */
	protected void setupChangeLabels()
	{
		mChangeMoneyLabel = makeInfoLabel(mCharMapPath, 12);
		mChangeScoreLabel = makeInfoLabel(mCharMapPath, 12);
		// After a fade they stay visible but fully transparent; only this initial state hides
		// them.
		mChangeMoneyLabel.setVisible(false);
		mChangeScoreLabel.setVisible(false);
	}

	/**
	 * In prepare the back and ready buttons show, during the day the pause and report buttons.
	 */
	public void setPrepareMode(boolean prepare)
	{
		mPauseButton.setVisible(!prepare);
		mReportButton.setVisible(!prepare);
		mBackButton.setVisible(prepare);
		mReadyButton.setVisible(prepare);
	}

	public void setTimeDisplay(String text)
	{
		mTimeLabel.setString(text);
	}

	public void setDayDisplay(String text)
	{
		mDayLabel.setString(text);
	}

	public void setLevelDisplay(String text)
	{
		mLevelLabel.setString(text);
	}

	public void setMoneyDisplay(String text)
	{
		mMoneyLabel.setString(text);
	}

	public void setScoreDisplay(String text)
	{
		mScoreLabel.setString(text);
	}

	public void setExpDisplay(String text)
	{
		mExpLabel.setString(text);
	}

	public void showChangeMoney(String text, CHANGE_STYLE style)
	{
		showChange(mChangeMoneyLabel, mMoneyLabel, text, style);
	}

	public void showChangeScore(String text, CHANGE_STYLE style)
	{
		showChange(mChangeScoreLabel, mScoreLabel, text, style);
	}

	protected void showChange(CCLabel changeLabel, CCLabel valueLabel, String text, CHANGE_STYLE style)
	{
		// Stops a fade still running from an earlier change so it cannot finish on the new text; a
		// second change within 1.5 seconds restarts the timing.
		changeLabel.stopAllActions();
		changeLabel.setString(text);
		// CHANGE_STYLE_UP is green, any other style red.
		changeLabel.setColor(style == CHANGE_STYLE.CHANGE_STYLE_UP ? ccColor3B.ccGREEN : ccColor3B.ccRED);
		// One game unit below the value label, at the same x.
		changeLabel.setPosition(valueLabel.getPosition().x, valueLabel.getPosition().y - GameUnit.pixelLengthFromUnitLength(1.0f));
		// Restores full opacity, since a finished fade leaves the label at 0.
		changeLabel.setOpacity(255);
		changeLabel.setVisible(true);
		// Holds for 1 second, then fades to transparent over 0.5 seconds.
		changeLabel.runAction(CCSequence.actions(CCDelayTime.action(1.0f), CCFadeTo.action(0.5f, 0)));
	}

	@Override
	public void onEnter()
	{
		// Swallowing is on, so a touch this layer claims in ccTouchesBegan is not delivered to
		// lower-priority delegates.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, TOUCH_PRIORITY, true);
		super.onEnter();
	}

	@Override
	public void onExit()
	{
		// Unregisters so the dispatcher stops delivering touches to a layer that has left the
		// scene.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		super.onExit();
	}

	/**
	 * A touch on a shown button goes to the stage view controller and is claimed; others pass on to
	 * the stage.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		if(mStageViewController == null)
			return false;
		// Hidden sprites still cover their area, so visibility is checked first; this lets pause
		// and back, which overlap at the top-left, each answer only in its own mode.
		if(mPauseButton.getVisible() && mPauseButton.containsTouch(event))
		{
			mStageViewController.pauseOnClick(this);
			return true;
		}
		if(mReportButton.getVisible() && mReportButton.containsTouch(event))
		{
			mStageViewController.reportOnClick(this);
			return true;
		}
		if(mBackButton.getVisible() && mBackButton.containsTouch(event))
		{
			mStageViewController.backOnClick(this);
			return true;
		}
		if(mReadyButton.getVisible() && mReadyButton.containsTouch(event))
		{
			mStageViewController.readyOnClick(this);
			return true;
		}
		// A touch outside every visible button is not claimed and reaches the stage.
		return false;
	}
}
