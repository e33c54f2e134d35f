/*
 * Two values for the direction of a change, up or down, with no int mapping of their own.
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum CHANGE_STYLE {
	CHANGE_STYLE_UP,
	CHANGE_STYLE_DOWN
}
