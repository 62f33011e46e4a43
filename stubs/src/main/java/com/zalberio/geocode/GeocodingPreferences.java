/*
 * Stand-in for the geocoding client's preferences: whether a street given as two names joined by
 * "&" (or "and") may match the intersection of those streets.
 */
package com.zalberio.geocode;

public class GeocodingPreferences {

	private boolean m_matchIntersections = false;

	public boolean isMatchIntersections() {
		return m_matchIntersections;
	}

	public void setMatchIntersections(boolean match) {
		m_matchIntersections = match;
	}
}
