/*
 * The states a facility user passes through: hidden, waiting for the next facility, walking to a
 * facility or its queue, waiting for and receiving service, then timeout and removal, plus
 * following a master. fromInt and toInt map each state to its declaration position 0 to 12, so the
 * two methods undo each other for those numbers. A stored number keeps its meaning only while both
 * tables and the constant order stay in step.
 */
package dy.android.at.longmenpie.engine.dcgt;

public enum FACILITY_USER_STATE {
	FACILITY_USER_HIDDEN,
	FACILITY_USER_WAIT_FOR_NEXT_FACILITY,
	FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY,
	FACILITY_USER_GOING_TO_FACILITY,
	FACILITY_USER_GOING_TO_FACILITY_QUEUE,
	FACILITY_USER_WAIT_FOR_SERVICE,
	FACILITY_USER_WAIT_FOR_SERVICE_HURRY,
	FACILITY_USER_SERVICE_COMING,
	FACILITY_USER_USING_SERVICE,
	FACILITY_USER_TIMEOUT,
	FACILITY_USER_REMOVING,
	FACILITY_USER_REMOVED,
	FACILITY_USER_FOLLOW_MASTER;
	
	public static FACILITY_USER_STATE fromInt(int state)
	{
		FACILITY_USER_STATE ret ;
		switch (state)
		{
		case 0:
			ret = FACILITY_USER_HIDDEN;
			break;
		case 1:
			ret = FACILITY_USER_WAIT_FOR_NEXT_FACILITY;
			break;
		case 2:
			ret = FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY;
			break;
		case 3:
			ret = FACILITY_USER_GOING_TO_FACILITY;
			break;
		case 4:
			ret = FACILITY_USER_GOING_TO_FACILITY_QUEUE;
			break;
		case 5:
			ret = FACILITY_USER_WAIT_FOR_SERVICE;
			break;
		case 6:
			ret = FACILITY_USER_WAIT_FOR_SERVICE_HURRY;
			break;
		case 7:
			ret = FACILITY_USER_SERVICE_COMING;
			break;
		case 8:
			ret = FACILITY_USER_USING_SERVICE;
			break;
		case 9:
			ret = FACILITY_USER_TIMEOUT;
			break;
		case 10:
			ret = FACILITY_USER_REMOVING;
			break;
		case 11:
			ret = FACILITY_USER_REMOVED;
			break;
		case 12:
			ret = FACILITY_USER_FOLLOW_MASTER;
			break;
			// Out-of-range numbers such as -1 or 13 read as hidden instead of throwing, so a bad
			// stored value shows up as a hidden user.
			default:
				ret = FACILITY_USER_HIDDEN;
				break;
		}
		
		return ret;
	}
	
	public static int toInt(FACILITY_USER_STATE state)
	{
		// Starts at 0, which is also hidden's number, so a constant added without its own case
		// here would be written out as 0.
		int ret = 0;
		switch (state)
		{
		case FACILITY_USER_HIDDEN:
			ret = 0;
			break;
		case FACILITY_USER_WAIT_FOR_NEXT_FACILITY:
			ret = 1;
			break;
		case FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY:
			ret = 2;
			break;
		case FACILITY_USER_GOING_TO_FACILITY:
			ret = 3; 
			break;
		case FACILITY_USER_GOING_TO_FACILITY_QUEUE:
			ret = 4;
			break;
		case FACILITY_USER_WAIT_FOR_SERVICE:
			ret = 5;
			break;
		case FACILITY_USER_WAIT_FOR_SERVICE_HURRY:
			ret = 6;
			break;
		case FACILITY_USER_SERVICE_COMING:
			ret = 7;
			break;
		case FACILITY_USER_USING_SERVICE:
			ret = 8;
			break;
		case FACILITY_USER_TIMEOUT:
			ret = 9;
			break;
		case FACILITY_USER_REMOVING:
			ret = 10;
			break;
		case FACILITY_USER_REMOVED:
			ret = 11;
			break;
		case FACILITY_USER_FOLLOW_MASTER:
			ret = 12;
			break;
		}
		return ret;
	}
}
