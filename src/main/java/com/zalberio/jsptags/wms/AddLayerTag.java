/*
 * Renders an add-layer dialog from the WMS servers held in the mapping session. It writes a server
 * drop-down, then, for each server, a select of its layer names and a select of the formats its
 * GetMap request offers, hidden by a generated style rule. Server i (zero-based) gets elements
 * named layers(i+1) and mimetypes(i+1), and the emitted script variable catnumber holds the server
 * count, so the numbering lines up across the script, the style rule and the selects. The form
 * posts to the handler URL with mapinfobean=addlayer. Server URLs, layer names and formats go
 * through escapeHtml before being written.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSRequestType;
import com.zalberio.wms.util.WMSServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * This tag presents a form for the end-user to add a WMS layer
 * through the <code>AddRemoveLayerBean</code>.
 */
public class AddLayerTag extends MITag
{
	/**
	 * Begin tag process.
	 * This method instantiates the needed elements of the 
	 * AddLayer JSP Tag (controls to pick up the layers), using 
	 * the specific Java Script and HTML code.
	 * 
	 * @return EVAL_BODY_INCLUDE.
	 * @exception JspException if there is an error generating HTML code.
	 */
	public int doStartTag() throws JspException
	{
		
		List wmsServers = getMappingSession().getWMSSession().getWMSServers();
			
		StringBuffer buffer = new StringBuffer();
		try
		{
			getJspWriter().println("<SCRIPT LANGUAGE=\"JavaScript\">");
			// catnumber gives the page script the number of numbered select pairs written below.
			getJspWriter().println("catnumber = "+wmsServers.size());
			getJspWriter().println("</SCRIPT>");
			getJspWriter().println("<style>");
			
			// Builds one selector list for every numbered select; for example, two servers give
			// "#layers1,#mimetypes1,#layers2,#mimetypes2," before the trailing comma is cut off.
			for(int i=0;i<wmsServers.size();i++){						
				buffer.append("#layers"+(i+1)+",");
				buffer.append("#mimetypes"+(i+1)+",");
							
			}
			
			// With no servers the buffer is empty, so the substring call is skipped and the rule
			// body is printed with no selector.
			if (buffer.length() > 0)
				getJspWriter().println(buffer.toString().substring(0,buffer.length()-1));
			getJspWriter().println("{ position: relative;");
			getJspWriter().println("visibility: hidden;");
			getJspWriter().println("}");
			getJspWriter().println("</style>");
					
			// Adjusts the form action relative to the page: a handler URL "servlet/x" becomes
			// "../servlet/x", "/x" becomes "../../x", and any other URL is used unchanged.
			String filePrefix = "";
			if (getEncodedHandlerURL().startsWith("servlet/"))
				filePrefix = "../";
			else if (getEncodedHandlerURL().startsWith("/"))
				filePrefix = "../..";
			
			
			getJspWriter().println("<form action=\"" + filePrefix + getEncodedHandlerURL()  + "?"
						 		 + "mapinfobean" + "=" + "addlayer" + "\" "
						 		 + "name=\"addlayer\" "
						 		 + "id=\"addlayer\""
						 		 + "target='" + getMappingSession().getMapFrame() + "'>");
			getJspWriter().println("<h3>Add Layer Dialog</h3>");
			getJspWriter().println("<table><tr><td align=\"left\">");
			getJspWriter().println("<b>Choose a Server:</b>");
			getJspWriter().println("</td></tr>");		
			getJspWriter().println("<tr><td>");
			getJspWriter().println("<select name=\"categoria\" width=\"100%\" onmouseover=\"unlock()\" onchange=\"selectSub(this)\">");
			getJspWriter().println("<option selected value=\"\">-- choose Server --</option>");
			
				
			// Each option value is the escaped server URL, which the add-layer handler compares
			// with the session's servers, ignoring case.
			for(int i=0;i<wmsServers.size();i++){
				WMSServer currentServer = (WMSServer)wmsServers.get(i);
				String serverUrl = escapeHtml(currentServer.getServerMapUrl());
				getJspWriter().println("<option value=\""+serverUrl+"\">"+serverUrl+"</option>");
			}
				
			getJspWriter().println("</select></td></tr>");		
		
			

			getJspWriter().println("<tr><td>");
			for(int i=0;i<wmsServers.size();i++){
	
				WMSServer currentServer = (WMSServer)wmsServers.get(i);
				List serverLayers = currentServer.getLayers();
				
				// Numbering starts at 1 to match the style selectors and catnumber.
				getJspWriter().println("<select name=\"layers"+(i+1)+"\" id=\"layers"+(i+1)+"\" onchange=\"closeselect(this,'layername')\">");
					
				getJspWriter().println("<option selected value=\"\">- layer -</option>");
				for(int j=0;j<serverLayers.size();j++){
					WMSLayer currentLayer = (WMSLayer)serverLayers.get(j);
					String layerName = escapeHtml(currentLayer.getName());
					getJspWriter().println("<option value=\""+ layerName+"\">"+ layerName + "</option>");
				}
				getJspWriter().println("</select>");
					// Start gathering the current server available mime types 
				List mimeTypes = new ArrayList();
				List requestTypes = currentServer.getRequestTypes();
				for (final Iterator iter = requestTypes.iterator(); iter.hasNext();) 
				{
					WMSRequestType element = (WMSRequestType) iter.next();
					if(element.getType().equals("GetMap")){
						mimeTypes = element.getFormats();
						break;
					}
					
				}
				

				getJspWriter().println("<select name=\"mimetypes"+(i+1)+"\" id=\"mimetypes"+(i+1)+"\" onchange=\"closeselect(this,'mimetype')\">");
				for(int j=0;j<mimeTypes.size();j++){
					String currentMimeType = escapeHtml((String)mimeTypes.get(j));
					getJspWriter().println("<option value=\""+currentMimeType+"\">"+currentMimeType+"</option>");
				}
				getJspWriter().println("</select>");
			}
			
			getJspWriter().println("</td></tr>");
			// We must send informations concerning the name layer selected 
			getJspWriter().println("<input type=hidden name='layername'>");
			getJspWriter().println("<input type=hidden name='mimetype' value='image/gif'>");
			
			// Show the buttons 
			getJspWriter().println("<tr><td align=\"center\"><br/>");
			getJspWriter().println("<input type=\"submit\" name=\"addlayerbutton\" value=\" Ok \" onClick=\"window.close(); return true;\" />");
			getJspWriter().println("<input type=\"button\" value=\"Cancel\" onClick=\"window.close(); return false;\" />");
			getJspWriter().println("</td></tr>");
			
			getJspWriter().print( getRequiredFieldsAsHTML("addlayer"));
			getJspWriter().println("</table>");
			getJspWriter().println("</form>");
			
		}
		catch (IOException e)
		{
			// The exception is only printed and the method still returns EVAL_BODY_INCLUDE, so a
			// partly written form may reach the page.
			e.printStackTrace();
		}
		
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Encodes a value as HTML text for use in element content and quoted attributes.
	 */
	private static String escapeHtml(Object value)
	{
		// String.valueOf turns null into "null". Each of & < > " ' is replaced by its entity, so
		// a&b becomes a&amp;b.
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
