package com.zalberio.jsptags.util;

import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSServer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * WMSSession handles the current state of WMS functionality for a mapping session.  In addition
 * to handling the WMS sepcific information about a mapping a session, it also provides
 * convenience methods that are used when creating WMS image URLs.
 *
 */
public class WMSSession {

	/**
	 * These are init parameter names read from the servlet config in the constructor.
	 */
	private static final String DEFAULT_URL_PROPERTY = "defaultwmsurl";
	private static final String DEFAULT_LAYERS_PROPERTY = "defaultvisiblelayers";
	/**
	 * StringTokenizer skips empty tokens but does not trim, so "a, b" yields " b". That token
	 * matches only a title with a leading space.
	 */
	private static final String DEFAULT_LAYER_DELIMITER = ",";
	public static final String PARAMETER_MAPIMAGE = "mapimage";

	/**
	 * Default Constructor
	 */
	private WMSSession() {
	}

	private MappingSession m_ms = null;
	private List m_wmsLayers = new ArrayList();
	private List m_wmsServers = new ArrayList();
	private DoubleRect m_sessionBBox = new DoubleRect(-169.0, -62.0, 172.0, 58.0);
	private String m_srsName = "epsg:4326";
	private int m_width = 450;
	private int m_height = 300;
	private String m_mimeType = "image/gif";
	private double m_zoomFactor = 2.0;
	private DoublePoint m_center;
	private String m_color = null;

	/**
	 * WMSSession constructor
	 * @param ms MappingSession
	 */
	WMSSession(MappingSession ms) {
		m_ms = ms;

		String wmsServerURL = m_ms.getServerProperties().getServletConfig().getInitParameter(DEFAULT_URL_PROPERTY);

		try {
			if (wmsServerURL != null && wmsServerURL.length() != 0) {
				WMSServer wmsServer = new WMSServer(wmsServerURL);
				String defaultVisible = m_ms.getServerProperties().getServletConfig().getInitParameter(DEFAULT_LAYERS_PROPERTY);

				if (defaultVisible != null) {

					StringTokenizer str = new StringTokenizer(defaultVisible, DEFAULT_LAYER_DELIMITER);
					while (str.hasMoreTokens()) {
						String name = str.nextToken();
						// Matching is by exact title, and only matched layers are added to
						// m_wmsLayers. A title listed twice adds the same layer twice.
						for (int i = 0; i < wmsServer.getLayers().size(); i++) {
							WMSLayer wl = (WMSLayer) wmsServer.getLayers().get(i);
							if (wl.getTitle().equals(name)) {
								wl.setVisible(true);
								m_wmsLayers.add(wl);
							}
						}

					}


				}
				// The server is added only after layer matching finishes without an exception.
				m_wmsServers.add(wmsServer);
			}
			else {
				// Thrown only to reach the catch below, so the session is left with no servers.
				throw new Exception("No default WMS server specified.  Check web.xml");
			}
		}
		catch (Exception x) {
			x.printStackTrace();
		}

		return;
	}

	public String getColor() {
		return m_color;
	}

	public void setColor(String color) {
		m_color = color;
	}
	
	/**
	 * After recentering, the point is the center. Each edge moves halfway toward it, so width and
	 * height halve. For example, x 0..100 at point 50 becomes 25..75.
	 */
	public void recenterAndZoomIn(DoublePoint point) {
		recenter(point);
		m_sessionBBox = new DoubleRect(m_sessionBBox.xmin + (point.x - m_sessionBBox.xmin) / 2,
				m_sessionBBox.ymin + (point.y - m_sessionBBox.ymin) / 2,
				m_sessionBBox.xmax - (m_sessionBBox.xmax - point.x) / 2,
				m_sessionBBox.ymax - (m_sessionBBox.ymax - point.y) / 2);

	}

	public void recenter(DoublePoint point) {
		// This shifts the box by the offset from its current center to the point. The size is
		// unchanged.
		double dx = point.x - m_sessionBBox.center().x;
		double dy = point.y - m_sessionBBox.center().y;
		m_sessionBBox = new DoubleRect(m_sessionBBox.xmin + dx, m_sessionBBox.ymin + dy,
				m_sessionBBox.xmax + dx, m_sessionBBox.ymax + dy);
	}

	/**
	 * After recentering, each edge moves out by half the size, so width and height double. For
	 * example, 25..75 becomes 0..100. m_zoomFactor is not used here.
	 */
	public void recenterAndZoomOut(DoublePoint point) {
		recenter(point);
		m_sessionBBox =
			new DoubleRect(m_sessionBBox.xmin - (m_sessionBBox.xmax - m_sessionBBox.xmin) / 2,
					m_sessionBBox.ymin - (m_sessionBBox.ymax - m_sessionBBox.ymin) / 2,
					m_sessionBBox.xmax + (m_sessionBBox.xmax - m_sessionBBox.xmin) / 2,
					m_sessionBBox.ymax + (m_sessionBBox.ymax - m_sessionBBox.ymin) / 2);

	}

	/**
	 * mime type to be used when WMS image requests are made.
	 * The default is image/gif.
	 */
	public String getMimeType() {
		return m_mimeType;
	}

	/**
	 * mime type to be used when WMS image requests are made.
	 * The default is image/gif.
	 */
	public void setMimeType(String mimeType) {
		m_mimeType = mimeType;
	}

	/**
	 * Returns the width of the image created after comming back from the WMS server
	 */
	public int getWidth() {
		return m_width;
	}

	/**
	 * Returns the height of the image created after comming back from the WMS server
	 */
	public int getHeight() {
		return m_height;
	}

	/**
	 * SRS name to be used when making GetMap requests
	 */
	public String getSRSName() {
		return m_srsName;
	}

	/**
	 * WMS Bounding Box in which all calculations are based from.
	 */
	public DoubleRect getSessionBBox() {
		return m_sessionBBox;
	}

	/**
	 * WMS Bounding Box in which all calculations are based from.
	 */
	public void setSessionBBox(DoubleRect newBBox) {
		m_sessionBBox = newBBox;
	}

	/**
	 * Gets a list of all the WMS Layers as configured in the WMS Server.
	 * @return a List object of WMSLayer objects.  This list contains both visible and invisible
	 * objects.
	 */
	public List getWMSLayers() {
		return m_wmsLayers;
	}

	/**
	 * Returns a list of only the WMSLayers that are currently visible.
	 * @return a List object of only visible WMSLayer objects
	 */
	public List getVisibleWMSLayers() {
		// This is the same list, not a copy. Only visibleLayers is new.
		List localLayers = m_wmsLayers;
		List visibleLayers = new ArrayList();

		for (int i = 0; i < localLayers.size(); i++) {

			if (((WMSLayer) localLayers.get(i)).isVisible()) {
				visibleLayers.add(localLayers.get(i));
			}

		}

		return visibleLayers;
	}


	/**
	 * Given the name of a layer, will get the layer object from the session's layer list
	 * @param name Name of the desired layer
	 * @return The layer object as defined in the WMS Server
	 */
	public WMSLayer getLayer(String name) {
		for (int i = 0; i < m_wmsLayers.size(); i++) {
			WMSLayer wl = (WMSLayer) m_wmsLayers.get(i);

			// Lookup is by name, ignoring case, whereas the constructor matches by title. The
			// first match wins, and null is returned if none matches.
			if (wl.getName().equalsIgnoreCase(name)) {
				return wl;

			}
		}

		return null;
	}

	/**
	 * Set the List of WMSLayer objects that the WMS Server contains
	 * @param wmsLayers a List object of WMSLayer objects
	 */
	public void setWMSLayers(List wmsLayers) {
		// The list is stored by reference, so later changes by the caller show here.
		m_wmsLayers = wmsLayers;
	}

	/**
	 * Adds a new WMSLayer object to the List of WMSLayer objects
	 * @param wmsLayer Layer to be added to the List of WMSLayer objects
	 */
	public void addLayer(WMSLayer wmsLayer) {
		m_wmsLayers.add(wmsLayer);
	}

	/**
	 * Gets a List of WMS Server objects
	 * @return List of WMSServer objects
	 */
	public List getWMSServers() {
		return m_wmsServers;
	}

	/**
	 *Sets the List of WMS Servers that will be used by the MappingSession
	 */
	public void setWMSServers(List wmsServers) {
		m_wmsServers = wmsServers;
	}

	/**
	 * Adds the specified WMS Server to the List of servers
	 * @param wmsServer The server to be added.
	 */
	public void addWMSServer(WMSServer wmsServer) {
		m_wmsServers.add(wmsServer);
	}

	/**
	 * For a given WMSLayer object, returns the index of its parent WMS Server in the server list of the
	 * MappingSession.
	 * @param wmslayer WMSLayer object that will be found on a WMS Server
	 * @return Index position of the parent WMS Server.  -1 if no WMS Server can be found
	 */
	public int getParentServerIndex(WMSLayer wmslayer) {
		for (int x = 0; x < m_wmsServers.size(); x++) {
			WMSServer wms = (WMSServer) m_wmsServers.get(x);
			// indexOf uses equals. The first server whose layers contain the layer wins.
			int index = wms.getLayers().indexOf(wmslayer);
			if (index != -1) {
				return x;
			}
		}
		return -1;

	}
}
