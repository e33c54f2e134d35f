/*
 * The two sides a dialogue can appear on, converted to and from the ints 0 (left) and 1 (right).
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum DIALOGUE_DIR {
	DIALOGUE_LEFT,
	DIALOGUE_RIGHT;
	
	public static DIALOGUE_DIR fromInt(int direction)
	{
		DIALOGUE_DIR dir;
		switch (direction)
		{
		case 0:
			dir = DIALOGUE_LEFT;
			break;
		case 1:
			dir = DIALOGUE_RIGHT;
			break;
		// Any other number maps to left; for example fromInt(5) gives DIALOGUE_LEFT.
		default:
			dir = DIALOGUE_LEFT;
			break;
		}
		
		return dir;
	}
	
	public static int toInt(DIALOGUE_DIR direction)
	{
		// Stays -1 only when no case matches, and every current constant has a case.
		int dir = -1;
		switch( direction)
		{
		case DIALOGUE_LEFT:
			dir = 0;
			break;
		case DIALOGUE_RIGHT:
			dir = 1;
			break;
		}
		
		return dir;
	}
}
