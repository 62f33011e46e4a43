/*
 * Stand-in for the map SDK's Layer: the feature layer that the stand-in makes for every table,
 * with searches by key and the editing of an annotation layer.
 */
package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.util.TableInfoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Layer extends FeatureLayer {

	Layer(String name, TableInfoImpl tableInfo) {
		super(name, tableInfo);
	}

	/** A layer that shares the given layer's table, themes and label settings. */
	public Layer(FeatureLayer layer) {
		super(layer);
	}

	/** The features with these keys, with the named columns as attributes. */
	public FeatureSet searchByPrimaryKey(List columns, PrimaryKey[] keys, QueryParams params) {
		List wanted = Arrays.asList(keys);
		ArrayList found = new ArrayList();
		for (int i = 0; i < m_features.size(); i++) {
			Feature f = (Feature) m_features.get(i);
			if (wanted.contains(f.getPrimaryKey())) {
				found.add(f);
			}
		}
		return result(found, columns);
	}

	public void removeFeature(PrimaryKey key) {
		for (int i = 0; i < m_features.size(); i++) {
			if (((Feature) m_features.get(i)).getPrimaryKey().equals(key)) {
				m_features.remove(i);
				return;
			}
		}
		throw new IllegalArgumentException("No feature with key " + key + " in " + m_name);
	}

	public void setVisible(boolean visible) {
		setEnabled(visible);
	}
}
