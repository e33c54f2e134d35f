/*
 * Adds the system profile's game points and last current profile index to the content values the
 * base profile builds, so both are stored with its other columns.
 */
package dy.android.at.longmenpie.engine.dcgt.storage.dcprofile;

import android.content.ContentValues;

/**
 * The one system profile, stored beside the player profiles. It keeps the game points and the
 * index of the profile that was current last, so the next start resumes it (-1: none).
 */
public class DCSystemProfile extends DCProfile {
	public int gamePoint = 0;
	public int curProfileIndex = -1;
	
	@Override
	public ContentValues getContentValues() {
		// The base values come first, and these two keys are put on top of them.
		ContentValues cv = super.getContentValues();
		cv.put("gamePoint", gamePoint);
		cv.put("curProfileIndex", curProfileIndex);
		return cv;
	}
}
