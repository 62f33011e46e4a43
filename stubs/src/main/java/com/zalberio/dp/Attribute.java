/*
 * Stand-in for the map SDK's Attribute: one value of a feature's row, a string, an integer or a
 * decimal. Attributes are equal when their values are.
 */
package com.zalberio.dp;

import java.io.Serializable;

public class Attribute implements Serializable {

	private Object m_value;

	public Attribute(String value) {
		m_value = value;
	}

	public Attribute(int value) {
		m_value = new Integer(value);
	}

	public Attribute(double value) {
		m_value = new Double(value);
	}

	/** The value as text; "" for a null string. */
	public String getString() {
		return m_value == null ? "" : m_value.toString();
	}

	/** The value as a number, or NaN when it is not one. */
	public double getDouble() {
		if (m_value instanceof Number) {
			return ((Number) m_value).doubleValue();
		}
		try {
			return Double.parseDouble(getString().trim());
		} catch (NumberFormatException nfe) {
			return Double.NaN;
		}
	}

	public Object getValue() {
		return m_value;
	}

	public boolean equals(Object o) {
		return o instanceof Attribute && getString().equals(((Attribute) o).getString());
	}

	public int hashCode() {
		return getString().hashCode();
	}

	public String toString() {
		return getString();
	}
}
