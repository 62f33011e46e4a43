package com.zalberio.jsptags.util;

/**
 * Contains information about the current map marker session.
 * 
 */
public class MapMarkerSession {

	private MappingSession m_ms = null;

	@SuppressWarnings("unused")
	private MapMarkerSession() {
	}
	
	/**
	 * Constructs a new map marker session.
	 * @param ms The mapping session.
	 */
	MapMarkerSession(MappingSession ms) {
		m_ms = ms;
	}
}
