/*
 * Stand-in for the map SDK's CoordSysFactory: makes coordinate systems from SRS codes. Only the
 * geographic longitude/latitude system (EPSG:4326) is known.
 */
package com.zalberio.coordsys;

public class CoordSysFactory {

	/** The system of an SRS code such as "EPSG:4326" (any case). */
	public static CoordSys createCoordSys(String srs) {
		if (!"EPSG:4326".equalsIgnoreCase(srs)) {
			throw new IllegalArgumentException("Unknown SRS: " + srs);
		}
		return CoordSys.createFromPRJ("\"Longitude / Latitude (WGS 84)\\p4326\", 1, 104");
	}
}
