/*
 * Stand-in for the routing client's street of a route: its name and the points of the route
 * along it, in travel order.
 */
package com.zalberio.routing;

import java.io.Serializable;

public class RouteStreet implements Serializable {

	private String m_name;
	private RoutePoint[] m_points;

	RouteStreet(String name, RoutePoint[] points) {
		m_name = name;
		m_points = points;
	}

	public String getStreetName() {
		return m_name;
	}

	public RoutePoint[] getRoutePoints() {
		return m_points;
	}
}
