/*
 * Three obstacle states, mapped to the ints 0 to 2 in declaration order so they can be stored and
 * read back as numbers.
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum OBSTACLE_STATE {
	OBSTACLE_HIDDEN,
	OBSTACLE_AVAILABLE,
	OBSTACLE_SHOWING_FACILITY_UPGRADE;
	
	public static int toInt(OBSTACLE_STATE state)
	{
		int ret = 0;
		switch(state)
		{
		case OBSTACLE_HIDDEN:
			ret = 0;
			break;
		case OBSTACLE_AVAILABLE:
			ret = 1;
			break;
		case OBSTACLE_SHOWING_FACILITY_UPGRADE:
			ret = 2;
			break;
		}
		return ret;
	}
	
	public static OBSTACLE_STATE fromInt(int state)
	{
		// Starts as hidden, so numbers outside 0 to 2 match no case and yield hidden.
		OBSTACLE_STATE ret = OBSTACLE_HIDDEN;
		
		switch(state)
		{
		case 0:
			ret = OBSTACLE_HIDDEN;
			break;
		case 1:
			ret = OBSTACLE_AVAILABLE;
			break;
		case 2:
			ret = OBSTACLE_SHOWING_FACILITY_UPGRADE;
			break;
		}
		return ret;
	}
}
