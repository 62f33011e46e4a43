package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This bean allows the user to add servers to and remove servers from the set of servers.
 */
public class AddRemoveServerBean implements TagBean
{
	/**
	 * The message key that identifies this tagbean.
	 */
	public static final String PARAMETER_KEY = "addserver";

	/**
	 * Parameter key for the WMS Server url.
	 */
	public static final String PARAMETER_SERVER_URL = "serverurl";
	
	/**
	 * Parameter key for the WMS Server remove marker.
	 */
	private static final String PARAMETER_REMOVE = "_remove.x";
	
	/**
	 * Parameter key for the add server button marker.
	 */
	private static final String PARAMETER_ADD_BUTTON = "serveraddbutton";
	
	
	/**
	 * The Servlet context this bean is running in.
	 */
	private ServletContext m_context = null;
	/**
	 * ServerProperties for this bean
	 */
	private ServerProperties m_serverProperties = null;
	
	/**
	 * Remove any servers that the user has clicked on the remove button for, and add a new server
	 * if the add button is clicked. 
	 * @param mappingSession The current MappingSession.
	 * @param request The currently executing HttpServletRequest.
	 * @param response The currently execute HttpServletResponse.
	 * @return false.
	 */
	public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response)
	{
		// get the current set of servers.
		WMSSession wmsSession = mappingSession.getWMSSession();
		List wmsServers = wmsSession.getWMSServers();
		
		Iterator iterator = null;
		List candidates = new ArrayList();
		// search for buttons denoting servers to delete
		iterator = wmsServers.iterator();
		while (iterator.hasNext())
		{
			WMSServer currentServer = (WMSServer)iterator.next();
			if (request.getParameter(currentServer.getServerMapUrl() + PARAMETER_REMOVE) != null)
			{
				// remove all of the layers associated with this server.
				List wmsLayers = wmsSession.getWMSLayers();
				List candidateLayers = new ArrayList();
				Iterator layerIterator = wmsLayers.iterator();
				while (layerIterator.hasNext())
				{
					WMSLayer layer = (WMSLayer)layerIterator.next();
					String serverURL = layer.getServerURL();
					if (!(serverURL.equals(currentServer.getServerMapUrl().toString())))
					{
						candidateLayers.add(layer);
					}
				}
				wmsSession.setWMSLayers(candidateLayers);
				// don't add the server as a candidate.
			}
			else
			{
				candidates.add(currentServer);
			}
		}
		wmsSession.setWMSServers(candidates);
		
		// if the add server button has been pressed, then
		// add the server specified in the server url text field as
		// a new server.
		if (request.getParameter(PARAMETER_ADD_BUTTON) != null)
		{
			String serverURL = request.getParameter(PARAMETER_SERVER_URL);
			try
			{
				wmsSession.addWMSServer(new WMSServer(serverURL));
			}
			catch (IOException e)
			{
				if (JSPLog.getLog().isErrorEnabled())
				{
					JSPLog.getLog().error(e.getMessage());
				}
			}
		}
		
		return false;
	}

	/**
	 * Getter method for the parameterKey field.
	 * @return Returns the parameter key, the string "addserver".
	 */
	public String getParameterKey() 
	{
		return PARAMETER_KEY;
	}

	/**
	 * Setter method for serverProperties.
	 * @param properties the ServerProperties instance.
	 */
	public void setServerProperties(ServerProperties properties)
	{
		this.m_serverProperties = properties;
		
		if (this.m_serverProperties.isUseForwarding() && m_serverProperties.getServletConfig() != null)
		{
			this.m_context = this.m_serverProperties.getServletConfig().getServletContext();
			this.m_context = this.m_context.getContext(this.m_serverProperties.getForwardingContext());
		}
	}

}
