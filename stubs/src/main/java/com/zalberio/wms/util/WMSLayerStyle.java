/*
 * Stand-in for the map SDK's WMSLayerStyle: a style a WMS layer can be drawn in, and whether it is
 * the one GetMap asks for.
 */
package com.zalberio.wms.util;

public class WMSLayerStyle {

	private String m_name;
	private boolean m_selected = false;

	WMSLayerStyle(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public boolean isSelected() {
		return m_selected;
	}

	public void setSelected(boolean selected) {
		m_selected = selected;
	}
}
