/*
 * Renders a remove-layer dialog as a form named addlayer that submits to the handler URL with
 * mapinfobean=addlayer and targets the map frame. It writes catnumber as the server count and a
 * CSS rule hiding spans sub1 to subN. Then comes one such span per server with a select of that
 * server's layer names, followed by a chooser listing every server URL. A read-only layername
 * field and Ok and Cancel buttons, both of which close the window, finish the form.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSServer;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;

public class RemoveLayerTag extends MITag
{
	/**
	 * Same escaping as the layer control tag's helper: ampersand, angle brackets and both quotes
	 * become entities, and null becomes the text null.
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

	public int doStartTag() throws JspException
	{
		MappingSession session = getMappingSession();
		WMSSession wmsSession = session.getWMSSession();
		
		List wmsServers = wmsSession.getWMSServers();
		StringBuffer sb = new StringBuffer();
		
		try
		{
			// write the Javascript for building select statements.
			getJspWriter().println("<SCRIPT LANGUAGE=\"JavaScript\">");
			// Counts every server, matching the number of sub spans written below.
			getJspWriter().println("catnumber = " + wmsServers.size());
			getJspWriter().println("</SCRIPT>");		
		
			//-- end Javascript...start CSS
			getJspWriter().println("<style>");
			// With two servers sb becomes #sub1,#sub2, which prints as #sub1,#sub2 once the last
			// comma is cut.
			for (int i = 0; i < wmsServers.size(); i++)
			{sb.append("#sub" + (i+1) + ",");}
			//-- drop the trailing comma; with no servers there is no selector to write
			if (sb.length() > 0)
			{
				getJspWriter().println(sb.toString().substring(0, sb.length()-1));
			}
			getJspWriter().println("{ position: absolute;");
			getJspWriter().println("left: 175px;");
			getJspWriter().println("visibility: hidden;");
			getJspWriter().println("z-index: 3"); 
			getJspWriter().println("}");
			getJspWriter().println("</style>");					
		
			//-- start the form and HTML for the panel
			getJspWriter().println(new StringBuffer().append("<form action=\"").append(getEncodedHandlerURL()).append("?")
									.append("mapinfobean").append("=").append("addlayer")				
									.append("\" ")
									.append("name=\"").append("addlayer").append("\" ")
									.append("id=\"").append("addlayer").append("\"")
									.append("target='").append(getMappingSession().getMapFrame())
									.append("'>").toString());
			
			getJspWriter().println("<h3>Remove Layer Dialog</h3>");
			
			//-- open a table, and add in select tags
			getJspWriter().println("<table><tr><td align=\"left\">");
			
			getJspWriter().println("<b>Choose a Server:</b>");
			getJspWriter().println("<div align=\"left\">");

			for (int i = 0; i < wmsServers.size(); i++)
			{
				WMSServer server = (WMSServer)wmsServers.get(i);
				List layers = server.getLayers();

				// This span id must match the CSS selector above.
				getJspWriter().println("<span id=\"sub" + (i+1) + "\">");
				// Every server's select shares the name subannounce, so a submit carries one
				// subannounce value per server, empty wherever the placeholder is still selected.
				getJspWriter().println("<select name=\"subannounce\" onchange=\"closeselect(this,'layername')\">");

				getJspWriter().println("<option selected value=\"\">- layer -</option>");

				for (int j = 0; j < layers.size(); j++)
				{
					WMSLayer layer = (WMSLayer)layers.get(j);

					getJspWriter().println("<option value=\"" 
						+ escapeHtml(layer.getName()) 
						+ "\">" + escapeHtml(layer.getName())
						+ "</option>");
				}
				getJspWriter().println("</select>");
				getJspWriter().println("</span>");

			}

			// Lists every server, even one with no layers, in list order, so option k after the
			// placeholder is server index k minus 1 and matches span sub k.
			getJspWriter().println("<select name=\"categoria\" style=\"width:150px\" onmouseover=\"unlock()\" onchange=\"selectSub(this)\">");
			getJspWriter().println("<option selected value=\"\">-- choose Server --</option>");

			for (int i = 0; i < wmsServers.size(); i++)
			{
				WMSServer server = (WMSServer)wmsServers.get(i);

				getJspWriter().println("<option value=\"" 
					+ escapeHtml(server.getServerMapUrl()) 
					+ "\">" + escapeHtml(server.getServerMapUrl())
                    + "</option>");
			}

			getJspWriter().println("</select><br><b>Layer Selected:</b> ");	
			// It cannot be typed into; its starting text, - layer -, is submitted unless the field
			// is changed before submit.
			getJspWriter().println("<input type=\"text\" name=\"layername\" readonly=\"readonly\" value=\"- layer -\">");
		
			getJspWriter().println("</div>");
		
			//-- finally close that table and write the button
			getJspWriter().println("</td></tr><tr><td align=\"center\">");

			// The Ok handler closes the window and returns true so the submit goes ahead; Cancel
			// is a plain button whose handler returns false.
			getJspWriter().println("<input type=\"submit\" name=\"removelayerbutton\" value=\" Ok \" onClick=\"window.close(); return true;\" />");
			
			getJspWriter().println("<input type=\"button\" value=\"Cancel\" onClick=\"window.close(); return false;\" />");
			getJspWriter().println("</td></tr></table>");
		
			//-- end the form
			
			getJspWriter().print(getRequiredFieldsAsHTML("addlayer"));	
			getJspWriter().println("</form>");

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}		

		// Write failures are printed and swallowed.
		return EVAL_BODY_INCLUDE;
	}
}
