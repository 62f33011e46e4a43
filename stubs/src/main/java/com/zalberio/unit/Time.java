/*
 * Stand-in for the map SDK's Time: a duration with its unit.
 */
package com.zalberio.unit;

import java.io.Serializable;

public class Time implements Serializable {

	private double m_value;
	private TimeUnit m_unit;

	public Time(double value, TimeUnit unit) {
		m_value = value;
		m_unit = unit;
	}

	/** The value in the time's own unit. */
	public double getScalarValue() {
		return m_value;
	}

	public String toString() {
		return m_value + " " + m_unit.getAbbreviation();
	}
}
