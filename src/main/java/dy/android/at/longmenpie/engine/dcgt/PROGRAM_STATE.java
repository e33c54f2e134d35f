/*
 * Top-level program phases, running from none and loading through title, main menu and map to a
 * stage.
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum PROGRAM_STATE {
	PROGRAM_NONE_STATE,
	PROGRAM_LOADING_STATE,
	PROGRAM_TITLE_STATE,
	PROGRAM_MAINMENU_STATE,
	PROGRAM_MAP_STATE,
	PROGRAM_STAGE_STATE
}
