/*
 * Read by GameObject.showBubble, which builds the matching looping action; an unset style loops
 * nothing.
 */
package dy.android.at.longmenpie.engine.dcgt.gamesystem;

/**
 * How a shown bubble moves: rocking back and forth, or growing and shrinking, over and over.
 */
public enum GAMEOBJECT_BUBBLESTYLE {
	GAMEOBJECT_BUBBLESTYLE_LOOPROTATE,
	GAMEOBJECT_BUBBLESTYLE_LOOPSCALE
}
