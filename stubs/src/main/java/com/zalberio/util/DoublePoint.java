/*
 * Stand-in for the map SDK's DoublePoint: a point in map (numeric) or screen (pixel) coordinates.
 */
package com.zalberio.util;

import java.io.Serializable;

public class DoublePoint implements Serializable {

	public double x;
	public double y;

	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return x + "," + y;
	}
}
