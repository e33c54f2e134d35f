/*
 * Names three states, available, walking and working, that a staff value can take.
 */
package dy.android.at.longmenpie.engine.prettytemplate;

public enum STAFF_STATE {
	STAFF_AVAILABLE,
	STAFF_WALKING,
	STAFF_WORKING;
}
