/*
 * Extends the stage view controller with this game's screen behaviour: a night dim overlay, the
 * score and level labels, the purchase, prepare and daily report panels, and a pause button that
 * trades places with a back-to-map button. inflateView binds the widgets once. Later calls look
 * some views up again and reassign fields that helper classes in this package read directly.
 * Button handlers are bound by method name through reflection, so a target needs a public method
 * with the given name that takes one Object (or, for purchase buttons, no arguments). The report
 * button pauses the stage and fills the daily report, and the report's OK button resumes it. View
 * updates from callers that may be off the UI thread are posted, either to mUIThreadHandler or to
 * this view's own queue.
 */
package dy.android.at.longmenpie;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import df.util.enjoysrc.EnjoyLongmenpieUtil;

import dy.android.at.longmenpie.engine.dcgt.CHANGE_STYLE;
import dy.android.at.longmenpie.engine.dcgt.GameSetting;
import dy.android.at.longmenpie.engine.dcgt.R;
import dy.android.at.longmenpie.engine.dcgt.STAGEVIEW_BTN_TYPE;
import dy.android.at.longmenpie.engine.dcgt.stage.StageViewController;
import dy.android.at.longmenpie.engine.sound.SoundEngine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.types.CGPoint;

public class FruitStageViewController extends StageViewController
{

    public FruitStageViewController(Context context)
    {
        super(context);
    }

    public FruitStageViewController(Context context, AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FruitStageViewController(Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }

    /**
     * Floating labels for money and score changes; inflateView hides both as soon as the view is
     * inflated.
     */
    protected TextView      iChangeMoneyLabel;
    protected TextView      iChangeScoreLabel;
    /**
     * Overlay whose alpha updateDimFilter drives.
     */
    protected View          iDimFilter;
    protected boolean       bWillShowRating;
    /**
     * Report panel labels, looked up in inflateView and again in showReportView; setReportView
     * writes to whichever views these fields hold when its posted task runs.
     */
    protected TextView      mReportHappyCustomers;
    protected TextView      mReportSadCustomers;
    protected TextView      mReportTodayScoreLabel;
    protected TextView      mReportTodayMoneyLabel;
    protected TextView      mReportReqScore;
    protected TextView      mReportReqMoney;

    /**
     * Read and changed directly by ShowLevelUpIconTask and LevelUpAnimationEndListener, which rely
     * on protected also granting package access.
     */
    protected ImageView     mReportLevelUpImageView;
    protected Button        mReportViewButton;
    /**
     * Back-to-map button; setPauseButtonEnabled looks it up again on each call and sets it to the
     * opposite state of the pause button.
     */
    protected Button        mBackButton;
    protected View          mGameMenuView;
    
    @Override
    protected void inflateView()
    {
        // Super runs first so the base views exist before this class looks up its own.
        super.inflateView();
        iChangeMoneyLabel   = (TextView)findViewById(R.id.stageview_change_money_label);
        iChangeScoreLabel   = (TextView)findViewById(R.id.stageview_change_score_label);
        iDimFilter          = findViewById(R.id.stageview_dim_filter_view);
        iChangeMoneyLabel.setVisibility(View.GONE);
        iChangeScoreLabel.setVisibility(View.GONE);

        mReportHappyCustomers = (TextView)findViewById(R.id.report_happy_customer);
        mReportSadCustomers = (TextView)findViewById(R.id.report_sad_customer);
        mReportTodayScoreLabel = (TextView)findViewById(R.id.report_today_score);
        mReportTodayMoneyLabel = (TextView)findViewById(R.id.report_today_money);
        mReportReqScore = (TextView)findViewById(R.id.report_req_score);
        mReportReqMoney = (TextView)findViewById(R.id.report_req_money);
        mReportViewButton = (Button)findViewById(R.id.stageview_report_button);
        // The report button pauses the stage and opens the daily report; see
        // reportViewButtonOnClick.
        mReportViewButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
               reportViewButtonOnClick();
            }
        });

        // The dim overlay and the in-game menu both start hidden.
        iDimFilter.setVisibility(View.GONE);

        mGameMenuView = findViewById(R.id.stage_gamemenu_view);

        mGameMenuView.setVisibility(View.GONE);

    }

    @Override
    public CGPoint getInterfaceCenter()
    {
        // Center of the interface view, moved 13 units along y; e.g. a 320x480 view gives (160,
        // 253).
        return CGPoint.make(mInterfaceView.getWidth()*0.5f, mInterfaceView.getHeight()*0.5f + 13);
    }
    
    @Override
    public void updateGamePointLabel()
    {
        super.updateGamePointLabel();
    }

    /**
     * Fades the dim overlay in as the stage time approaches night.
     * When animated, the alpha moves by at most 0.01 per call.
     */
    public void updateDimFilter(float time,boolean animated)
    {
        // Target alpha stays 0 before the night window.
        float fTargetAlpha = 0;
        float fNightStartDuration = 1.f;
        float fNightEndDuration = 1.1111112f;
        // Elapsed time as a fraction of one day; night starts once this passes 1.0.
        float fDuration = time / GameSetting.TIME_OF_ONE_DAY;
        // Inside the window the alpha ramps linearly from 0 to NIGHT_ALPHA; e.g. a fraction of
        // 1.05 gives NIGHT_ALPHA * 0.05 / 0.1111112, about 0.45 of NIGHT_ALPHA.
        if(fDuration > fNightStartDuration && fDuration < fNightEndDuration)
        {
            fTargetAlpha = GameSetting.NIGHT_ALPHA * (fDuration - fNightStartDuration) / (fNightEndDuration - fNightStartDuration);
        }
        else if(fDuration >= fNightEndDuration)
        {
            // From the end of the window on, the overlay stays at full night alpha.
            fTargetAlpha = GameSetting.NIGHT_ALPHA;
        }

        if(animated)
        {
            float fOldAlpha = iDimFilter.getAlpha();
            float fDeltaAlpha = 0.01f;
            // Steps toward the target in either direction, so the overlay can also fade out; e.g.
            // old 0.30 and target 0 set 0.29. A gap of 0.01 or less snaps straight to the target.
            if(Math.abs(fTargetAlpha - fOldAlpha) > fDeltaAlpha)
            {
                if(fTargetAlpha > fOldAlpha)
                {
                    fTargetAlpha = fOldAlpha + fDeltaAlpha;
                }
                else if(fTargetAlpha < fOldAlpha)
                {
                    fTargetAlpha = fOldAlpha - fDeltaAlpha;
                }
            }
        }

        // Without animation the target is applied at once.
        iDimFilter.setAlpha(fTargetAlpha);
        
    }

    @Override
    public void setLevel(int level)
    {
        // Set directly rather than posted, so callers must already be on the UI thread.
        mLevelLabel.setText("关卡" + Integer.toString(level));
    }

    @Override
    public void setScore(float score)
    {
        // The label is set on the UI thread, so callers may be on another thread.
        mUIThreadHandler.post(new Runnable(){
            @Override
            public void run()
            {
                // One decimal place; e.g. 7.26 shows as 7.3.
                mScoreLabel.setText(String.format("%.1f", score));
            }
        });
    }
    
    public void showChangeScore(String text,final CHANGE_STYLE style)
    {

    }

    public void showChangeMoney(String text,CHANGE_STYLE style)
    {

    }

    @Override
    public void showPauseView(boolean animated)
    {
        // Pausing plays the same sound as opening the purchase panel.
        SoundEngine.sharedManager().playSoundEffect("purchase.wav");
        super.showPauseView(animated);
    }
    
    @Override
    public void hidePauseView(boolean animated)
    {
        super.hidePauseView(animated);
    }
    
    @Override
    public void setPauseButtonEnabled(final boolean enable)
    {
        // Posted to the UI thread. The pause and back-to-map buttons always end up in opposite
        // states: enabling pause hides and disables the back button, and disabling pause shows and
        // enables it.
        mUIThreadHandler.post(new Runnable(){
            @Override
            public void run()
            {
                // The back button comes from the dydxmod resource class, not the engine's R.
                mBackButton = (Button)findViewById(dy.android.at.longmenpie.qxkz.dydxmod.R.id.ui_prepare_map_button);
                if(enable)
                {
                	mPauseButton.setVisibility(View.VISIBLE);
                    mBackButton = (Button)findViewById(dy.android.at.longmenpie.qxkz.dydxmod.R.id.ui_prepare_map_button);
                    mBackButton.setVisibility(View.GONE);
                    mBackButton.setEnabled(false);
                }
                else
                {
                	mPauseButton.setVisibility(View.GONE);
                    mBackButton = (Button)findViewById(dy.android.at.longmenpie.qxkz.dydxmod.R.id.ui_prepare_map_button);
                    mBackButton.setVisibility(View.VISIBLE);
                    mBackButton.setEnabled(true);
                }
                mPauseButton.setEnabled(enable);
                
            }
        });
        
    }
    
    @Override
    public void showPurchaseView()
    {
        SoundEngine.sharedManager().playSoundEffect("purchase.wav");
        super.showPurchaseView();
        // Hands the transfer-point button to the helper after super has set up the panel.
        EnjoyLongmenpieUtil.getMoreMoney(mPurchaseTransferPointButton);
        // Replaces the game-point view's click listener each time the panel opens; clicks play a
        // sound and go to transferPointOnClick.
        findViewById(R.id.ui_purchase_gamepoint_view).setOnClickListener(new TransferPointClickListener(this));
    }
    
    @Override
    public void setPurchaseViewButton(STAGEVIEW_BTN_TYPE type,Object target,String selector)
    {
        // Resolves the selector by name, first as a method taking one Object and then, only on
        // NoSuchMethodException, as a no-argument method. A SecurityException on the first lookup
        // skips the fallback.
        Method method = null;
        try
        {
            method = target.getClass().getMethod(selector, Object.class);
        }
        catch(SecurityException e)
        {
            Log.e("StageViewController","Failed to find selector method");
            e.printStackTrace();
        }
        catch(NoSuchMethodException e)
        {
            try
            {
                method = target.getClass().getMethod(selector, (Class<?>[])null);
            }
            catch(SecurityException e2)
            {
                Log.e("StageViewController","Failed to find selector method");
                e2.printStackTrace();
            }
            catch(NoSuchMethodException e2)
            {
                Log.e("StageViewController","Failed to find selector method");
                e2.printStackTrace();
            }
        }
        // With no matching method, the button keeps whatever listener it had.
        if(method == null)
            return;
        final Method selectorMethod = method;
        switch(type)
        {
            case STAGEVIEW_BTN_OK:
                if(mPurchaseOKButton != null)
                    mPurchaseOKButton.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                // Passes the clicked view only to a method that declares a
                                // parameter; invocation errors are printed and swallowed.
                                if(selectorMethod.getParameterTypes() != null && selectorMethod.getParameterTypes().length > 0)
                                    selectorMethod.invoke(target,v);
                                else
                                    selectorMethod.invoke(target,(Object[])null);
                            }
                            catch(IllegalArgumentException e)
                            {
                                e.printStackTrace();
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
                break;
            case STAGEVIEW_BTN_CANCEL:
            	if(mPurchaseCancelButton != null)
            		mPurchaseCancelButton.setOnClickListener(new OnClickListener(){
            			@Override
            			public void onClick(View v)
            			{
            				try
            				{
            					if(selectorMethod.getParameterTypes() != null && selectorMethod.getParameterTypes().length > 0)
            					{
            						selectorMethod.invoke(target,v);
                                	// The click sound plays only after invoke returns normally; a
                                	// thrown exception skips it.
                                	SoundEngine.sharedManager().playSoundEffect("click.wav");
            					}
            					else
            					{
            						selectorMethod.invoke(target,(Object[])null);
                                	SoundEngine.sharedManager().playSoundEffect("click.wav");
            					}
            				}
            				catch(IllegalArgumentException e)
            				{
            					e.printStackTrace();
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
            	break;
            default:
                // Types other than OK and CANCEL are logged and ignored.
                Log.w("StageViewController","Button type not found");
                break;
        }
    }

    @Override
    public void transferOKOnClick(Object sender)
    {
        // Sound and animation happen only when transferGamePointToMoney returns true.
        if(transferGamePointToMoney())
        {
            SoundEngine.sharedManager().playSoundEffect("moneyUp.wav");

            playTransferAnimation();
        }
    }
    
    @Override
    public void transferCancelOnClick(Object sender)
    {
        SoundEngine.sharedManager().playSoundEffect("click.wav");
        // Cancel closes the transfer panel without transferring.
        hideTransferPointView();
    }
    
    @Override
    public void hidePurchaseView()
    {
    
        super.hidePurchaseView();
    }
    
    @Override
    public void showPrepareView()
    {
        super.showPrepareView();
        // Rebinds mMapButton to the dydxmod map button after super, so a later
        // setPrepareViewButton with STAGEVIEW_BTN_MAP attaches its listener to that button.
        mMapButton = (Button)findViewById(dy.android.at.longmenpie.qxkz.dydxmod.R.id.ui_prepare_map_button);
    }
    
    @Override
    public void setPrepareViewButton(STAGEVIEW_BTN_TYPE type,Object target,String selector)
    {
        // Unlike setPurchaseViewButton, only a method taking one Object is looked up, with no
        // no-argument fallback.
        Method method = null;
        try
        {
            method = target.getClass().getMethod(selector, Object.class);
        }
        catch(SecurityException e)
        {
            Log.e("StageViewController","Failed to find selector method");
            e.printStackTrace();
        }
        catch(NoSuchMethodException e)
        {
            Log.e("StageViewController","Failed to find selector method");
            e.printStackTrace();
        }
        // This early return covers every type, so even types forwarded to super are dropped when
        // the target lacks selector(Object).
        if(method == null)
            return;
        final Method selectorMethod = method;
        switch(type)
        {
            default:
                // All types except STAGEVIEW_BTN_MAP go to the base class with the original
                // selector name.
                super.setPrepareViewButton(type, target, selector);
                break;
            case STAGEVIEW_BTN_MAP:
                if(mMapButton != null)
                {
                    mMapButton.setOnClickListener(new OnClickListener(){
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                // Always passes the clicked view, matching the one-argument lookup
                                // above.
                                selectorMethod.invoke(target,v);
                            }
                            catch(IllegalArgumentException e)
                            {
                                e.printStackTrace();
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

                break;
        }
        return;
    }

    @Override
    public void showReportView()
    {
        showReportView(false);
    }
    
    @Override
    public void showReportView(boolean levelup)
    {
        // Skips the whole call while the report view carries an animation that has started, so
        // repeated requests do not restart it.
        if(mReportView != null && mReportView.getAnimation() != null)
        {
            if(mReportView.getAnimation().hasStarted())
            {
                return;
            }
        }
        super.showReportView(levelup);
        // Labels are looked up again after super, so setReportView writes to the views present
        // once the report is shown.
        mReportHappyCustomers = (TextView)findViewById(R.id.report_happy_customer);
        mReportSadCustomers = (TextView)findViewById(R.id.report_sad_customer);
        mReportTodayScoreLabel = (TextView)findViewById(R.id.report_today_score);
        mReportTodayMoneyLabel = (TextView)findViewById(R.id.report_today_money);
        mReportReqScore = (TextView)findViewById(R.id.report_req_score);
        mReportReqMoney = (TextView)findViewById(R.id.report_req_money);

        mReportLevelUpImageView = (ImageView)findViewById(R.id.report_lv_up_icon);
        // The level-up icon is hidden on every show and is made visible only by
        // ShowLevelUpIconTask.
        mReportLevelUpImageView.setVisibility(View.GONE);
        if(levelup)
        {
            // Grows from half to one and a half times its size around the icon's center over 1.5
            // seconds; the end listener then hides the icon.
            ScaleAnimation levelUpScale = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            levelUpScale.setDuration(1500);
            AnimationSet levelUpAnimation = new AnimationSet(true);
            levelUpAnimation.addAnimation(levelUpScale);
            levelUpAnimation.setAnimationListener(new LevelUpAnimationEndListener(this));
            // Posted to this view's queue, so the icon is shown and animated after the current
            // call returns.
            post(new ShowLevelUpIconTask(this, levelUpAnimation));
        }
    }

    public void reportViewButtonOnClick()
    {
        // The stage is paused before the report is shown; resumeFromReportView undoes both.
        mStage.pauseGame();
        showReportView();

        // There is no further level when no money is required and the score requirement is under
        // 0.1. Both requirements then go out as -1, which setReportView shows as text instead of
        // numbers.
        boolean noMoreLevel = mStage.getLevelUpMoney() <= 0 && mStage.getLevelUpScore() < 0.1;

        int todayMoney = mStage.todayMoney;
        float todayScore = mStage.todayScore;
        int todayPerfectFacilityUser = 
        		mStage.todayPerfectFacilityUser;
        // Happy customers add perfect and normal facility users; e.g. 3 perfect and 5 normal give
        // 8. Sad customers are only the wasted users.
        int todayHappyCustomer = 
        		todayPerfectFacilityUser + 
        		mStage.todayNormalFacilityUser;
                		
        int todaySadCustomer = 
        		mStage.todayWastedFacilityUser ;
        setReportView(todayMoney,todayScore,todayHappyCustomer,todaySadCustomer, noMoreLevel ? -1 : mStage.getLevelUpMoney(), noMoreLevel ? -1 : mStage.getLevelUpScore());
        
        // Rebinds the report OK button on each open so that it resumes the game.
        mReportOKButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                resumeFromReportView();
            }
        });
        
    }

    public void resumeFromReportView()
    {
        mStage.resumeGame();
        hideReportView();
    }

    
    public void setReportView(final int todayMoney,final float todayScore,final int happyCustomers,final
    		int sadCustomers,final int nextMoney,final float nextScore)
    {
        // Posted so the labels are written on the UI thread.
        post(new Runnable(){
            @Override
            public void run()
            {
                // Requirements are shown only when both are non-negative; if either is negative,
                // both are replaced by the same text.
                if(nextMoney >= 0 && nextScore >=0){
                    // Money as a whole number and score to one decimal, e.g. 120 and 4.5.
                    mReportReqMoney.setText(String.format("%d",nextMoney));
                    mReportReqScore.setText(String.format("%.1f",nextScore));
                }
                else
                {
                    mReportReqMoney.setText("Coming soon");
                    mReportReqScore.setText("Coming soon");
                }
                
                mReportHappyCustomers.setText(String.format("%d",happyCustomers));

                mReportSadCustomers.setText(String.format("%d",sadCustomers));

                mReportTodayMoneyLabel.setText(String.format("%d",todayMoney));
                
                mReportTodayScoreLabel.setText(String.format("%.1f",todayScore));
            }
        });
    }

    @Override
    public void reportOnClick(Object sender)
    {
        // Ignores clicks until the report view's animation has ended.
        if(mReportView != null && mReportView.getAnimation() != null)
        {
            if(!mReportView.getAnimation().hasEnded())
            {
                return;
            }
        }
        // Toggles on the pause state: a paused stage resumes and the report closes; otherwise the
        // stage pauses and shows its result.
        if(mStage.isPausingGame())
        {
            // Shows the pause button again and hides the back button before resuming.
            setPauseButtonEnabled(true);
            mStage.resumeGame();
            post(new Runnable(){
                @Override
                public void run()
                {
                    hideReportView();
                }
            });
            
        }
        else
        {
            mStage.pauseGame();
            // Drops the current OK button reference before displayResult; the posted task below
            // binds the report OK button back to this method.
            if(mReportOKButton != null)
                mReportOKButton = null;

            mStage.displayResult();
            
            post(new Runnable(){
                @Override
                public void run()
                {
                    setReportViewButton(STAGEVIEW_BTN_TYPE.STAGEVIEW_BTN_OK,FruitStageViewController.this,"reportOnClick");
                    // Swaps the pause button for the back button while the result is shown.
                    setPauseButtonEnabled(false);
                }
            });
            
        }

    }


    /**
     * back button event handler
     * @param sender The button clicked.
     */
    public void backOnClick(Object sender)
    {
        // Quitting is handed entirely to the stage.
        mStage.quitGame();
    }
    
}
