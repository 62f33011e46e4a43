/*
 * Stand-in for the routing client's point: a longitude and latitude, with an id that the
 * stand-in keeps but does not use.
 */
package com.zalberio.routing;

import java.io.Serializable;

public class RoutePoint implements Serializable {

	private double m_longitude;
	private double m_latitude;
	private long m_id;

	public RoutePoint(double longitude, double latitude, long id) {
		m_longitude = longitude;
		m_latitude = latitude;
		m_id = id;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public double getLatitude() {
		return m_latitude;
	}
}
