/*
 * Stand-in for the map SDK's Distance: a length with its unit.
 */
package com.zalberio.unit;

import java.io.Serializable;

public class Distance implements Serializable {

	private double m_value;
	private LinearUnit m_unit;

	public Distance(double value, LinearUnit unit) {
		m_value = value;
		m_unit = unit;
	}

	/** The value in the distance's own unit. */
	public double getScalarValue() {
		return m_value;
	}

	/** The value in the given unit. */
	public double getScalarValue(LinearUnit unit) {
		return unit.convert(m_value, m_unit);
	}

	public LinearUnit getLinearUnit() {
		return m_unit;
	}

	public String toString() {
		return m_value + " " + m_unit.getAbbreviation();
	}
}
