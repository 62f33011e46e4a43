package com.zalberio.jsptags.util;

/**
 * Contains information about the current routing session.
 * 
 */
public class RoutingSession {

	private MappingSession m_ms = null;

	@SuppressWarnings("unused")
	private RoutingSession() {
	}
	
	RoutingSession(MappingSession ms) {
		m_ms = ms;
	}

}
