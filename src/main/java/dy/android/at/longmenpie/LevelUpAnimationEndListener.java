/*
 * Hides the report's level-up icon once its scale animation ends and detaches the animation. The
 * icon is left invisible but still takes layout space. Start and repeat events are ignored.
 */
package dy.android.at.longmenpie;

import android.view.View;
import android.view.animation.Animation;

class LevelUpAnimationEndListener implements Animation.AnimationListener
{
    final FruitStageViewController controller;

    LevelUpAnimationEndListener(FruitStageViewController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        controller.mReportLevelUpImageView.setVisibility(View.INVISIBLE);
        controller.mReportLevelUpImageView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
    
}
