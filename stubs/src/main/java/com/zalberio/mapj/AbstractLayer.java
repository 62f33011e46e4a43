/*
 * Stand-in for the map SDK's AbstractLayer: a named layer of a map, which can be switched off and
 * limited to a zoom range.
 */
package com.zalberio.mapj;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

public abstract class AbstractLayer {

	String m_name;
	boolean m_enabled = true;
	boolean m_zoomLayer = false;
	Distance m_minZoom = null;
	Distance m_maxZoom = null;
	/** The map the layer belongs to, set when it is added. */
	MapJ m_map = null;

	AbstractLayer(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public LayerType getType() {
		return LayerType.FEATURE;
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}

	public boolean isZoomLayer() {
		return m_zoomLayer;
	}

	public void setZoomLayer(boolean zoomLayer) {
		m_zoomLayer = zoomLayer;
	}

	public Distance getMinZoom() {
		return m_minZoom;
	}

	public void setMinZoom(Distance minZoom) {
		m_minZoom = minZoom;
	}

	public Distance getMaxZoom() {
		return m_maxZoom;
	}

	public void setMaxZoom(Distance maxZoom) {
		m_maxZoom = maxZoom;
	}

	/** True when the layer is drawn at the map's current zoom. */
	public boolean isVisibleAtCurrentZoom() {
		if (!m_enabled) {
			return false;
		}
		if (!m_zoomLayer || m_map == null) {
			return true;
		}
		return MapJ.inRange(m_map.getZoom(LinearUnit.meter), m_minZoom, m_maxZoom);
	}
}
