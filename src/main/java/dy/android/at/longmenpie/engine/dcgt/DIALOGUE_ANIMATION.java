/*
 * Three dialogue animation modes with a fixed int mapping (0 static, 1 walk in, 2 walk out), so a
 * mode can be stored and read back as a number.
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum DIALOGUE_ANIMATION {
	DIALOGUE_STATIC,
	DIALOGUE_WALKIN,
	DIALOGUE_WALKOUT;
	public static DIALOGUE_ANIMATION fromInt(int animation)
	{
		switch (animation)
		{
		case 0:
			return DIALOGUE_STATIC;
		case 1:
			return DIALOGUE_WALKIN;
		case 2:
			return DIALOGUE_WALKOUT;
		}
		// Any number outside 0 to 2 falls back to static, so fromInt never returns null; for
		// example fromInt(7) gives DIALOGUE_STATIC.
		return DIALOGUE_STATIC;
	}
	public static int toInt(DIALOGUE_ANIMATION animation)
	{
		switch (animation)
		{
		case DIALOGUE_STATIC:
			return 0;
		case DIALOGUE_WALKIN:
			return 1;
		case DIALOGUE_WALKOUT:
			return 2;
		}
		return -1;
	}
}
