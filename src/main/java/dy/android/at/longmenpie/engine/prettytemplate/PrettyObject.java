package dy.android.at.longmenpie.engine.prettytemplate;

import dy.android.at.longmenpie.engine.dcgt.gamesystem.GameObject;

import org.cocos2d.types.CGPoint;

/**
 * A game object of the stage.
 */
public class PrettyObject extends GameObject {
	
	// Position in units where the object was placed on the stage
	protected CGPoint mStartingPosition;
}
