/*
 * Stand-in for the map SDK's Feature: one row of a layer's table with its geometry, its own
 * rendition, its attributes and its primary key.
 */
package com.zalberio.dp;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;

public class Feature {

	private Geometry m_geometry;
	private Rendition m_rendition;
	private Rendition m_labelRendition;
	private Attribute[] m_attributes;
	private PrimaryKey m_key;

	public Feature(Geometry geometry, Rendition rendition, Rendition labelRendition, Attribute[] attributes, PrimaryKey key) {
		m_geometry = geometry;
		m_rendition = rendition == null ? new RenditionImpl() : rendition;
		m_labelRendition = labelRendition;
		m_attributes = attributes == null ? new Attribute[0] : attributes;
		m_key = key;
	}

	public Geometry getGeometry() {
		return m_geometry;
	}

	/** The feature's own rendition, live: changes show when it is drawn. */
	public Rendition getRendition() {
		return m_rendition;
	}

	public Rendition getLabelRendition() {
		return m_labelRendition;
	}

	public int getAttributeCount() {
		return m_attributes.length;
	}

	public Attribute getAttribute(int index) {
		return m_attributes[index];
	}

	public PrimaryKey getPrimaryKey() {
		return m_key;
	}

	/** The same feature with only the attributes at the given indexes, in that order. */
	public Feature select(int[] columns) {
		Attribute[] attributes = new Attribute[columns.length];
		for (int i = 0; i < columns.length; i++) {
			attributes[i] = m_attributes[columns[i]];
		}
		return new Feature(m_geometry, m_rendition, m_labelRendition, attributes, m_key);
	}
}
