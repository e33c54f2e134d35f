package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.dcgraphicengine.DCSprite;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameObject;
import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameUnit;

import org.cocos2d.types.CGPoint;

/**
 * A game object of the stage. When its sprite is rebuilt (a new sprite rather than a new texture)
 * the new sprite takes the place of the old one and spriteChangeSignal tells the stage to show it.
 */
public class PrettyObject extends GameObject {
	
	// Position in units where the object was placed on the stage
	protected CGPoint mStartingPosition = CGPoint.make(0, 0);
	
	@Override
	public void initSpriteWithFile(String filename) {
		DCSprite oldSprite = mSprite;
		CGPoint pixelPosition = (oldSprite != null) ? oldSprite.getPosition() : GameUnit.pixelFromUnit(mPosition);
		super.initSpriteWithFile(filename);
		spriteRebuilt(oldSprite, pixelPosition);
	}
	
	@Override
	public void setSpriteWithFile(String filename) {
		DCSprite oldSprite = mSprite;
		CGPoint pixelPosition = (oldSprite != null) ? oldSprite.getPosition() : GameUnit.pixelFromUnit(mPosition);
		super.setSpriteWithFile(filename);
		if(mSprite != oldSprite) {
			spriteRebuilt(oldSprite, pixelPosition);
		}
	}
	
	protected void spriteRebuilt(DCSprite oldSprite, CGPoint pixelPosition) {
		mSprite.setPosition(pixelPosition);
		if(oldSprite != null) {
			dispatchSignal(GameObject_SpriteChangeSignal, this, null);
		}
	}
}
