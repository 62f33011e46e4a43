/*
 * Stand-in for the map SDK's RewindableFeatureSet: keeps the features read from another set so
 * that they can be read again.
 */
package com.zalberio.dp.util;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

import java.util.ArrayList;

public class RewindableFeatureSet implements FeatureSet {

	private FeatureSet m_source;
	private ArrayList m_read = new ArrayList();
	private int m_next = 0;

	public RewindableFeatureSet(FeatureSet source) {
		m_source = source;
	}

	public Feature getNextFeature() {
		if (m_next < m_read.size()) {
			return (Feature) m_read.get(m_next++);
		}
		Feature f = m_source.getNextFeature();
		if (f != null) {
			m_read.add(f);
			m_next++;
		}
		return f;
	}

	public void rewind() {
		m_next = 0;
	}

	public boolean isRewindable() {
		return true;
	}

	public void dispose() {
		m_source.dispose();
	}

	public TableInfo getTableInfo() {
		return m_source.getTableInfo();
	}

	public Rendition getRendition() {
		return m_source.getRendition();
	}
}
