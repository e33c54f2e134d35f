/*
 * Names the buttons of the stage view: OK, cancel and map.
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum STAGEVIEW_BTN_TYPE {
	STAGEVIEW_BTN_OK,
	STAGEVIEW_BTN_CANCEL,
	STAGEVIEW_BTN_MAP
}
