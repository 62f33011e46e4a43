/*
 * Stand-in for the map SDK's Layers: the layers of a map, index 0 drawn on top.
 */
package com.zalberio.mapj;

import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;

import java.util.ArrayList;

public class Layers {

	private ArrayList m_layers = new ArrayList();
	private MapJ m_map;

	Layers(MapJ map) {
		m_map = map;
	}

	public int size() {
		return m_layers.size();
	}

	public AbstractLayer get(int index) {
		return (AbstractLayer) m_layers.get(index);
	}

	public void remove(int index) {
		get(index).m_map = null;
		m_layers.remove(index);
	}

	/** The index of the layer with this name, or -1. */
	public int indexOf(String name) {
		for (int i = 0; i < m_layers.size(); i++) {
			if (get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** The layer with this name, or null. */
	public Layer getLayer(String name) {
		int i = indexOf(name);
		return i < 0 ? null : (Layer) get(i);
	}

	/** Makes an annotation layer on the referenced in-memory table and puts it at position. */
	public Layer insert(LocalDataProviderRef ref, AnnotationTableDescHelper desc, int position, String name) {
		Layer layer = new Layer(name, ref.getHelper().getTableInfo());
		add(layer, position);
		return layer;
	}

	public AbstractLayer insertLayer(LocalDataProviderRef ref, AnnotationTableDescHelper desc, int position, String name) {
		return insert(ref, desc, position, name);
	}

	void add(AbstractLayer layer, int position) {
		layer.m_map = m_map;
		m_layers.add(position, layer);
	}

	void clear() {
		m_layers.clear();
	}
}
