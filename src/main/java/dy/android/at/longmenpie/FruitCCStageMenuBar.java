/*
 * A stage menu bar whose image-path, background, button and info-label setup hooks all pass
 * straight to the inherited menu bar, so it behaves exactly like its parent.
 */
package dy.android.at.longmenpie;

import df.util.enjoysrc.EnjoyCCStageMenuBar;

public class FruitCCStageMenuBar extends EnjoyCCStageMenuBar {

	@Override
	protected void onConfigureImagePaths() {
		super.onConfigureImagePaths();
	}
	
	@Override
	protected void setupBackgroundSprite() {
		super.setupBackgroundSprite();
	}
	
	@Override
	protected void setupButtons() {
		
		super.setupButtons();
		
	}
	
	@Override
	protected void setupInfoLabels() {
		super.setupInfoLabels();
	}
	
}
