package com.zalberio.jsptags.util;

import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * Contains all of the data associated with a mapping session.  This
 * includes the display URL, the map frame and the MapXtreme, routing,
 * map marker and WMS sessions.
 * <P>
 * All session objects are stored in the HTTP session using a namespace
 * prefix containing the mapping session's application name.
 * 
 */
public class MappingSession 
{
	/**
	 * This is the name of the parameter that can be used to set the name
	 * of the current application.  
	 */
	public static final String APP_NAME_PARAMETER = "appname";

	private static ArrayList m_scripts = new ArrayList();
	
	/**
	 * Object holding the prefix of all object stored in session.
	 */
	private String m_sessionPrefix = "mapinfodefault";

	/** The session related to this mapping session. */	
	private HttpSession m_session;
	
    private ServerProperties m_serverProperties;

	private MapXtremeSession m_mxtjSession = null;
	
	private RoutingSession m_rjsSession = null;
	
	private MapMarkerSession m_mmSession = null;

	private WMSSession m_wmsSession = null;

	private String m_displayURL = null;
	
	private String m_mapFrame = null;

	/**
	 * Prevent default constructor from being called.
	 */
	@SuppressWarnings("unused")
	private MappingSession() {}
		
	/**
	 * Constructs a new mapping session.
	 * @param sessionPrefix
	 * @param session
	 * @param serverProperties
	 * @param newSession
	 */
	private MappingSession(String sessionPrefix, HttpSession session, ServerProperties serverProperties, boolean newSession) {
		m_sessionPrefix = sessionPrefix;
		m_session = session;		
		m_serverProperties = serverProperties;

		if (newSession) {
			initializeMappingSession(m_serverProperties);
			saveSession();			
		} else {
			m_displayURL = (String) m_session.getAttribute(m_sessionPrefix + ".displayurl");
			m_mapFrame = (String) m_session.getAttribute(m_sessionPrefix + ".mapframe");
			m_mxtjSession = (MapXtremeSession) m_session.getAttribute(m_sessionPrefix + ".mapxtremesession");
			m_rjsSession = (RoutingSession) m_session.getAttribute(m_sessionPrefix + ".routingsession");
			m_mmSession = (MapMarkerSession) m_session.getAttribute(m_sessionPrefix + ".mapmarkersession");
			m_wmsSession = (WMSSession) m_session.getAttribute(m_sessionPrefix + ".wmssession");
		}

		// If there is no display URL set, then set the map page URL as the display URL.
		if (m_displayURL == null) {
			m_displayURL = m_serverProperties.getMapPage();
		}
	}

	/**
	 * Adds a script to be executed when the mapping session is created.
	 * @param script The script to run.
	 */
	public static void addScript(StartupScript script) {
		m_scripts.add(script);
	}

	ServerProperties getServerProperties() {
		return m_serverProperties;
	}
	
	/**
	 * Returns a reference to a MapXtremeSession object.  This object contains
	 * the objects related to the MapXtreme tools.
	 */
	public MapXtremeSession getMapXtremeSession() {
		if (m_mxtjSession == null) {
			m_mxtjSession = new MapXtremeSession(this);
		}
		return m_mxtjSession;
	}

	/**
	 * Returns a reference to a RoutingJSSession object.  This object contains
	 * the objects related to the RoutingJS tools.
	 */
	public RoutingSession getRoutingSession() {
		if (m_rjsSession == null) {
			m_rjsSession = new RoutingSession(this);
		}
		return m_rjsSession;
	}

	/**
	 * Returns a reference to a MapMarkerSession object.  This object contains
	 * the objects related to the MapMarker tools.
	 */
	public MapMarkerSession getMapMarkerSession() {
		if (m_mmSession == null) {
			m_mmSession = new MapMarkerSession(this);
		}
		return m_mmSession;
	}
	
	/**
	 * Returns a reference to a WMSSession object.  This object contains
	 * the objects related to the WMS.
	 */
	public WMSSession getWMSSession() {
		if (m_wmsSession == null) {
			m_wmsSession = new WMSSession(this);
		}
		return m_wmsSession;
	}

	/**
	 * Gets a mapping session for the given application.
	 * If the HTTP session already holds values for the application, they are
	 * reloaded into their respective objects.
	 * 
	 * @param appName Name of the application
	 * @param session The HTTP session.
	 * @param serverProperties The server properties.
	 * 
	 * @return A MappingSession for the specific appName and session.
	 */
	public static MappingSession getMappingSession(String appName, HttpSession session, ServerProperties serverProperties) {
		if(appName == null) {
			appName = "mapinfodefault";
		}
		
		// figure out if this is a new session
		boolean returningSession = false;
		Enumeration sessionKeys = session.getAttributeNames();
		while(!returningSession && sessionKeys.hasMoreElements()) {
			if(((String) sessionKeys.nextElement()).startsWith(appName + ".")) {
				returningSession = true;
			}
		}
		
		// Return a new mapping session.
		return new MappingSession(appName, session, serverProperties, !returningSession);
	}

	/**
	 * Saves the current state of the session.
	 */
	public void saveSession() {
		if (m_displayURL != null) {
			m_session.setAttribute(m_sessionPrefix + ".displayurl", m_displayURL);
		}

		if (m_mapFrame!= null) {
			m_session.setAttribute(m_sessionPrefix + ".mapframe", m_mapFrame);
		}
		
		if (m_mxtjSession != null) {
			m_session.setAttribute(m_sessionPrefix + ".mapxtremesession", m_mxtjSession);
		}
		
		if (m_rjsSession != null) {
			m_session.setAttribute(m_sessionPrefix + ".routingsession", m_rjsSession);
		}
		
		if (m_mmSession != null) {
			m_session.setAttribute(m_sessionPrefix + ".mapmarkersession", m_mmSession);
		}

		if (m_wmsSession != null) {
			m_session.setAttribute(m_sessionPrefix + ".wmssession", m_wmsSession);
		}
	}
	
	/**
	 * Initializes the mapping session.  
	 */
	public void initializeMappingSession(ServerProperties serverProperties) {
		m_displayURL = serverProperties.getMapPage();
		for(int i = 0; i < m_scripts.size(); i++) {
			((StartupScript) m_scripts.get(i)).runScript(serverProperties, this);
		}
	}

	/**
	 * Gets the URL of the current display.
	 */
	public String getDisplayURL() {
		return m_displayURL;
	}
	
	/**
	 * Sets the URL of the current display.
	 */
	public void setDisplayURL(String displayURL) {
		m_displayURL = displayURL;
	}

	public String getMapFrame() {
		return m_mapFrame;
	}

	public void setMapFrame(String mapFrame) {
		m_mapFrame = mapFrame;
	}
	
	public MapJ getMapJ() {
		return this.getMapXtremeSession().getMapJ();
	}

	public int getMapWidth() {
		return (int) getMapXtremeSession().getMapJ().getDeviceBounds().width();
	}

	public void setMapWidth(int mapWidth) {
		getMapXtremeSession().getMapJ().setDeviceBounds(new DoubleRect(0, 0, mapWidth, getMapHeight()));
	}

	public int getMapHeight() {
		return (int) getMapXtremeSession().getMapJ().getDeviceBounds().height();
	}

	public void setMapHeight(int mapHeight) {
		getMapXtremeSession().getMapJ().setDeviceBounds(new DoubleRect(0, 0, getMapWidth(), mapHeight));
	}

	public String getAppName(){
		return m_sessionPrefix; 
	}
  	
	public String getMimeType() {
		return this.getMapXtremeSession().getMimeType();
	}

	public void setMimeType(String mimeType) {
		this.getMapXtremeSession().setMimeType(mimeType);
	}
	
	public Object getAttribute(String attributeName){
		return m_session.getAttribute( m_sessionPrefix + "." + attributeName );
	}
	
	public void setAttribute(String attributeName, Object attributeValue){
		m_session.setAttribute(m_sessionPrefix + "." + attributeName, attributeValue);
	}
	
	public void removeAttribute(String attributeName){
		m_session.removeAttribute( m_sessionPrefix + "." + attributeName );
	}

}
