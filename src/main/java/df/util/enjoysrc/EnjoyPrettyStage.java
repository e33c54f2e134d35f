/*
 * A game stage that registers itself with EnjoyLongmenpieUtil for its lifetime, shrinks image
 * sprites as they are shown, and pins every score it is given to 9999.
 */
package df.util.enjoysrc;

import android.util.Log;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCGraphicEngine;
import dy.android.at.longmenpie.engine.dcgraphicengine.DCSprite;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameObject;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;
import dy.android.at.longmenpie.engine.prettytemplate.PrettyStage;

public class EnjoyPrettyStage extends PrettyStage {
	private static final String TAG = EnjoyPrettyStage.class.getName();

	public EnjoyPrettyStage() {
		// The running stage is what EnjoyLongmenpieUtil.quitGame ends and updateMoney pays into.
		EnjoyLongmenpieUtil.setPrettyStage(this);
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// A stage torn down is no longer the one to quit or pay into.
		EnjoyLongmenpieUtil.setPrettyStage(null);
	}

	@Override
	public int addMoney(int money) {
		return super.addMoney(money);
	}
	
	@Override
	public void displayStageObject(GameObject object) {
		// Only sprites with a file name are rescaled, both axes from the image scale's width: at
		// width 1.0, x becomes 0.7 and y 0.6.
		DCSprite sprite = object.sprite();
		if(sprite.filename() != null) {
			sprite.setScaleX(GameUnit.getImageScale().width*0.7f);
			sprite.setScaleY(GameUnit.getImageScale().width*0.6f);
		}
		Log.d(TAG, "file name = " + sprite.filename());
		DCGraphicEngine.sharedManager().layer().addChild(sprite);
		updateObjectZ(object);
	}

	@Override
	public float setScore(float score) {
		// The score argument is ignored; the parent always receives 9999.
		return super.setScore(9999);
	}

	@Override
	public int setMoney(int money) {
		return super.setMoney(money);
	}
}
