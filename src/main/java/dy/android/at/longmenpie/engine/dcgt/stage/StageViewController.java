/*
 * Android view that hosts the stage's interface over the game layer and relays between it and a
 * PrettyStage. inflateView builds the base layout and finds its labels and buttons. viewFirstLoad
 * then creates the stage through a class lookup and calls initStage, after which the stage drives
 * this class through its show, hide, set and bind methods. Sub views are inflated lazily on first
 * use and kept, buttons are bound to target methods by name through reflection, and label text is
 * posted to the handler's thread so the game loop may call the setters. cleanup and
 * dismissAndBackToProgramState release the stage, after which the null-checked callbacks do
 * nothing.
 */
package dy.android.at.longmenpie.engine.dcgt.stage;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dy.android.at.longmenpie.engine.dcgt.DIALOGUE_DIR;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.PROGRAM_STATE;
import dy.android.at.longmenpie.engine.dcgt.R;
import dy.android.at.longmenpie.engine.dcgt.STAGEVIEW_BTN_TYPE;
import dy.android.at.longmenpie.engine.dcgt.STAGE_STATE;
import dy.android.at.longmenpie.engine.dcgt.standardviewcontroller.StandardViewController;
import dy.android.at.longmenpie.engine.gamepointmanager.GamePointManager;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyStage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.types.CGPoint;

/**
 * UI layer of the stage: labels, pause and map buttons, and the prepare, pause, purchase, report,
 * transfer-point and dialogue views over the game layer. It builds the stage and hands the clicks
 * of its views to it.
 */
public class StageViewController extends StandardViewController
{
	/**
	 * Created in inflateView with the no-argument constructor, so it runs posted work on the
	 * thread that inflated the view; setLabelText and setPauseButtonEnabled depend on it.
	 */
	protected Handler mUIThreadHandler;
	/**
	 * Built in viewFirstLoad and nulled by cleanup or dismissAndBackToProgramState.
	 */
	protected PrettyStage mStage;
	protected View mInterfaceView;

	protected TextView mTimeLabel;
	protected TextView mDayLabel;
	protected TextView mLevelLabel;
	protected TextView mMoneyLabel;
	protected TextView mScoreLabel;
	protected TextView mExpLabel;
	protected Button mPauseButton;

	/**
	 * The sub view fields stay null until loadSubView first inflates their layouts.
	 */
	protected View mPrepareView;
	/**
	 * Found only after the prepare view has been inflated, in showPrepareView.
	 */
	protected Button mReadyButton;
	protected Button mMapButton;

	protected View mPauseView;

	protected View mPurchaseView;
	protected TextView mPurchaseTitleLabel;
	protected TextView mPurchaseNameLabel;
	protected TextView mPurchaseDescLabel;
	protected TextView mPurchaseCostLabel;
	protected TextView mPurchaseMoneyLabel;
	protected Button mPurchaseOKButton;
	protected Button mPurchaseCancelButton;
	protected Button mPurchaseTransferPointButton;

	protected View mTransferPointView;
	protected TextView mTransferGamePointLabel;
	protected TextView mTransferMoneyLabel;

	protected View mReportView;
	protected Button mReportOKButton;

	protected View mDialogueView;

	public StageViewController(Context context)
	{
		super(context);
	}

	public StageViewController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public StageViewController(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateView()
	{
		super.inflateView();
		mUIThreadHandler = new Handler();

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching, so the parent's layout params apply, then added as a child
		// of this view.
		mInterfaceView = inflater.inflate(GameSetting.AutoLayout("stageviewcontroller"), this, false);
		addView(mInterfaceView);

		// findViewById searches every child of this view, so ids here and in sub views added later
		// must be unique across all inflated layouts; an id missing from the layout yields null.
		mTimeLabel = (TextView)findViewById(R.id.stage_time_label);
		mDayLabel = (TextView)findViewById(R.id.stage_day_label);
		mLevelLabel = (TextView)findViewById(R.id.stage_level_label);
		mMoneyLabel = (TextView)findViewById(R.id.stage_money_label);
		mScoreLabel = (TextView)findViewById(R.id.stage_score_label);
		mExpLabel = (TextView)findViewById(R.id.stage_exp_label);

		mPauseButton = (Button)findViewById(R.id.stage_pause_button);
		// The pause button is wired directly here rather than through bindButton.
		mPauseButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				pauseOnClick(v);
			}
		});
		mMapButton = (Button)findViewById(R.id.ui_prepare_map_button);
	}

	/**
	 * The stage is built once the whole view (subclass lookups included) exists, because preparing
	 * the stage already shows and binds the views.
	 */
	@Override
	public void viewFirstLoad()
	{
		super.viewFirstLoad();
		try
		{
			// The class resolved by GameSetting must extend PrettyStage for the cast below.
			Class<?> stageClass = GameSetting.getClassByName("PrettyStage","dy.android.at.longmenpie.engine.prettytemplate.PrettyStage");
			mStage = (PrettyStage)stageClass.newInstance();
			// The controller is set before initStage so the stage can call back into the views
			// while initializing.
			mStage.setStageViewController(this);
			mStage.initStage();
		}
		catch(InstantiationException e)
		{
			// On failure mStage stays null and the null-checked methods do nothing.
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void cleanup()
	{
		super.cleanup();
		if(mStage != null)
		{
			mStage.cleanup();
			// Nulled so a second cleanup or a later callback does not reach a cleaned stage.
			mStage = null;
		}
	}

	/**
	 * Cleans the stage up and leaves for the given program state.
	 */
	public void dismissAndBackToProgramState(PROGRAM_STATE state)
	{
		if(mStage != null)
		{
			// The stage is cleaned up before the program state changes.
			mStage.cleanup();
			mStage = null;
		}
		// Without a root controller the stage is still cleaned up, but no state change is
		// requested.
		if(rootViewController != null)
			rootViewController.setNextProgramState(state);
	}

	/**
	 * Called when the activity resumes: a running day comes back paused.
	 */
	public void pause()
	{
		// Only a day that is running or ending is paused, and an already paused stage does not get
		// pauseGame again.
		if(mStage != null && !mStage.isPausingGame() &&
				(mStage.stageState == STAGE_STATE.STAGE_STARTED || mStage.stageState == STAGE_STATE.STAGE_ENDING))
		{
			pauseOnClick(null);
		}
	}

	public CGPoint getInterfaceCenter()
	{
		// In the interface view's pixels; before layout Android reports width and height 0, so the
		// result is (0, 0).
		return CGPoint.make(mInterfaceView.getWidth()*0.5f, mInterfaceView.getHeight()*0.5f);
	}

	// ---------------------------------------------------------------- labels

	/**
	 * A day of TIME_OF_ONE_DAY seconds runs from WORKINGHOUR_START to WORKINGHOUR_END o'clock.
	 */
	public void setTime(float time)
	{
		// Elapsed time is scaled from TIME_OF_ONE_DAY seconds to working minutes, truncated, and
		// added to the start. For instance, with start 9, end 21 and a 120-second day, time 30
		// gives 540 + (int)(30 * 12 * 60 / 120) = 720, shown as 12:00.
		int minutes = GameSetting.WORKINGHOUR_START * 60 + (int)(time * (GameSetting.WORKINGHOUR_END - GameSetting.WORKINGHOUR_START) * 60 / GameSetting.TIME_OF_ONE_DAY);
		setLabelText(mTimeLabel, String.format("%02d:%02d", minutes / 60, minutes % 60));
	}

	public void setDay(int day)
	{
		setLabelText(mDayLabel, Integer.toString(day));
	}

	public void setLevel(int level)
	{
		setLabelText(mLevelLabel, Integer.toString(level));
	}

	public void setMoney(int money)
	{
		setLabelText(mMoneyLabel, Integer.toString(money));
	}

	public void setScore(float score)
	{
		// One decimal, using the default locale's separator.
		setLabelText(mScoreLabel, String.format("%.1f", score));
	}

	public void setExp(int exp)
	{
		setLabelText(mExpLabel, Integer.toString(exp));
	}

	protected void setLabelText(final TextView label, final String text)
	{
		// A label missing from the layout is skipped.
		if(label == null)
			return;
		// Posted so callers on the game thread never touch the view directly; the text appears
		// when the handler's thread runs the task.
		mUIThreadHandler.post(new Runnable(){
			public void run()
			{
				label.setText(text);
			}
		});
	}

	// ---------------------------------------------------------------- buttons

	/**
	 * Binds a click of the button to target's selector, taking the clicked View when the selector
	 * has an Object parameter.
	 */
	protected void bindButton(Button button, final Object target, String selector)
	{
		// A null button is ignored, so binding a button of a sub view that has not been inflated
		// does nothing.
		if(button == null)
			return;
		Method method = null;
		try
		{
			// getMethod finds only public methods, inherited ones included; the
			// one-Object-parameter form is tried first, so selector(Object) wins over selector().
			method = target.getClass().getMethod(selector, Object.class);
		}
		catch(NoSuchMethodException e)
		{
			try
			{
				// A null parameter-type array means no parameters.
				method = target.getClass().getMethod(selector, (Class<?>[])null);
			}
			catch(NoSuchMethodException e2)
			{
				// On failure the button keeps whatever listener it had.
				Log.e("StageViewController","Failed to find selector method " + selector);
				return;
			}
		}
		final Method boundMethod = method;
		// setOnClickListener replaces any earlier listener, so rebinding a button switches its
		// target.
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				// Reflection errors and exceptions thrown by the target are printed and swallowed,
				// so a failing handler does not end the click with an exception. For example,
				// binding this controller with transferOKOnClick resolves
				// transferOKOnClick(Object), which then receives the clicked View.
				try
				{
					if(boundMethod.getParameterTypes().length > 0)
						boundMethod.invoke(target, v);
					else
						boundMethod.invoke(target, (Object[])null);
				}
				catch(IllegalAccessException e)
				{
					e.printStackTrace();
				}
				catch(InvocationTargetException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	public void setPauseButtonEnabled(final boolean enable)
	{
		mUIThreadHandler.post(new Runnable(){
			public void run()
			{
				// Posted to the handler's thread; GONE hides the button and also releases its
				// layout space.
				mPauseButton.setVisibility(enable ? View.VISIBLE : View.GONE);
				mPauseButton.setEnabled(enable);
			}
		});
	}

	public void pauseOnClick(Object sender)
	{
		// Does nothing once the stage is gone.
		if(mStage == null)
			return;
		mStage.pauseGame();
		// The pause view always pops up here, animated.
		showPauseView(true);
	}

	public void backOnClick(Object sender)
	{
		mStage.quitGame();
	}

	/**
	 * The menu bar's ready button does what the prepare view's ready button is bound to.
	 */
	public void readyOnClick(Object sender)
	{
		// performClick runs whatever listener bindButton gave the prepare view's ready button, so
		// both ready buttons act the same; it fires only while the prepare view is visible.
		if(mPrepareView != null && mPrepareView.getVisibility() == View.VISIBLE)
			mReadyButton.performClick();
	}

	/**
	 * Inflates a sub view layout once, hidden, above the stage view.
	 */
	protected View loadSubView(View view, String layoutName)
	{
		// Callers must store the returned view in their field; passing null again would inflate
		// another copy.
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(GameSetting.AutoLayout(layoutName), this, false);
			// Added hidden, so the caller decides when it shows.
			view.setVisibility(View.GONE);
			addView(view);
		}
		return view;
	}

	protected View showSubView(View view, String layoutName)
	{
		view = loadSubView(view, layoutName);
		// Clears a fill-after pop-up left from a previous show, which would otherwise keep holding
		// its transform.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		// Moves it above the other children, including sub views shown earlier.
		view.bringToFront();
		return view;
	}

	protected void hideSubView(View view)
	{
		if(view != null)
		{
			view.clearAnimation();
			view.setVisibility(View.GONE);
		}
	}

	protected void popUp(View view)
	{
		// Scales from half size to full about the view's centre over 200 ms; fill-after keeps the
		// final transform until clearAnimation.
		ScaleAnimation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(200);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}

	// ---------------------------------------------------------------- prepare view

	public void showPrepareView()
	{
		mPrepareView = showSubView(mPrepareView, "prepareview");
		// Looked up after inflation because the button lives in the prepare layout;
		// setPrepareViewButton with OK must come after this call, or mReadyButton is still null
		// and the bind is skipped.
		mReadyButton = (Button)findViewById(R.id.ui_prepare_ready_button);
		// Keeps the cocos2d menu bar in step, with back and ready shown.
		if(mStage != null && mStage.topMenuBar != null)
			mStage.topMenuBar.setPrepareMode(true);
	}

	public void hidePrepareView()
	{
		hideSubView(mPrepareView);
		// Switches the bar to day mode, with pause and report shown.
		if(mStage != null && mStage.topMenuBar != null)
			mStage.topMenuBar.setPrepareMode(false);
	}

	/**
	 * OK binds the ready button, MAP the map button.
	 */
	public void setPrepareViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector)
	{
		switch(type)
		{
			case STAGEVIEW_BTN_OK:
				bindButton(mReadyButton, target, selector);
				break;
			case STAGEVIEW_BTN_MAP:
				bindButton(mMapButton, target, selector);
				break;
			default:
				Log.w("StageViewController","Button type not found");
				break;
		}
	}

	// ---------------------------------------------------------------- pause view

	public void showPauseView(boolean animated)
	{
		mPauseView = showSubView(mPauseView, "pauseview");
		if(animated)
			popUp(mPauseView);
		// Listeners are set anew on every show, replacing the previous ones.
		findViewById(R.id.ui_pause_menu_resume_button).setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				playClickSound();
				mStage.resumeGame();
				hidePauseView(true);
			}
		});
		findViewById(R.id.ui_pause_menu_quit_button).setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				playClickSound();
				// Quit hides the view before quitting, while resume restarts the stage before
				// hiding it.
				hidePauseView(false);
				mStage.quitGame();
			}
		});
	}

	public void hidePauseView(boolean animated)
	{
		hideSubView(mPauseView);
	}

	// ---------------------------------------------------------------- purchase view

	protected void loadPurchaseView()
	{
		// Inflates the purchase view once, hidden, and finds its labels and buttons right after
		// inflation.
		if(mPurchaseView != null)
			return;
		mPurchaseView = loadSubView(mPurchaseView, "purchaseview");
		mPurchaseTitleLabel = (TextView)findViewById(R.id.ui_purchase_title);
		mPurchaseNameLabel = (TextView)findViewById(R.id.ui_purchase_name_label);
		mPurchaseDescLabel = (TextView)findViewById(R.id.ui_purchase_desc_label);
		mPurchaseCostLabel = (TextView)findViewById(R.id.ui_purchase_cost_label);
		mPurchaseMoneyLabel = (TextView)findViewById(R.id.ui_purchase_money_label);
		mPurchaseOKButton = (Button)findViewById(R.id.ui_purchase_ok_button);
		mPurchaseCancelButton = (Button)findViewById(R.id.ui_purchase_cancel_button);
		mPurchaseTransferPointButton = (Button)findViewById(R.id.ui_purchase_transfer_button);
		// Inherited label that shows the player's game points.
		mGamePointLabel = (TextView)findViewById(R.id.ui_purchase_gamepoint_view);
	}

	public void setPurchaseView(String title, String name, String desc, int cost)
	{
		// Loads the view, still hidden, so content can be set before showPurchaseView.
		loadPurchaseView();
		mPurchaseTitleLabel.setText(title);
		mPurchaseNameLabel.setText(name);
		mPurchaseDescLabel.setText(desc);
		mPurchaseCostLabel.setText(Integer.toString(cost));
	}

	public void showPurchaseView()
	{
		loadPurchaseView();
		showSubView(mPurchaseView, "purchaseview");
		popUp(mPurchaseView);
		// Money and game points are read fresh on every show, not in setPurchaseView.
		mPurchaseMoneyLabel.setText(Integer.toString(mStage.getMoney()));
		mGamePointLabel.setText(Integer.toString(GamePointManager.sharedManager().gamePoint()));
	}

	public void hidePurchaseView()
	{
		hideSubView(mPurchaseView);
		// Also hides the transfer-point view, so it is not left open after the purchase view
		// closes.
		hideTransferPointView();
	}

	/**
	 * OK and CANCEL bind the purchase view's buttons.
	 */
	public void setPurchaseViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector)
	{
		// Loaded first so the buttons exist when they are bound.
		loadPurchaseView();
		switch(type)
		{
			case STAGEVIEW_BTN_OK:
				bindButton(mPurchaseOKButton, target, selector);
				break;
			case STAGEVIEW_BTN_CANCEL:
				bindButton(mPurchaseCancelButton, target, selector);
				break;
			default:
				Log.w("StageViewController","Button type not found");
				break;
		}
	}

	// ---------------------------------------------------------------- transfer-point view

	/**
	 * Opens the transfer-point view: TRANSFER_INPUT_GAMEPOINTS game points for
	 * TRANSFER_OUTPUT_MONEY money.
	 */
	public void transferPointOnClick(Object sender)
	{
		mTransferPointView = showSubView(mTransferPointView, "transferpointview");
		popUp(mTransferPointView);
		// Looked up after showSubView, since these labels live in the transfer-point layout.
		mTransferGamePointLabel = (TextView)findViewById(R.id.ui_transfer_xfr_gamepoint);
		mTransferMoneyLabel = (TextView)findViewById(R.id.ui_transfer_xfr_money);
		((TextView)findViewById(R.id.ui_transfer_xfr_input)).setText(Integer.toString(GameSetting.TRANSFER_INPUT_GAMEPOINTS));
		((TextView)findViewById(R.id.ui_transfer_xfr_output)).setText(Integer.toString(GameSetting.TRANSFER_OUTPUT_MONEY));
		// Bound by name to this controller's own handlers on every open.
		bindButton((Button)findViewById(R.id.ui_transfer_ok_button), this, "transferOKOnClick");
		bindButton((Button)findViewById(R.id.ui_transfer_cancel_button), this, "transferCancelOnClick");
		updateTransferPointView();
	}

	protected void updateTransferPointView()
	{
		mTransferGamePointLabel.setText(Integer.toString(GamePointManager.sharedManager().gamePoint()));
		mTransferMoneyLabel.setText(Integer.toString(mStage.getMoney()));
		// The purchase view's money label is refreshed too, once that view has been loaded.
		if(mPurchaseMoneyLabel != null)
			mPurchaseMoneyLabel.setText(Integer.toString(mStage.getMoney()));
	}

	/**
	 * Returns false, changing nothing, when there are too few game points.
	 */
	public boolean transferGamePointToMoney()
	{
		// Having exactly TRANSFER_INPUT_GAMEPOINTS points is enough. For instance, with 10 in and
		// 100 out, 25 points become 15 and money rises by 100.
		if(GamePointManager.sharedManager().gamePoint() < GameSetting.TRANSFER_INPUT_GAMEPOINTS)
			return false;
		GamePointManager.sharedManager().spendGamePoint(GameSetting.TRANSFER_INPUT_GAMEPOINTS);
		// Points are spent before money is added, and the labels are refreshed after both.
		mStage.addMoney(GameSetting.TRANSFER_OUTPUT_MONEY);
		updateTransferPointView();
		return true;
	}

	public void playTransferAnimation()
	{
		// Shrinks the money label from 1.5 times to normal over 300 ms; without fill-after it ends
		// at normal size.
		ScaleAnimation anim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(300);
		mTransferMoneyLabel.startAnimation(anim);
	}

	public void transferOKOnClick(Object sender)
	{
		// The result is ignored and the view stays open, so each click transfers again while
		// points last.
		transferGamePointToMoney();
	}

	public void transferCancelOnClick(Object sender)
	{
		// Closes only the transfer-point view; a purchase view under it stays.
		hideTransferPointView();
	}

	public void hideTransferPointView()
	{
		hideSubView(mTransferPointView);
	}

	// ---------------------------------------------------------------- report view

	public void showReportView()
	{
		// Shows the report without level-up.
		showReportView(false);
	}

	/**
	 * The pop-up animation stays on the view until it is hidden.
	 */
	public void showReportView(boolean levelup)
	{
		mReportView = showSubView(mReportView, "reportview");
		popUp(mReportView);
		// Looked up after inflation, since the button lives in the report layout.
		mReportOKButton = (Button)findViewById(R.id.ui_report_ok_button);
	}

	public void hideReportView()
	{
		hideSubView(mReportView);
	}

	public void setReportViewButton(STAGEVIEW_BTN_TYPE type, Object target, String selector)
	{
		// Looks the button up itself rather than relying on showReportView; before the report view
		// is inflated the lookup gives null and nothing is bound.
		mReportOKButton = (Button)findViewById(R.id.ui_report_ok_button);
		// Only OK is handled; other types are ignored without a log.
		if(type == STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK)
			bindButton(mReportOKButton, target, selector);
	}

	/**
	 * Shows today's result with the stage paused; the next click resumes.
	 */
	public void reportOnClick(Object sender)
	{
		// A paused stage is resumed and the report hidden; a running one is paused and asked to
		// display its result.
		if(mStage.isPausingGame())
		{
			mStage.resumeGame();
			hideReportView();
		}
		else
		{
			mStage.pauseGame();
			mStage.displayResult();
		}
	}

	// ---------------------------------------------------------------- dialogue view

	/**
	 * Shows a line of dialogue on the given side, with the character picture named charImage
	 * (a drawable, or null for none); OK calls target's okSelector.
	 */
	public void showDialogueView(String text, String charImage, DIALOGUE_DIR dir, Object target, String okSelector)
	{
		mDialogueView = showSubView(mDialogueView, "dialogueview");
		// Any direction other than DIALOGUE_LEFT uses the right-hand panel.
		boolean left = (dir == DIALOGUE_DIR.DIALOGUE_LEFT);
		findViewById(R.id.ui_dialogue_l).setVisibility(left ? View.VISIBLE : View.GONE);
		findViewById(R.id.ui_dialogue_r).setVisibility(left ? View.GONE : View.VISIBLE);
		((TextView)findViewById(left ? R.id.ui_dialogue_text_l : R.id.ui_dialogue_text_r)).setText(text);
		ImageView charView = (ImageView)findViewById(left ? R.id.ui_dialogue_charimg_l : R.id.ui_dialogue_charimg_r);
		// Only a positive resource id is used; otherwise the image is cleared so a previous
		// character does not linger.
		int resId = (charImage != null) ? GameSetting.getDrawableByName(charImage) : -1;
		if(resId > 0)
			charView.setImageResource(resId);
		else
			charView.setImageDrawable(null);
		// Binding replaces the OK listener from the previous line of dialogue.
		bindButton((Button)findViewById(R.id.ui_dialogue_ok_button), target, okSelector);
	}

	public void hideDialogueView()
	{
		hideSubView(mDialogueView);
	}
}
