/*
 * Stand-in for the map SDK's DoubleRect: a rectangle given by two corners, kept normalised
 * (xmin <= xmax, ymin <= ymax). A rectangle reset by initBounds() is empty until something is
 * merged into it.
 */
package com.zalberio.util;

import java.io.Serializable;

public class DoubleRect implements Serializable {

	public double xmin;
	public double ymin;
	public double xmax;
	public double ymax;

	public DoubleRect() {
		initBounds();
	}

	public DoubleRect(double x1, double y1, double x2, double y2) {
		xmin = Math.min(x1, x2);
		ymin = Math.min(y1, y2);
		xmax = Math.max(x1, x2);
		ymax = Math.max(y1, y2);
	}

	public DoubleRect(DoubleRect r) {
		this(r.xmin, r.ymin, r.xmax, r.ymax);
	}

	public double width() {
		return xmax - xmin;
	}

	public double height() {
		return ymax - ymin;
	}

	public DoublePoint center() {
		return new DoublePoint((xmin + xmax) / 2, (ymin + ymax) / 2);
	}

	/** Makes the rectangle empty, so that the next merge takes the merged rectangle. */
	public void initBounds() {
		xmin = ymin = Double.POSITIVE_INFINITY;
		xmax = ymax = Double.NEGATIVE_INFINITY;
	}

	public boolean isEmpty() {
		return xmin > xmax || ymin > ymax;
	}

	/** Grows this rectangle to hold r as well. */
	public void merge(DoubleRect r) {
		if (r == null || r.isEmpty()) {
			return;
		}
		xmin = Math.min(xmin, r.xmin);
		ymin = Math.min(ymin, r.ymin);
		xmax = Math.max(xmax, r.xmax);
		ymax = Math.max(ymax, r.ymax);
	}

	/** Gives the rectangle the width w and the height h about its center. */
	public void expand(double w, double h) {
		DoublePoint c = center();
		xmin = c.x - w / 2;
		xmax = c.x + w / 2;
		ymin = c.y - h / 2;
		ymax = c.y + h / 2;
	}

	public boolean contains(DoublePoint p) {
		return p.x >= xmin && p.x <= xmax && p.y >= ymin && p.y <= ymax;
	}

	public String toString() {
		return xmin + "," + ymin + "," + xmax + "," + ymax;
	}
}
