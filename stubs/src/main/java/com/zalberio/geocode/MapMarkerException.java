/*
 * Stand-in for the geocoding client's exception: a failure to geocode, with a readable message.
 */
package com.zalberio.geocode;

public class MapMarkerException extends Exception {

	public MapMarkerException(String message) {
		super(message);
	}
}
