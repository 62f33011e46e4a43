/*
 * Stand-in for the map SDK's time unit: a unit of time, known by its abbreviation and its size
 * in seconds.
 */
package com.zalberio.unit;

import java.io.Serializable;

public class TimeUnit implements Serializable {

	public static final TimeUnit second = new TimeUnit("s", 1);
	public static final TimeUnit minute = new TimeUnit("min", 60);
	public static final TimeUnit hour = new TimeUnit("h", 3600);

	private String m_abbreviation;
	private double m_seconds;

	private TimeUnit(String abbreviation, double seconds) {
		m_abbreviation = abbreviation;
		m_seconds = seconds;
	}

	public String getAbbreviation() {
		return m_abbreviation;
	}

	/** Returns value, given in the unit from, in this unit. */
	public double convert(double value, TimeUnit from) {
		return value * from.m_seconds / m_seconds;
	}

	public String toString() {
		return m_abbreviation;
	}
}
