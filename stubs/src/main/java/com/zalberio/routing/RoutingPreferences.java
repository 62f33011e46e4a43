/*
 * Stand-in for the routing client's preferences: what a route is optimized by (0 the shortest
 * distance, 1 the quickest time), and the units of its distances (miles) and times (minutes).
 * The stand-in's results always hold the full street geometry, the directions and these
 * preferences, whatever the other settings ask.
 */
package com.zalberio.routing;

import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.TimeUnit;

import java.io.Serializable;

public class RoutingPreferences implements Serializable {

	private boolean m_returnActualPreferences = false;
	private short m_returnSegmentGeometry = 0;
	private DirectionsPreferences m_directions = new DirectionsPreferences();
	short m_optimizeBy = 1;

	public void setReturnActualPreferences(boolean returnActualPreferences) {
		m_returnActualPreferences = returnActualPreferences;
	}

	public DirectionsPreferences getDirectionsPreferences() {
		return m_directions;
	}

	public void setReturnSegmentGeometry(short returnSegmentGeometry) {
		m_returnSegmentGeometry = returnSegmentGeometry;
	}

	public void setOptimizeBy(short optimizeBy) {
		m_optimizeBy = optimizeBy;
	}

	public LinearUnit getDistanceUnitObject() {
		return LinearUnit.mile;
	}

	public TimeUnit getTimeUnitObject() {
		return TimeUnit.minute;
	}
}
