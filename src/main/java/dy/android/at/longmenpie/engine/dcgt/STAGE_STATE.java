/*
 * Names the phases of the battle screen, from loading to result.
 */
package dy.android.at.longmenpie.engine.dcgt;

// 戦闘画面の沙汰達
public enum STAGE_STATE {
	STAGE_LOADING,
	STAGE_PREPARE,
	STAGE_STARTED,
	STAGE_ENDING,
	STAGE_RESULT
}
