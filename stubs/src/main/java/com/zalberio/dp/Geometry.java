/*
 * Stand-in for the map SDK's Geometry: a point, a polyline or a region (one closed ring), in
 * numeric coordinates held as x0,y0,x1,y1,...
 */
package com.zalberio.dp;

import com.zalberio.util.DoubleRect;

import java.io.Serializable;

public class Geometry implements Serializable {

	public static final int POINT = 1;
	public static final int POLYLINE = 2;
	public static final int REGION = 3;

	private int m_type;
	private double[] m_xy;

	public Geometry(int type, double[] xy) {
		m_type = type;
		m_xy = xy;
	}

	/** 1 point, 2 polyline, 3 region. */
	public int getType() {
		return m_type;
	}

	/** The coordinates, x0,y0,x1,y1,... */
	public double[] getPoints() {
		return m_xy;
	}

	public DoubleRect getBounds() {
		DoubleRect r = new DoubleRect();
		for (int i = 0; i + 1 < m_xy.length; i += 2) {
			r.merge(new DoubleRect(m_xy[i], m_xy[i + 1], m_xy[i], m_xy[i + 1]));
		}
		return r;
	}
}
