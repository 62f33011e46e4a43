/*
 * Stand-in for the routing client's directions preferences: whether text directions are asked
 * for. The stand-in's results always hold them.
 */
package com.zalberio.routing;

import java.io.Serializable;

public class DirectionsPreferences implements Serializable {

	private boolean m_returnDirections = true;

	public void setReturnDirections(boolean returnDirections) {
		m_returnDirections = returnDirections;
	}
}
