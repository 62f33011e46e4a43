/*
 * Stand-in for the map SDK's PrimaryKey: the key value that names one feature of a table.
 */
package com.zalberio.dp;

import java.io.Serializable;

public class PrimaryKey implements Serializable {

	private Attribute m_attribute;

	public PrimaryKey(Attribute attribute) {
		m_attribute = attribute;
	}

	public Attribute getAttribute() {
		return m_attribute;
	}

	public boolean equals(Object o) {
		return o instanceof PrimaryKey && m_attribute.equals(((PrimaryKey) o).m_attribute);
	}

	public int hashCode() {
		return m_attribute.hashCode();
	}

	public String toString() {
		return m_attribute.toString();
	}
}
