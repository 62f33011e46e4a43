/*
 * Stand-in for the map SDK's CoordTransform: converts points from one coordinate system into
 * another. Only pixel spaces laid over a box differ from their base system; nothing is reprojected.
 */
package com.zalberio.coordsys;

import com.zalberio.util.DoublePoint;

public class CoordTransform {

	private CoordSys m_from;
	private CoordSys m_to;

	public CoordTransform(CoordSys from, CoordSys to) {
		m_from = from;
		m_to = to;
	}

	/** Converts p in place and returns it. */
	public DoublePoint forward(DoublePoint p) {
		m_from.transform(p, m_to);
		return p;
	}
}
