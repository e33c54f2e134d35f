/*
 * Game settings for this game: init sets the shared class-name and layout-name prefixes and then
 * passes the context to the parent.
 */
package dy.android.at.longmenpie;

import android.content.Context;

import dy.android.at.longmenpie.engine.dcgt.GameSetting;

public class FruitGameSetting extends GameSetting {

	public static final int PROFILE_NAME_LENGTH = 15;

	public static void init(Context ctx) {
		CLASS_PREFIX = "dy.android.at.longmenpie.Fruit";
		LAYOUT_PREFIX = "fruit";
		setContext(ctx);
	}
}
