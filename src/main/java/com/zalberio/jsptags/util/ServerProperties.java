package com.zalberio.jsptags.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

import javax.servlet.ServletConfig;

/**
 * Settings for the tag library, filled from servlet init parameters or from a properties file. Any
 * key that is not supplied keeps the field default below. Values are read once, at construction.
 */
public class ServerProperties implements Serializable {
	
	private ServletConfig m_servletConfig = null; //Current servlet configuration, 
	// will be non-null if servlet context parameters added in deployment desciptor
	// will be null if servlet context parameters added in a properties file
	private Properties m_properties = null; //Properties file pointer
	
	public static final String IMAGESALIAS_PARAMETER = "ImagesAlias";
	public static final String JAVASCRIPTALIAS_PARAMETER = "JavaScriptAlias";
	public static final String MAPXTREMEURL_PARAMETER = "MapXtremeURL";
	public static final String USEFORWARDING_PARAMETER = "UseForwarding";
	public static final String FORWARDINGCONTEXT_PARAMETER = "ForwardingContext";
	public static final String FORWARDINGALIAS_PARAMETER="ForwardingAlias";
	public static final String REMOTEMAPPATH_PARAMETER = "RemoteMapPath";
	public static final String MAPFILE_PARAMETER = "MapFile";
	public static final String MAPWIDTH_PARAMETER = "MapWidth";
	public static final String MAPHEIGHT_PARAMETER = "MapHeight";
	public static final String ZOOMFACTOR_PARAMETER = "ZoomFactor";
	public static final String SAVEDIRECTORY_PARAMETER = "SaveDirectory";
	public static final String MAPMARKERHOST_PARAMETER = "MapMarkerHost";
	public static final String MAPMARKERPORT_PARAMETER = "MapMarkerPort";
	public static final String MAPMARKERURL_PARAMETER = "MapMarkerURL";
	public static final String MAPMARKERPROJECTION_PARAMETER = "MapMarkerProjection";
	public static final String ROUTINGURL_PARAMETER = "RoutingURL";
	public static final String ROUTINGPROJECTION_PARAMETER = "RoutingProjection";
	public static final String MAPPAGE_PARAMETER = "MapPage";

	

	private String m_imagesAlias = "images/";
	private String m_javaScriptAlias = "js/";
	private String m_mapXtremeURL = null;
	private boolean m_useForwarding = false;
	private String m_forwardingContext = "/mapxtreme";
	private String m_forwardingAlias = "mapxtreme";
	private String m_remoteMapPath = "";
	private String m_mapFile = "world.gst";
	private int m_mapWidth = 640;
	private int m_mapHeight = 480;
	private double m_zoomFactor = 2.0;
	private String m_saveDirectory = null;
	private String m_mapMarkerHost = "localhost";
	private int m_mapMarkerPort = 4141;
	private String m_mapMarkerURL = new StringBuffer().append("http://")
							.append(m_mapMarkerHost).append(":")
						  .append(m_mapMarkerPort).append("/mapmarker20/servlet/mapmarker")
						  .toString();
	/**
	 * The escapes store the projection name inside double quotes, with a single backslash in the
	 * text.
	 */
	private String m_mapMarkerProjection = "\"Longitude / Latitude (NAD 83)\\p4269\", 1, 74";
	private String m_routingURL = "";
	private String m_routingProjection = "\"Longitude / Latitude (NAD 83)\\p4269\", 1, 74";
	private String m_mapPage = "";
	/**
	 * No init parameter or property key reads this field; only the setter changes it.
	 */
	private String m_requestHandlerServlet = "servlet/com.zalberio.jsptags.RequestHandler";


	/**
	 * Image directory alias
	 */
	public String getImagesAlias() {
		return m_imagesAlias;
	}

	/**
	 * Image directory alias
	 */
	public void setImagesAlias(String alias) {
		m_imagesAlias = alias;
	}

	/**
	 * JavaScript directory alias
	 */
	public String getJavaScriptAlias() {
		return m_javaScriptAlias;
	}

	/**
	 * JavaScript directory alias
	 */
	public void setJavaScriptAlias(String alias) {
		m_javaScriptAlias = alias;
	}

	/**
	 * URL to MapXtreme on initialization (optional)
	 */
	public String getMapXtremeURL() {
		return m_mapXtremeURL;
	}

	/**
	 * URL to MapXtreme on initialization (optional)
	 */
	public void setMapXtremeURL(String url) {
		m_mapXtremeURL = url;
	}

	/**
	 * Use forwarding flag - set to true if TagLibs and
	 * MapXtreme are on different servers.
	 */
	public boolean isUseForwarding() {
		return m_useForwarding;
	}

	/**
	 * Use forwarding flag - set to true if TagLibs and
	 * MapXtreme are on different servers.
	 */
	public void setUseForwarding(boolean useForwarding) {
		m_useForwarding = useForwarding;
	}

	/**
	 * Forwarding context to access the MapXtreme mapping utilities.
	 */
	public String getForwardingContext() {
		return m_forwardingContext;
	}

	/**
	 * Forwarding context to access the MapXtreme mapping utilities.
	 */
	public void setForwardingContext(String context) {
		m_forwardingContext = context;
	}

	/**
	 * Forwarding alias to MapXtreme image files.
	 */
	public String getForwardingAlias() {
		return m_forwardingAlias;
	}

	/**
	 * Forwarding alias to MapXtreme image files.
	 */
	public void setForwardingAlias(String alias) {
		m_forwardingAlias = alias;
	}

	/**
	 * path to the map file - use if MapXtreme is not on this server.
	 */
	public String getRemoteMapPath() {
		return m_remoteMapPath;
	}

	/**
	 * path to the map file - use if MapXtreme is not on this server.
	 */
	public void setRemoteMapPath(String remoteMapPath) {
		m_remoteMapPath = remoteMapPath;
	}

	/**
	 * The filename of the initial map file.
	 */
	public String getMapFile() {
		return m_mapFile;
	}

	/**
	 * The filename of the initial map file.
	 */
	public void setMapFile(String filename) {
		m_mapFile = filename;
	}

	// The initial width
	public int getMapWidth() {
		return m_mapWidth;
	}

	// The initial width
	public void setMapWidth(int width) {
		m_mapWidth = width;
	}

	/**
	 * The initial height
	 */
	public int getMapHeight() {
		return m_mapHeight;
	}

	/**
	 * The initial height
	 */
	public void setMapHeight(int height) {
		m_mapHeight = height;
	}

	/**
	 * The zoom factor
	 */
	public double getZoomFactor() {
		return m_zoomFactor;
	}

	/**
	 * The zoom factor
	 */
	public void setZoomFactor(double zoomFactor) {
		m_zoomFactor = zoomFactor;
	}

	/**
	 * The path to store temporary images.
	 */
	public String getSaveDirectory() {
		return m_saveDirectory;
	}

	/**
	 * The path to store temporary images.
	 */
	public void setSaveDirectory(String path) {
		m_saveDirectory = path;
	}

	/**
	 * This is the host:port/and any parameters
	 * required for the MapMarker service
	 */
	public String getMapMarkerURL() {
		return m_mapMarkerURL;
	}

	/**
	 * This is the host:port/and any parameters
	 * required for the MapMarker service
	 */
	public void setMapMarkerURL(String url) {
		m_mapMarkerURL = url;
	}

	/**
	 * The host that MapMarker runs on.
	 */
	public String getMapMarkerHost() {
		return m_mapMarkerHost;
	}

	/**
	 * The host that MapMarker runs on.
	 */
	public void setMapMarkerHost(String host) {
		m_mapMarkerHost = host;
	}

	/**
	 * The port that MapMarker runs at.
	 */
	public int getMapMarkerPort() {
		return m_mapMarkerPort;
	}

	/**
	 * The port that MapMarker runs at.
	 */
	public void setMapMarkerPort(int port) {
		m_mapMarkerPort = port;
	}

	/**
	 * Set the markers projection to this projection string
	 */
	public String getMapMarkerProjection() {
		return m_mapMarkerProjection;
	}

	/**
	 * Set the markers projection to this projection string
	 */
	public void setMapMarkerProjection(String projection) {
		m_mapMarkerProjection = projection;
	}

	/**
	 * This is the full URL to a Routing servelt
	 */
	public String getRoutingURL() {
		return m_routingURL;
	}

	/**
	 * This is the full URL to a Routing servelt
	 */
	public void setRoutingURL(String routingURL) {
		m_routingURL = routingURL;
	}

	/**
	 * Set the routing projection to this projection string
	 */
	public String getRoutingProjection() {
		return m_routingProjection;
	}

	/**
	 * Set the routing projection to this projection string
	 */
	public void setRoutingProjection(String projection) {
		m_routingProjection = projection;
	}

	/**
	 * The name of the servlet that will be dispatched for mapping jsps.
	 */
	public String getMapPage() {
		return m_mapPage;
	}

	/**
	 * The name of the servlet that will be dispatched for mapping jsps.
	 */
	public void setMapPage(String page) {
		m_mapPage = page;
	}


	/**
	 * The name of the servlet that will be dispatched for mapping jsps.
	 */
	public String getRequestHandlerServlet() {
		return m_requestHandlerServlet;
	}

	/**
	 * The name of the servlet that will be dispatched for mapping jsps.
	 */
	public void setRequestHandlerServlet(String page) {
		m_requestHandlerServlet = page;
	}


	/**
	 * Constructor with properties file filename
	 */
	public ServerProperties(String filename) {
		// Properties is created before init(filename) because init loads into it. If the file is
		// missing, the defaults and an empty Properties remain.
		super();
		m_properties = new Properties();
		init(filename);
	}
	
	/**
	 * Constructor with ServletConfig info.
	 */
	public ServerProperties(ServletConfig servletConfig) {
		// servletConfig must be non-null, because init() dereferences it directly. m_properties
		// stays null on this path.
		super();
		m_servletConfig = servletConfig;
		init();
	}

	/**
	 * Usually used if the properties will be loaded with
	 * by another method.
	 */
	public ServerProperties() {
		// Both hooks stay null, and every getter returns the field defaults until setters are
		// called.
		super();
		m_properties = null;
		m_servletConfig = null;
	}
	
	/**
	 * Get the ServletConfig hook. This may be null! Test before using,
	 * eg during Conditional logic in a JSP.
	 * @return the current ServletConfig
	 */
	public ServletConfig getServletConfig(){ return m_servletConfig; }
	
	/**
	 * Get the Properties hook. This may be null! Test before using, 
	 * eg during Conditional logic in a JSP.
	 * @return the current Properties
	 */
	public Properties getProperties() { return m_properties; }
	
	/**
	 * Get setup from ServletConfig
	 */
	private void init() {
		if (m_servletConfig.getInitParameter(MAPPAGE_PARAMETER) != null)
			m_mapPage = m_servletConfig.getInitParameter(MAPPAGE_PARAMETER);

		if (m_servletConfig.getInitParameter(IMAGESALIAS_PARAMETER) != null)
			m_imagesAlias = m_servletConfig.getInitParameter(IMAGESALIAS_PARAMETER);
		if (m_servletConfig.getInitParameter(JAVASCRIPTALIAS_PARAMETER) != null)
			m_javaScriptAlias = m_servletConfig.getInitParameter(JAVASCRIPTALIAS_PARAMETER);
		if (m_servletConfig.getInitParameter(MAPXTREMEURL_PARAMETER) != null)
			m_mapXtremeURL = m_servletConfig.getInitParameter(MAPXTREMEURL_PARAMETER);
		// new Boolean(String) is true only for "true" in any case. Any other present value,
		// including "yes", sets false.
		if (m_servletConfig.getInitParameter(USEFORWARDING_PARAMETER) != null)
			m_useForwarding = (new Boolean(m_servletConfig.getInitParameter(USEFORWARDING_PARAMETER))).booleanValue();
		if (m_servletConfig.getInitParameter(FORWARDINGCONTEXT_PARAMETER) != null)
			m_forwardingContext = m_servletConfig.getInitParameter(FORWARDINGCONTEXT_PARAMETER);
		if (m_servletConfig.getInitParameter(FORWARDINGALIAS_PARAMETER) != null)
			m_forwardingAlias = m_servletConfig.getInitParameter(FORWARDINGALIAS_PARAMETER);
		if (m_servletConfig.getInitParameter(REMOTEMAPPATH_PARAMETER) != null)
			m_remoteMapPath = m_servletConfig.getInitParameter(REMOTEMAPPATH_PARAMETER);
		if (m_servletConfig.getInitParameter(ROUTINGURL_PARAMETER) != null)
			m_routingURL = m_servletConfig.getInitParameter(ROUTINGURL_PARAMETER);
		if (m_servletConfig.getInitParameter(ROUTINGPROJECTION_PARAMETER) != null)
			m_routingProjection = m_servletConfig.getInitParameter(ROUTINGPROJECTION_PARAMETER);
		if (m_servletConfig.getInitParameter(MAPMARKERHOST_PARAMETER) != null)
			m_mapMarkerHost = m_servletConfig.getInitParameter(MAPMARKERHOST_PARAMETER);
		// NumberFormatException is not caught on this path, so a non-numeric port fails the
		// constructor.
		if (m_servletConfig.getInitParameter(MAPMARKERPORT_PARAMETER) != null)
			m_mapMarkerPort = Integer.parseInt(m_servletConfig.getInitParameter(MAPMARKERPORT_PARAMETER));
		if (m_servletConfig.getInitParameter(MAPMARKERPROJECTION_PARAMETER) != null)
			m_mapMarkerProjection = m_servletConfig.getInitParameter(MAPMARKERPROJECTION_PARAMETER);
		// This is independent of host and port. Setting only MapMarkerHost or MapMarkerPort leaves
		// the URL at its default.
		if (m_servletConfig.getInitParameter(MAPMARKERURL_PARAMETER) != null)
			m_mapMarkerURL = m_servletConfig.getInitParameter(MAPMARKERURL_PARAMETER);

		// A trailing separator is added so callers can append a file name. For example,
		// "/tmp/maps" becomes "/tmp/maps/", while "C:\maps\" is kept as is.
		if (m_servletConfig.getInitParameter(SAVEDIRECTORY_PARAMETER) != null) {
			m_saveDirectory = m_servletConfig.getInitParameter(SAVEDIRECTORY_PARAMETER);
			if (!m_saveDirectory.endsWith("/") &&
				!m_saveDirectory.endsWith("\\"))
				m_saveDirectory = m_saveDirectory + "/";
		}
		if (m_servletConfig.getInitParameter(MAPFILE_PARAMETER) != null)
			m_mapFile = m_servletConfig.getInitParameter(MAPFILE_PARAMETER);
		// Width, height and zoom are parsed without a catch here, so bad numbers propagate to the
		// caller.
		if (m_servletConfig.getInitParameter(MAPWIDTH_PARAMETER) != null)
			m_mapWidth = Integer.parseInt(m_servletConfig.getInitParameter(MAPWIDTH_PARAMETER));
		if (m_servletConfig.getInitParameter(MAPHEIGHT_PARAMETER) != null)
			m_mapHeight = Integer.parseInt(m_servletConfig.getInitParameter(MAPHEIGHT_PARAMETER));
		if (m_servletConfig.getInitParameter(ZOOMFACTOR_PARAMETER) != null)
			m_zoomFactor = Double.parseDouble(m_servletConfig.getInitParameter(ZOOMFACTOR_PARAMETER));
		return;
	}
	
	/**
	 * Load properties file and populate
	 */
	private void init(String filename) {
		// Declared outside the try so the finally block can close it.
		FileInputStream fis = null;
		try {
			// if the file doesn't exist, return defaults
			File file = new File(filename);
			// A missing file is not an error. The defaults stay and m_properties stays empty.
			if (!file.exists())
				return;
			
			fis = new FileInputStream(filename);
			m_properties.load(fis);
			// This passes the current value as the default, so a missing MapPage keeps "".
			m_mapPage = m_properties.getProperty(MAPPAGE_PARAMETER, m_mapPage);
			m_imagesAlias = m_properties.getProperty(IMAGESALIAS_PARAMETER, m_imagesAlias);
			m_javaScriptAlias = m_properties.getProperty(JAVASCRIPTALIAS_PARAMETER, m_javaScriptAlias);
			m_mapXtremeURL = m_properties.getProperty(MAPXTREMEURL_PARAMETER, m_mapXtremeURL);
			if (m_properties.getProperty(USEFORWARDING_PARAMETER) != null)
				m_useForwarding = (new Boolean(m_properties.getProperty(USEFORWARDING_PARAMETER))).booleanValue();
			m_forwardingContext = m_properties.getProperty(FORWARDINGCONTEXT_PARAMETER, m_forwardingContext);
			m_forwardingAlias = m_properties.getProperty(FORWARDINGALIAS_PARAMETER, m_forwardingAlias);
			m_remoteMapPath = m_properties.getProperty(REMOTEMAPPATH_PARAMETER, m_remoteMapPath);
			m_routingURL = m_properties.getProperty(ROUTINGURL_PARAMETER, m_routingURL);
			m_routingProjection = m_properties.getProperty(ROUTINGPROJECTION_PARAMETER, m_routingProjection);
			m_mapMarkerHost = m_properties.getProperty(MAPMARKERHOST_PARAMETER, m_mapMarkerHost);
			// Parse failures jump to the catch below. Keys read before the bad one keep their file
			// values, and later keys keep their defaults, so the order of these steps matters.
			if (m_properties.getProperty(MAPMARKERPORT_PARAMETER) != null)
				m_mapMarkerPort = Integer.parseInt(m_properties.getProperty(MAPMARKERPORT_PARAMETER));
			if (m_properties.getProperty(MAPMARKERPROJECTION_PARAMETER) != null)
				m_mapMarkerProjection = m_properties.getProperty(MAPMARKERPROJECTION_PARAMETER);
			if (m_properties.getProperty(SAVEDIRECTORY_PARAMETER) != null) {
				m_saveDirectory = m_properties.getProperty(SAVEDIRECTORY_PARAMETER);
				if (!m_saveDirectory.endsWith("/") &&
					!m_saveDirectory.endsWith("\\"))
					m_saveDirectory = m_saveDirectory + "/";
			}
			m_mapFile = m_properties.getProperty(MAPFILE_PARAMETER, m_mapFile);
			if (m_properties.getProperty(MAPWIDTH_PARAMETER) != null)
				m_mapWidth = Integer.parseInt(m_properties.getProperty(MAPWIDTH_PARAMETER));
			if (m_properties.getProperty(MAPHEIGHT_PARAMETER) != null)
				m_mapHeight = Integer.parseInt(m_properties.getProperty(MAPHEIGHT_PARAMETER));
			if (m_properties.getProperty(ZOOMFACTOR_PARAMETER) != null)
				m_zoomFactor = Double.parseDouble(m_properties.getProperty(ZOOMFACTOR_PARAMETER));
		}
		catch (Exception e) {
			System.err.println();
			if (JSPLog.getLog().isFatalEnabled())
				JSPLog.getLog().fatal("Error reading properties file:", e);
		}
		finally {
			// A failure to close is logged at error level and does not propagate.
			try {
				if (fis != null)
					fis.close();
			}
			catch(IOException ioe) {
				if (JSPLog.getLog().isErrorEnabled())
					JSPLog.getLog().error(ioe.getMessage());
			}
		}
	}
}
