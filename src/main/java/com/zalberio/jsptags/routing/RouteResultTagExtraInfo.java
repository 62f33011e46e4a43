package com.zalberio.jsptags.routing;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Optional class used to provide more information to the page compiler about the tag's behavior.
 * 
 */

public class RouteResultTagExtraInfo extends TagExtraInfo {
	/**
	 * Next direction text in the iteration.
	 * Contains the next direction text of the
	 * iteration occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String DIRECTION_VAR = "direction";

	/**
	 * Variable containing the next distance object in the iteration.
	 * Contains the next distance object of the
	 * iteration occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String DISTANCE_VAR = "distance";

	/**
	 * Variable containing the current distance unit preference.
	 * Contains the distance unit preference used by Routing.
	 *
	 * This name is not configurable.
	 */
	public static final String DISTANCE_UNIT_VAR = "distanceUnit";

	/**
	 * Variable containing the total distance in a route.
	 * Contains the total distance of
	 * a route occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String TOTALDISTANCE_VAR = "totalDistance";

	/**
	 * Variable containing the next time object in the iteration.
	 * Contains the next time object of the
	 * iteration occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String TIME_VAR = "time";

	/**
	 * Variable containing the current time unit preference.
	 * Contains the time unit preference used by Routing.
	 *
	 * This name is not configurable.
	 */
	public static final String TIME_UNIT_VAR = "timeUnit";

	/**
	 * Variable containing the total time in a route.
	 * Contains the total time of
	 * a route occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String TOTALTIME_VAR = "totalTime";

	/**
	 * Variable containing the next X intersection coordinate  in the iteration.
	 * Contains the next intersection x coordinate object of the
	 * iteration occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String INTERSECTIONX_VAR = "intersectionX";

	/**
	 * Variable containing the current Y intersection coordinate  in the iteration.
	 * Contains the next intersection y coordinate object of the
	 * iteration occurring in the RouteResultTag tag surrounding the tag
    * implemented by this extra info class.
	 *
	 * This name is not configurable.
	 */
	public static final String INTERSECTIONY_VAR = "intersectionY";

	/**
	 * Returns an array containing the direction entries of the page context for the tag.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		// Declares nine scripting variables, each NESTED, so they exist only inside the tag body.
		// The container reads each one from the page attribute of the same name and casts it to
		// the type given here. If RouteResultTag changes what it stores under a name, the type
		// here must change with it. "String" and "Double" resolve through java.lang. Of these
		// names, getNext sets seven; totalDistance and totalTime are declared as well.
		return new VariableInfo[] {
				new VariableInfo(DIRECTION_VAR, 
				"String",
				true,
				VariableInfo.NESTED),
				new VariableInfo(DISTANCE_VAR, 
				"com.zalberio.unit.Distance",
				true,
				VariableInfo.NESTED),
				new VariableInfo(DISTANCE_UNIT_VAR, 
				"String",
				true,
				VariableInfo.NESTED),
				new VariableInfo(TOTALDISTANCE_VAR, 
				"com.zalberio.unit.Distance",
				true,
				VariableInfo.NESTED),
				new VariableInfo(TIME_VAR, 
				"com.zalberio.unit.Time",
				true,
				VariableInfo.NESTED),
				new VariableInfo(TIME_UNIT_VAR, 
				"String",
				true,
				VariableInfo.NESTED),
				new VariableInfo(TOTALTIME_VAR, 
				"com.zalberio.unit.Time",
				true,
				VariableInfo.NESTED),
				new VariableInfo(INTERSECTIONX_VAR, 
				"Double",
				true,
				VariableInfo.NESTED),
				new VariableInfo(INTERSECTIONY_VAR, 
				"Double",
				true,
				VariableInfo.NESTED)
		};
	}
}
