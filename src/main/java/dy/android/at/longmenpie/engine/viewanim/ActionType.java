/*
 * Lists SCALE as the only kind, so a switch over it has a single case.
 */
package dy.android.at.longmenpie.engine.viewanim;

/**
 * The kind of a view action.
 */
public enum ActionType {
	SCALE
}
