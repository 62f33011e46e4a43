/*
 * Renders the layer control panel as an HTML form that submits to the handler URL with
 * mapinfobean=layercontrol and targets the session's map frame. doStartTag walks the WMS session's
 * layer list backwards and writes one table row per layer, each with a visibility checkbox, move
 * arrows and a remove button. Every control name joins the parent server index and the escaped
 * layer name. When the session has servers, an add-layer dialog follows, and when it also has
 * layers, an edit-layer dialog follows too. Each dialog is a collapsed div preceded by a script
 * block of arrays built from the same session lists. Layer and server text goes through escapeHtml
 * for markup and escapeJs for script string literals.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSLayerStyle;
import com.zalberio.wms.util.WMSRequestType;
import com.zalberio.wms.util.WMSServer;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

public class LayerControlTag extends MITag
{
	/**
	 * Size of the arrow images; SPACER_IMG reuses it so a cell without an arrow takes the same
	 * space as one with an arrow, keeping rows aligned.
	 */
	private final static Dimension ARROW_GIFS_SIZE = new Dimension(13,12);
	private final static String SPACER_IMG = new StringBuffer()
		.append("<img src=\"images").append("/").append("blank.gif\" width=")
		.append(ARROW_GIFS_SIZE.width)
		.append(" height=")
		.append(ARROW_GIFS_SIZE.height)
		.append(">").toString();

	private final static String SERVER_SELECT = "server_select";
	private final static String LAYER_SELECT = "layer_select";

	/**
	 * HTML-escapes text for element content and for double- or single-quoted attribute values. A
	 * null value is written as the text "null" by String.valueOf. Example: a&"b becomes
	 * a&amp;&quot;b.
	 */
	private static String escapeHtml(Object value)
	{
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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

	/**
	 * Escapes text for a quoted JavaScript string literal inside a script block. Backslash and
	 * both quote characters get a leading backslash. Control characters below 0x20, angle
	 * brackets, ampersand and the two line separators 0x2028 and 0x2029 become a backslash, the
	 * letter u and four hex digits. This keeps the text from ending the literal, breaking the line
	 * or closing the script element.
	 */
	private static String escapeJs(Object value)
	{
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'')
			{
				out.append('\\').append(c);
			}
			else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029)
			{
				// toHexString drops leading zeros, so the tail of "0000" pads it to four digits:
				// for a newline (0xa) hex is "a", and "0000".substring(1) gives "000", which
				// yields 000a. Every char reaching this branch is at most 0x2029, so hex never
				// exceeds four digits.
				String hex = Integer.toHexString(c);
				out.append("\\u").append("0000".substring(hex.length())).append(hex);
			}
			else
			{
				out.append(c);
			}
		}
		return out.toString();
	}

	public int doStartTag() throws JspException
	{
		MappingSession session = getMappingSession();
		WMSSession wmsSession = session.getWMSSession();
		
		List wmsLayers = wmsSession.getWMSLayers();
		
		try
		{
		//-- print a form that gathers the layer settings and submits them back to the
		//-- ws request handler
		
		getJspWriter().println(new StringBuffer()
			.append("<form name=\"layercontrol\" id=\"layercontrol\" action=\"")
			.append(getEncodedHandlerURL())
			.append("?")
			.append("mapinfobean").append("=").append("layercontrol")
			.append("\" ")
			.append("target='").append(getMappingSession().getMapFrame())
			.append("'>").toString()
			);
			getJspWriter().println("<table>");
			
		//-- print a table header
		
		
			getJspWriter().println("<tr><td><b>#</b></td><td><b>Name</b></td>" +
					"<td><img src=\"images/visible.gif\"></td><td><img src=\"images/layersymbol.PNG\"></td><td><b>Remove</b></td></tr>");
			
		
		//-- loop through all layers in the session, writing out a table row	
			int dispNum = 1;
			
			// The list is walked from its last index down while dispNum counts display rows from
			// 1: with three layers, index 2 is row 1, index 1 is row 2 and index 0 is row 3.
			for (int i = wmsLayers.size()-1;i >= 0; i--)
			{
				WMSLayer layer = (WMSLayer)wmsLayers.get(i);
		//-- write out a row containing an element for the layer

				//-- print the line number..this acts as a reference for layer order. 
				getJspWriter().print("<tr>");
				getJspWriter().println("<td><b>"+ (dispNum++) + ".</b></td>");
				getJspWriter().println("<td>" + escapeHtml(layer.getTitle()) + "</td>");

				//-- get the server this layer belongs to...we need to encode
				//-- it into the button id
				int serverID = wmsSession.getParentServerIndex(layer);
			
				//-- write the visibility checkbox

				getJspWriter().println(
					new StringBuffer()
						.append("<td><input type=\"checkbox\" name=\"")
						.append(serverID).append("_").append(escapeHtml(layer.getName())).append("_visible")
						.append("\" ").append(layer.isVisible()?"checked":"")
						.append("></td>").toString());
						
				//-- write the up and down buttons
				//-- first we have to create the required space
				
				getJspWriter().println("<td><table><tr><td cellpadding=\"1\">");

				// The up arrow is left out only for the last list index, which is the first row
				// shown; there SPACER_IMG fills the cell. Other rows get an image input named like
				// 0_roads_layerup, where 0 is the value from getParentServerIndex and roads the
				// escaped layer name.
				if (i < wmsLayers.size() -1)
				{	//-- only write an arrow if there ARE top-level layers above this layer
					getJspWriter().println(new StringBuffer()
						.append("<input type=\"image\" name=\"")
						.append(serverID).append("_").append(escapeHtml(layer.getName())).append("_layerup")
						.append("\" src=\"images").append("/").append("arrow-up.gif\">").toString());
				}
				else
				{
					getJspWriter().println(SPACER_IMG);
				}
				
				getJspWriter().println("</td><td cellpadding=\"1\">");

				// The down arrow is left out only for index 0, the last row shown, so a one-layer
				// list gets spacers in both cells.
				if (i > 0)
				{	//-- same as above, except for down arrow
					getJspWriter().println(new StringBuffer()
						.append("<input type=\"image\" name=\"")
						.append(serverID).append("_").append(escapeHtml(layer.getName())).append("_layerdown")
						.append("\" src=\"images").append("/").append("arrow-down.gif\">").toString());
				}
				else
				{
					getJspWriter().println(SPACER_IMG);
				}
				
		//-- close the inline table		
				getJspWriter().print("</td></tr></table></td>");
				
					
		//-- write the remove layer button
				getJspWriter().println("<td cellpadding=\"1\" align=\"center\">");
				
				// A row's controls share the serverID_layerName prefix and differ only by the
				// suffix _visible, _layerup, _layerdown or _remove. An image input submits its
				// name with .x and .y click coordinates appended, and the checkbox is sent only
				// when checked.
				getJspWriter().println(new StringBuffer()
					.append("<input type=\"image\" name=\"")
					.append(serverID).append("_").append(escapeHtml(layer.getName())).append("_remove")
					.append("\" src=\"images").append("/").append("trash.gif\"></td></tr>").toString());
			}

			
			getJspWriter().println("</table>");
			

			//-- Add the layer dialog, if there is one
			List servers = wmsSession.getWMSServers();
			// The add dialog needs at least one server; the edit dialog is nested here, so it
			// appears only when there are both servers and layers.
			if (servers.size() > 0) {
				getJspWriter().println("<table><tr><td>");
				writeAddLayerDialog(wmsSession);

				getJspWriter().println("</td></tr>");
				if (wmsLayers.size() > 0) {
					getJspWriter().println("<tr><td>");
					writeEditLayerDialog(wmsSession);
					getJspWriter().println("</td></tr>");
				}
			}
			
			getJspWriter().println("<tr><td>");
			
			getJspWriter().println("<input type=\"submit\" value=\" Refresh Map Data \" />");

			getJspWriter().println("</td></tr></table>");
			
			
			// Written before the closing form tag so that the fields getRequiredFieldsAsHTML
			// returns for this form name are submitted with it.
			getJspWriter().print(getRequiredFieldsAsHTML("layercontrol"));	
			getJspWriter().println("</form>");

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// The body is evaluated. A write failure is printed and swallowed, so the output may be
		// cut short while this value is still returned.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Writes the add-layer dialog. A script block declares serverCount, plus per server index i
	 * the arrays layers0, layers1 and so on of layer names, and mimetypes0, mimetypes1 and so on
	 * of GetMap formats. Then come CSS for the two dependent selects, a toggle anchor, and a
	 * collapsed div with the server chooser, the empty layer and MIME type selects, hidden
	 * layername and mimetype fields, and Ok and Cancel buttons.
	 */
	private void writeAddLayerDialog(WMSSession wmsSession)
	{
		List servers = wmsSession.getWMSServers();
		StringBuffer sb = new StringBuffer();
		try
		{
			// write the Javascript for building select statements.
			getJspWriter().println("<SCRIPT LANGUAGE=\"JavaScript\">");
			// Counts every server, including those with no layers, which get no layers array
			// below.
			getJspWriter().println("serverCount = " + servers.size()+";");
			
			for (int i = 0; i < servers.size(); i++)
			{
				WMSServer server = (WMSServer)servers.get(i);
				List layers = server.getLayers();
				// A server without layers declares no array, so the indexes can have gaps: with
				// servers A (two layers), B (none) and C (one), only layers0 and layers2 exist.
				if (layers.size()>0)
				{
					getJspWriter().println("var layers" + i + " = new Array();");
					for (int j = 0; j < layers.size(); j++)
					{
						WMSLayer layer = (WMSLayer)layers.get(j);
						getJspWriter().println("layers"+i+"["+j+"] = " + "\"" + escapeJs(layer.getName()) + "\";");
					}
				}
			
				// Starts empty so that a server lacking a GetMap request type writes no mimetypes
				// array. Otherwise it becomes the format list of the first request type whose type
				// is exactly GetMap. This does not depend on the server having layers.
				List mimetypes = new ArrayList();
				List requestTypes = server.getRequestTypes();				
				for (int k = 0; k < requestTypes.size(); k++)
				{
					WMSRequestType reqType = (WMSRequestType)requestTypes.get(k);
					if (reqType.getType().equals("GetMap"))
					{
						mimetypes = reqType.getFormats();
						break;
					}
				}
				if (mimetypes.size() > 0)
				{
					getJspWriter().println("var mimetypes" + i + " = new Array();");					
					for (int k2 = 0; k2 < mimetypes.size(); k2++)
					{
						String mt = (String)mimetypes.get(k2);
						getJspWriter().println("mimetypes" + i + "["+k2+"] = " + "\"" + escapeJs(mt) + "\";");
					}
				}
				
			}
			
			getJspWriter().println("</SCRIPT>");
			
			//-- end Javascript...start CSS
			getJspWriter().println("<style>");
			
			// Both selects are hidden through visibility rather than display, so they keep their
			// layout space while empty.
			getJspWriter().println("#serverlayers, #servermimetypes"); 
			getJspWriter().println("{ position: relative;");
			getJspWriter().println("visibility: hidden;");
			getJspWriter().println("}");
		
			getJspWriter().println("</style>");					
		
			getJspWriter().println("<a id=\"addlayeranchor\" class=\"folder\" onClick=\"toggle(this)\"><img src=\"images/min.gif\">Add Layer from server</a>");
		
			getJspWriter().println(new StringBuffer().append("<div style=\"display:none;\">").toString());
			getJspWriter().println("<table border=\"3\"><tr><td>");
			getJspWriter().println("<table><tr><td align=\"left\">");
			getJspWriter().println("<b>Choose a Server:</b>");
			getJspWriter().println("</td></tr>");
			getJspWriter().println("<tr><td>");
			//note that we're passing in this form name so the script submits by referencing the form element.
			getJspWriter().println("<select name=\"categoria\" width=\"100%\" onmouseover=\"unlock()\" onchange=\"selectSub('server_select', this, 'layercontrol')\">");
			// The empty-value placeholder starts selected, so picking any real server changes the
			// value and fires onchange.
			getJspWriter().println("<option selected value=\"\">-- choose Server --</option>");
			
			for (int i = 0; i < servers.size(); i++)
			{
				WMSServer server = (WMSServer)servers.get(i);
				// Only servers with layers are offered. Both the option value and its text are the
				// escaped server map URL, not the server index.
				if (server.getLayers().size()>0)
				{
					getJspWriter().println(new StringBuffer().append("<option value=\"")
						.append(escapeHtml(server.getServerMapUrl()))
						.append("\">")
						.append(escapeHtml(server.getServerMapUrl()))
						.append("</option>").toString());
				}	

			}

			getJspWriter().println("</select></td></tr>");
			getJspWriter().println("<tr><td>");
			getJspWriter().println("<select name=\"serverlayers\" id=\"serverlayers\" onchange=\"closeselect(this,'layername')\">");
			getJspWriter().println("<option value=\"- Layer - \"></option>");
			getJspWriter().println("</select>");
			
			getJspWriter().println("<select name=\"servermimetypes\" id=\"servermimetypes\" onchange=\"closeselect(this,'mimetype')\">");
			getJspWriter().println("<option value=\"- MIME Type - \"></option>");
			getJspWriter().println("</select>");

			getJspWriter().println("</td></tr>");
			// These hidden fields carry the chosen layer and format; the visible selects submit
			// under their own names, serverlayers and servermimetypes.
			getJspWriter().println("<input type='hidden' id='layername' name='layername'>");

			// Starts as image/gif, so that value is submitted unless the field is changed before
			// submit.
			getJspWriter().println("<input type='hidden' id='mimetype' name='mimetype' value='image/gif'>");

			getJspWriter().println("<tr><td align=\"center\"><br/>");
			getJspWriter().println("<input type=\"submit\" name=\"addlayerbutton\" value=\" Ok \" onClick=\"return true;\" />");
			getJspWriter().println("<input type=\"button\" value=\"Cancel\" onClick=\"closediv('addlayeranchor')\" />");
			getJspWriter().println("</td></tr>");

			getJspWriter().println("</table>");
			getJspWriter().println("</td></tr></table>");
			
			getJspWriter().println("</div>");
			
	   	 }
        catch (IOException e)
		 {
			e.printStackTrace();
		 }

	}

	/**
	 * Writes the edit-layer dialog in the same shape as the add dialog. Per layer, arrays
	 * lyrStyles and lyrSrsnames hold style names and SRS names. The rest is a layer chooser, empty
	 * style and SRS selects, hidden editlayername, stylename and srsname fields, and Ok and Cancel
	 * buttons.
	 */
	private void writeEditLayerDialog(WMSSession wmsSession)
	{
		StringBuffer sb = new StringBuffer();
		List layers = wmsSession.getWMSLayers();
		try
		{
			// write the Javascript for building select statements.
			getJspWriter().println("<SCRIPT LANGUAGE=\"JavaScript\">");
			getJspWriter().println("layerCount = " + layers.size());		
			int layerNum = 0;
			
			// Walks layers backwards like the table while layerNum counts up from 0. So lyrStyles0
			// and lyrSrsnames0 belong to the last list element, the layer shown as row 1; with
			// three layers, index 2 maps to 0 and index 0 to 2.
			for (int i = layers.size() - 1; i >= 0; i--)
			{
				WMSLayer theLayer = (WMSLayer)layers.get(i);
				// Declared for every layer even when it has no styles, so each number from 0 to
				// layerCount minus 1 has both arrays.
				getJspWriter().println("var lyrStyles" + layerNum + " = new Array();");
				List lyrStyles = theLayer.getStyles();
				int styleCount = 0;
				Iterator it = lyrStyles.iterator();
				while(it.hasNext())
				{
					WMSLayerStyle lstyle = (WMSLayerStyle)it.next();
					getJspWriter().println("lyrStyles"+ layerNum +"["+ styleCount +"] = "+ "\"" + escapeJs(lstyle.getName()) + "\"");						
					styleCount++;
				}
				
				int srsCount = 0;
				getJspWriter().println("var lyrSrsnames" + layerNum + " = new Array();");
				Iterator it2 = theLayer.getSrs().iterator();
				while (it2.hasNext())
				{
					String tempSrs = (String)it2.next();						
					getJspWriter().println("lyrSrsnames" + layerNum + "[" + srsCount + "] = " + "\"" + escapeJs(tempSrs) + "\"");
					srsCount++;						
				}
				
					
				layerNum++;				
			}
			
			getJspWriter().println("</SCRIPT>");
			
			//-- end Javascript...start CSS
			getJspWriter().println("<style>");
			getJspWriter().println("#stylenameselect, #srsnameselect"); 
			getJspWriter().println("{ position: relative;");
			getJspWriter().println("visibility: hidden;");
			getJspWriter().println("cursor: hand;");
			getJspWriter().println("}");
			getJspWriter().println("</style>");						
		
			getJspWriter().println("<a id=\"editlayeranchor\" class=\"folder\" onClick=\"toggle(this)\"><img src=\"images/min.gif\">Edit layer</a>");
			
			getJspWriter().println(new StringBuffer().append("<div style=\"display:none;\">").toString());
			getJspWriter().println("<table width=\"100%\" border=\"3\"><tr><td>");
			getJspWriter().println("<table width=\"100%\"><tr><td align=\"left\">");
			getJspWriter().println("<b>Choose a Layer:</b>");
			getJspWriter().println("</td></tr>");
			getJspWriter().println("<tr><td>");
			getJspWriter().println("<select style = \"cursor:hand;\" name=\"editlayer\" width=\"100%\" onmouseover=\"unlock()\" onchange=\"selectSub('layer_select', this, 'layercontrol')\">");
			getJspWriter().println("<option selected value=\"\">-- choose Layer --</option>");

			// Same reverse order as the script arrays: the first option after the placeholder is
			// the last list element and pairs with lyrStyles0 and lyrSrsnames0.
			for (int j = layers.size() - 1; j >= 0; j--)
			{
				WMSLayer layer = (WMSLayer)layers.get(j);
				getJspWriter().println(new StringBuffer().append("<option value=\"")
							.append(escapeHtml(layer.getName()))
							.append("\">")
							.append(escapeHtml(layer.getName()))
							.append("</option>").toString());
			}
			getJspWriter().println("</select></td></tr>");
			getJspWriter().println("<tr><td>");
			getJspWriter().println("<select name=\"stylenameselect\" id=\"stylenameselect\" width=\"100%\" onchange=\"closeselect(this,'stylename')\">");
            getJspWriter().println("<option selected value=\"\">- Style -</option>");
			getJspWriter().println("</select>");
			
			getJspWriter().println("<select name=\"srsnameselect\" id=\"srsnameselect\" width=\"100%\" onchange=\"closeselect(this,'srsname')\">");
            getJspWriter().println("<option selected value=\"\">- SRS -</option>");
			getJspWriter().println("</select>");


			getJspWriter().println("</td></tr>");
			// stylename starts empty and srsname starts as EPSG:4201, so those values are
			// submitted unless the fields are changed before submit.
			getJspWriter().println("<input type='hidden' id='editlayername' name='editlayername'>");
			getJspWriter().println("<input type='hidden' id='stylename' name='stylename' value=\"\">");
			getJspWriter().println("<input type='hidden' id='srsname' name='srsname' value='EPSG:4201'>");
			
			getJspWriter().println("</td></tr><tr><td align=\"center\"><br/>");
			getJspWriter().println("<input type=\"submit\" name=\"editlayerbutton\" value=\"Ok \";\" />");
			getJspWriter().println("<input type=\"button\" value=\"Cancel\" onClick=\"closediv('editlayeranchor')\" />");
			getJspWriter().println("</td></tr></table>");
			getJspWriter().println("</td></tr></table>");
			
			getJspWriter().println("</div>");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
			
	}
	
}
