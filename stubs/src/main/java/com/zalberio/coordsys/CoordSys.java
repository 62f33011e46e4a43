/*
 * Stand-in for the map SDK's CoordSys. A coordinate system made from a PRJ line keeps that line;
 * nothing is reprojected, so all such systems share the data's longitude/latitude numbers. A
 * system made from a base system, a bounds rectangle and a client rectangle is a pixel space
 * laid over the bounds (y down).
 */
package com.zalberio.coordsys;

import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;

public class CoordSys implements Serializable {

	private String m_prj;
	private String m_name;
	private String m_params;
	private DoubleRect m_bounds;
	private DoubleRect m_client;

	private CoordSys(String prj, String name, String params) {
		m_prj = prj;
		m_name = name;
		m_params = params;
	}

	/** A pixel space: bounds (in base units) map onto the client rectangle, y growing down. */
	public CoordSys(CoordSys base, DoubleRect bounds, DoubleRect clientRect) {
		this(base.m_prj, base.m_name, base.m_params);
		m_bounds = new DoubleRect(bounds);
		m_client = new DoubleRect(clientRect);
	}

	/**
	 * Parses a PRJ line such as "Longitude / Latitude (WGS 84)\p4326", 1, 104: a quoted name,
	 * then the comma separated MapBasic parameters.
	 */
	public static CoordSys createFromPRJ(String prj) throws IllegalArgumentException {
		String line = prj.trim();
		int end = line.indexOf('"', 1);
		if (!line.startsWith("\"") || end < 0) {
			throw new IllegalArgumentException("Not a PRJ line: " + prj);
		}
		String name = line.substring(1, end);
		String rest = line.substring(end + 1).trim();
		if (!rest.startsWith(",")) {
			throw new IllegalArgumentException("No parameters in PRJ line: " + prj);
		}
		StringBuffer params = new StringBuffer();
		String[] parts = rest.substring(1).split(",");
		for (int i = 0; i < parts.length; i++) {
			String p = parts[i].trim();
			Double.parseDouble(p);
			params.append(i == 0 ? "" : ", ").append(p);
		}
		int p = name.indexOf("\\p");
		return new CoordSys(line, p < 0 ? name : name.substring(0, p), params.toString());
	}

	/** The canonical text of the system: equal systems give equal strings. */
	public String createMapBasicString() {
		return "CoordSys Earth Projection " + m_params;
	}

	public String getName() {
		return m_name;
	}

	/** The PRJ line this system was made from. */
	public String getPRJ() {
		return m_prj;
	}

	/** Converts p in place from this system into to. */
	void transform(DoublePoint p, CoordSys to) {
		if (m_bounds != null) {
			double x = m_bounds.xmin + (p.x - m_client.xmin) * m_bounds.width() / m_client.width();
			double y = m_bounds.ymax - (p.y - m_client.ymin) * m_bounds.height() / m_client.height();
			p.x = x;
			p.y = y;
		}
		if (to.m_bounds != null) {
			double x = to.m_client.xmin + (p.x - to.m_bounds.xmin) * to.m_client.width() / to.m_bounds.width();
			double y = to.m_client.ymin + (to.m_bounds.ymax - p.y) * to.m_client.height() / to.m_bounds.height();
			p.x = x;
			p.y = y;
		}
	}

	public boolean equals(Object o) {
		return o instanceof CoordSys && createMapBasicString().equals(((CoordSys) o).createMapBasicString());
	}

	public int hashCode() {
		return createMapBasicString().hashCode();
	}

	public String toString() {
		return m_prj;
	}
}
