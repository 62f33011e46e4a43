/*
 * Stand-in for the map SDK's Selection: a set of features, known by their primary keys.
 */
package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.dp.PrimaryKey;

import java.util.LinkedHashSet;

public class Selection {

	private LinkedHashSet m_keys = new LinkedHashSet();

	public boolean contains(Feature feature) {
		return m_keys.contains(feature.getPrimaryKey());
	}

	public void add(Feature feature) {
		m_keys.add(feature.getPrimaryKey());
	}

	public void remove(Feature feature) {
		m_keys.remove(feature.getPrimaryKey());
	}

	/** Adds a key, as a map definition names it. */
	void addKey(PrimaryKey key) {
		m_keys.add(key);
	}

	public PrimaryKey[] getPrimaryKeys() {
		return (PrimaryKey[]) m_keys.toArray(new PrimaryKey[m_keys.size()]);
	}
}
