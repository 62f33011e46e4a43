/*
 * Part of the map SDK stand-in: a FeatureSet over a list of features already found.
 */
package com.zalberio.dp.util;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

import java.util.List;

public class ListFeatureSet implements FeatureSet {

	private List m_features;
	private TableInfo m_tableInfo;
	private Rendition m_rendition;
	private int m_next = 0;

	public ListFeatureSet(List features, TableInfo tableInfo, Rendition rendition) {
		m_features = features;
		m_tableInfo = tableInfo;
		m_rendition = rendition;
	}

	public Feature getNextFeature() {
		return m_next < m_features.size() ? (Feature) m_features.get(m_next++) : null;
	}

	public void rewind() {
		m_next = 0;
	}

	public boolean isRewindable() {
		return true;
	}

	public void dispose() {
		m_next = m_features.size();
	}

	public TableInfo getTableInfo() {
		return m_tableInfo;
	}

	public Rendition getRendition() {
		return m_rendition;
	}
}
