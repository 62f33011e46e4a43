/*
 * Stand-in for the map SDK's WMSLayer: a named layer of a WMS server.
 */
package com.zalberio.wms.util;

public class WMSLayer {

	private String m_name;
	private String m_title;
	private boolean m_visible = false;

	WMSLayer(String name, String title) {
		m_name = name;
		m_title = title == null ? name : title;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}
}
