/*
 * Stand-in for the routing client's result: the streets passed, with a direction (after a first
 * line naming the route), a time, a distance and a starting point (after which comes the end)
 * for each; the totals; and the preferences used.
 */
package com.zalberio.routing;

import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import java.io.Serializable;

public class RouteResult implements Serializable {

	private RouteStreet[] m_streets;
	private String[] m_directions;
	private Time[] m_times;
	private Distance[] m_distances;
	private RoutePoint[] m_intersections;
	private Distance m_distance;
	private Time m_time;
	private RoutingPreferences m_preferences;

	RouteResult(RouteStreet[] streets, String[] directions, Time[] times, Distance[] distances, RoutePoint[] intersections,
		Distance distance, Time time, RoutingPreferences preferences) {
		m_streets = streets;
		m_directions = directions;
		m_times = times;
		m_distances = distances;
		m_intersections = intersections;
		m_distance = distance;
		m_time = time;
		m_preferences = preferences;
	}

	public RouteStreet[] getRouteStreets() {
		return m_streets;
	}

	public String[] getStreetDirections() {
		return m_directions;
	}

	public Time[] getStreetTimes() {
		return m_times;
	}

	public Distance[] getStreetDistances() {
		return m_distances;
	}

	public RoutePoint[] getIntersections() {
		return m_intersections;
	}

	public Distance getDistance() {
		return m_distance;
	}

	public Time getTime() {
		return m_time;
	}

	public RoutingPreferences getPreferences() {
		return m_preferences;
	}
}
