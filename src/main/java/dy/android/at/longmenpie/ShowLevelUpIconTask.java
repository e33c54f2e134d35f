/*
 * Posted task that makes the report's level-up icon visible and starts the given animation set on
 * it; LevelUpAnimationEndListener hides the icon again when that set ends.
 */
package dy.android.at.longmenpie;

import android.view.View;
import android.view.animation.AnimationSet;

class ShowLevelUpIconTask implements Runnable
{
    final FruitStageViewController controller;
    final AnimationSet animationSet;
    
    ShowLevelUpIconTask(FruitStageViewController controller,
            AnimationSet animationSet)
    {
        this.controller = controller;
        this.animationSet = animationSet;
    }
    
    @Override
	public void run()
    {
        controller.mReportLevelUpImageView.setVisibility(View.VISIBLE);
        controller.mReportLevelUpImageView.startAnimation(animationSet);
    }
}
