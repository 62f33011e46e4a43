/*
 * Stand-in for the map SDK's BaseLabelProperties: how a layer's labels are drawn: the column
 * they show, their text rendition, their zoom range and whether they may overlap or repeat.
 */
package com.zalberio.mapj;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.unit.Distance;

public class BaseLabelProperties {

	Rendition m_rendition = new RenditionImpl();
	Object m_column = null;
	boolean m_zoom = false;
	Distance m_zoomMin = null;
	Distance m_zoomMax = null;
	boolean m_overlap = false;
	boolean m_duplication = true;

	BaseLabelProperties() {
		m_rendition.merge(RenditionImpl.getDefaultRendition());
		m_rendition.setValue(Rendition.FILL, null);
		m_rendition.setValue(Rendition.STROKE, null);
		m_rendition.setValue(Rendition.STROKE_WIDTH, null);
		m_rendition.setValue(Rendition.SYMBOL_BACKGROUND, null);
	}

	/** The label text style, live. */
	public Rendition getRendition() {
		return m_rendition;
	}

	/** The labelled column: a column name, a Number index, or null for the first column. */
	public Object getLabelColumn() {
		return m_column;
	}

	public void setLabelExpression(String columnName) {
		m_column = columnName;
	}

	public boolean isZoom() {
		return m_zoom;
	}

	public void setZoom(boolean zoom) {
		m_zoom = zoom;
	}

	public Distance getDistanceMin() {
		return m_zoomMin;
	}

	public void setZoomMin(Distance zoomMin) {
		m_zoomMin = zoomMin;
	}

	public Distance getDistanceMax() {
		return m_zoomMax;
	}

	public void setZoomMax(Distance zoomMax) {
		m_zoomMax = zoomMax;
	}

	public boolean isOverlapAllowed() {
		return m_overlap;
	}

	public void setOverlapAllowed(boolean overlap) {
		m_overlap = overlap;
	}

	public boolean isDuplicationAllowed() {
		return m_duplication;
	}

	public void setDuplicationAllowed(boolean duplication) {
		m_duplication = duplication;
	}
}
