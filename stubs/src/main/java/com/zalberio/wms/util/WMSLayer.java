/*
 * Stand-in for the map SDK's WMSLayer: a named layer of a WMS server, with what its capabilities
 * say of it (title, styles, SRS codes, longitude/latitude box), whether it is shown, and the
 * SRS-tagged boxes added to it.
 */
package com.zalberio.wms.util;

import com.zalberio.util.DoubleRect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WMSLayer {

	private String m_name;
	private String m_title;
	private boolean m_visible = false;
	private List m_styles = new ArrayList();
	private List m_srs = new ArrayList();
	private DoubleRect m_latLon;
	private String m_serverURL;
	private List m_boxes = new ArrayList();

	WMSLayer(String name, String title, DoubleRect latLon, String serverURL) {
		m_name = name;
		m_title = title == null ? name : title;
		m_latLon = latLon;
		m_serverURL = serverURL;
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

	/** The layer's styles (WMSLayerStyle). */
	public List getStyles() {
		return m_styles;
	}

	/** The SRS codes the layer is offered in, its parents' included. */
	public Collection getSrs() {
		return m_srs;
	}

	/** The layer's extent in longitude/latitude. */
	public DoubleRect getLatLongBoundingBox() {
		return m_latLon;
	}

	/** The GetMap URL of the layer's server. */
	public String getServerURL() {
		return m_serverURL;
	}

	/** Records a box in an SRS; GetMap asks for the layer in the last one's SRS, if the layer has it. */
	public void addBoundingBox(SRSDoubleRect box) {
		m_boxes.add(box);
	}

	/** The SRS to ask the layer in: the last added box's if the layer is offered in it, else srs. */
	String srsFor(String srs) {
		if (!m_boxes.isEmpty()) {
			String last = ((SRSDoubleRect) m_boxes.get(m_boxes.size() - 1)).getSRS();
			for (int i = 0; i < m_srs.size(); i++) {
				if (((String) m_srs.get(i)).equalsIgnoreCase(last)) {
					return last;
				}
			}
		}
		return srs;
	}

	/** The name of the selected style, or "" for the server's default. */
	String selectedStyle() {
		for (int i = 0; i < m_styles.size(); i++) {
			WMSLayerStyle style = (WMSLayerStyle) m_styles.get(i);
			if (style.isSelected()) {
				return style.getName();
			}
		}
		return "";
	}
}
