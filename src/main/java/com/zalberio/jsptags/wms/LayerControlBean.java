package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.SRSDoubleRect;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSLayerStyle;
import com.zalberio.wms.util.WMSServer;

import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This bean handles the layer control actions on the WMS layers: color, visibility,
 * ordering, removal, adding and editing.
 */
public class LayerControlBean implements TagBean
{
	/**
	 * The message key that identifies this tagbean.
	 */
	public static final String PARAMETER_KEY = "layercontrol";

	/**
	 * Parameter key for Color Pickered selected from the user
	 */
	private static final String PARAMETER_COLORPICKER = "color";
	
	/**
	 * Parameter key for layer visibility
	 */
	private static final String PARAMETER_VISIBLE =  "_visible";

	/**
	 * Parameter key for depth up.
	 */
	private static final String PARAMETER_MOVE_UP = "_layerup.x";
	
	/**
	 * Parameter key for depth down.
	 */
	private static final String PARAMETER_MOVE_DOWN = "_layerdown.x";
	
	/**
	 * Parameter key for removing a layer
	 */
	private static final String PARAMETER_REMOVE = "_remove.x";
	
	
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
	 * Parameter key for the ADD Layer button
	 */
	public static final String PARAMETER_ADDLAYER_BUTTON = "addlayerbutton";
	
	/**
	 * Parameter key for the EDIT Layer button
	 */
	public static final String PARAMETER_EDITLAYER_BUTTON = "editlayerbutton";
	
	/**
	 * Parameter key for the Edit Layer Name identify combo box
	 */
	public static final String PARAMETER_EDIT_LAYER = "editlayername";
	
	/**
	 * Parameter key for the Edit Style Name selected from the combo box
	 */
	public static final String PARAMETER_STYLENAME = "stylename";
	
	/**
	 * Parameter key for the Edit SRS Name selected from the combo box
	 */
	public static final String PARAMETER_SRSNAME = "srsname";
	
	/**
	 * ServerProperties for this bean
 	 */
	private ServerProperties m_serverProperties = null;
	
	/**
	 * Servlet Context 
	 */
	private ServletContext m_context = null;

	/**
	 * Process the parameters received for controlling, adding or editing the WMS layers.
	 * @param mappingSession The current MappingSession.
	 * @param request The currently executing HttpServletRequest.
	 * @param response The currently execute HttpServletResponse.
	 * @return false.
	 */
	public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response)
	{
		WMSSession wmsSession = mappingSession.getWMSSession();	
		List ls = wmsSession.getWMSLayers();

		// Set the color chosen by the user
		if(request.getParameter(PARAMETER_COLORPICKER) != null && !(request.getParameter(PARAMETER_COLORPICKER).equalsIgnoreCase("")))
			wmsSession.setColor(request.getParameter(PARAMETER_COLORPICKER));
		
		for(int i=0;i<ls.size();i++){
			WMSLayer curLay = (WMSLayer)ls.get(i);
	
			// Set the visibility from the layer's checkbox
			curLay.setVisible(request.getParameter(wmsSession.getParentServerIndex(curLay) + "_" + curLay.getName() + PARAMETER_VISIBLE) != null);

			if(request.getParameter(wmsSession.getParentServerIndex(curLay) + "_" + curLay.getName() + PARAMETER_MOVE_UP) != null){
				//	Layer selected..Move it!			
				ls.remove(curLay);
				ls.add(Math.min(i+1,ls.size()),curLay);	
				// The list has changed, stop here
				break;
			}else if(request.getParameter(wmsSession.getParentServerIndex(curLay) + "_" + curLay.getName() + PARAMETER_MOVE_DOWN) != null){
				ls.remove(curLay);
				ls.add(Math.max(i-1,0),curLay);
				// The list has changed, stop here
				break;
			}else if(request.getParameter(wmsSession.getParentServerIndex(curLay) + "_" + curLay.getName() + PARAMETER_REMOVE) != null){
				// Remove this layer from the layers list
				ls.remove(curLay);
				break;
			}
		}
		// A move or remove stops the loop above, so every layer's checkbox is applied here
		for(int i=0;i<ls.size();i++){
			WMSLayer curLay = (WMSLayer)ls.get(i);
			curLay.setVisible(request.getParameter(wmsSession.getParentServerIndex(curLay) + "_" + curLay.getName() + PARAMETER_VISIBLE) != null);
		}
		
		// Add the layer
		if(request.getParameter(PARAMETER_ADDLAYER_BUTTON) != null){
			// Get the Layer Name attached with the parameters
			String layername = request.getParameter(PARAMETER_LAYERNAME);
			// Get the Server URL attached with the parameters
			String serverurl = request.getParameter(PARAMETER_SERVERURL);
			// Set the mimetype
			wmsSession.setMimeType(request.getParameter(PARAMETER_MIMETYPE));
	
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
		}
		
		// The user has edited one layer
		if(request.getParameter(PARAMETER_EDITLAYER_BUTTON) != null && wmsSession.getLayer(request.getParameter(PARAMETER_EDIT_LAYER)) != null){
			WMSLayer wmsLayer = null;
		
			String layerName = request.getParameter(PARAMETER_EDIT_LAYER);
			String styleName = request.getParameter(PARAMETER_STYLENAME);
			String srsName = request.getParameter(PARAMETER_SRSNAME);
			
			// Take the current layer name
			wmsLayer = wmsSession.getLayer(layerName);

			// Now set the current style selected as the current for the layer
			List curStyles = wmsLayer.getStyles();
			// Firts, set them all to false
			Iterator iteStyles = curStyles.iterator();
			while(iteStyles.hasNext()){
				WMSLayerStyle curStyle = (WMSLayerStyle)iteStyles.next();
				curStyle.setSelected(false);
			}
			// Now set as selected the needed one
			iteStyles = curStyles.iterator();
			while(iteStyles.hasNext()){ 
				WMSLayerStyle curStyle = (WMSLayerStyle)iteStyles.next();
				if(curStyle.getName().equals(styleName)){
					// Poses this style as selecte
					curStyle.setSelected(true);
					break;
				}
			}

			// Add the bounding box for the selected SRS
			wmsLayer.addBoundingBox(new SRSDoubleRect(srsName));		
		}
		
		return false;
	}
	
	/**
	 * Getter method for the parameterKey field.
	 * @return Returns the parameter key, the string "layercontrol".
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
