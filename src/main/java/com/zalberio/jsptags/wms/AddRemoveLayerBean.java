package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSServer;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This JavaBean performs the adding and the removal of WMS layers from those that are displayed on the current map.
 */
public class AddRemoveLayerBean implements TagBean
{
	/**
	 * The message key that identifies this tagbean.
	 */
	public static final String PARAMETER_KEY = "addlayer";

	/**
	 * Parameter key for the WMS Layer name text box.
	 */
	public static final String PARAMETER_LAYERNAME = "layername";
	
	/**
	 * Parameter key for the WMS MimeType combo box.
	 */
	public static final String PARAMETER_MIMETYPE = "mimetype";
	
	/**
	 * Parameter key for the WMS server choice combo box 
	 */
	public static final String PARAMETER_SERVERURL = "categoria";

	/**
	 * The Servlet context this bean is running in.
	 */
	private ServletContext m_context = null;

 	/**
	 * ServerProperties for this bean
 	 */
	private ServerProperties m_serverProperties = null;

	/**
	 * Process the parameters received for adding or removing the WMS layer.
	 * @param mappingSession The current MappingSession.
	 * @param request The currently executing HttpServletRequest.
	 * @param response The currently execute HttpServletResponse.
	 * @return false.
	 */
	public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response)
	{
		// Get the WMSSession
		WMSSession wmsSession = mappingSession.getWMSSession();
		
		// Get the Layer Name attached with the parameters
		String layername = request.getParameter(PARAMETER_LAYERNAME);
		// Get the Mime Type attached with the parameters
		String mimetype = request.getParameter(PARAMETER_MIMETYPE);
		// Get the Server URL attached with the parameters
		String serverurl = request.getParameter(PARAMETER_SERVERURL);
		
		
		if(request.getParameter("addlayerbutton") != null){
			// Set the mimetype
			wmsSession.setMimeType(mimetype);
		
			List serverList = wmsSession.getWMSServers();
			for(int i=0;i<serverList.size();i++){
				WMSServer curServ = (WMSServer)serverList.get(i);
				if(curServ.getServerMapUrl().toString().equalsIgnoreCase(serverurl)){
					// Now get the layers of this Server
					List layers = curServ.getLayers();
					for(int j=0;j<layers.size();j++){
						// Get the current layer
						WMSLayer curLayer = (WMSLayer)layers.get(j);
						// Check if this layer its the same that has been selected
						if(curLayer.getName().equals(layername)){
							// Add the layer to the WMS global List
							curLayer.setVisible(true);
							wmsSession.addLayer(curLayer);
						}
					}
				}
			}
		}else if(request.getParameter("removelayerbutton") != null){
			List layerList = wmsSession.getWMSLayers();
			for(int i=0;i<layerList.size();i++){
				WMSLayer curLayer = (WMSLayer)layerList.get(i);
				if(curLayer.getName().equalsIgnoreCase(layername)){
					layerList.remove(i--);
				}
			}
			wmsSession.setWMSLayers(layerList);
		}
		
		return false;
	}
	
	/**
	 * Getter method for the parameterKey field.
	 * @return Returns the parameter key, the string "addlayer".
	 */
	public String getParameterKey() {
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
