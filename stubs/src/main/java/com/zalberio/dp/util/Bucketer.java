/*
 * Stand-in for the map SDK's Bucketer: divides a column's values into ranges.
 */
package com.zalberio.dp.util;

import java.util.Vector;

public class Bucketer {

	public static final int EQUAL_RANGES = 0;
	public static final int EQUAL_COUNT = 1;
	public static final int STANDARD_DEVIATION = 2;

	private Bucketer() {
	}

	/**
	 * The bounds of count ranges over the sorted values (from FeatureLayer.fetchColumnStatistics):
	 * count + 1 Doubles, the first at most the least value and the last at least the greatest.
	 * @param type 0 equal ranges, 1 equal count, 2 standard deviation
	 */
	public static Vector computeDistribution(int count, double[] values, int type) {
		if (count < 1 || values.length == 0) {
			throw new IllegalArgumentException("Nothing to divide into " + count + " ranges");
		}
		double min = values[0];
		double max = values[values.length - 1];
		double mean = 0;
		for (int i = 0; i < values.length; i++) {
			mean += values[i] / values.length;
		}
		double variance = 0;
		for (int i = 0; i < values.length; i++) {
			variance += (values[i] - mean) * (values[i] - mean) / values.length;
		}
		Vector bounds = new Vector();
		for (int i = 0; i <= count; i++) {
			double bound;
			if (type == EQUAL_COUNT) {
				bound = i == count ? max : values[(int) Math.round((double) i * values.length / count)];
			} else if (type == STANDARD_DEVIATION) {
				bound = mean + (i - count / 2.0) * Math.sqrt(variance);
			} else {
				bound = min + i * (max - min) / count;
			}
			bounds.add(new Double(i == 0 ? Math.min(bound, min) : i == count ? Math.max(bound, max) : bound));
		}
		return bounds;
	}
}
