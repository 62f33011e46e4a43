package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSServer;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;

/**
 * Writes a form that posts as mapinfobean=addserver. It has one numbered row per server with a
 * remove button, then a URL field and an Add button.
 */
public class ServerControlTag extends MITag
{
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
		
		List servers = wmsSession.getWMSServers();
		
		
		try
		{
			getJspWriter().println(new StringBuffer()
				.append("<form action=\"")
				.append(getEncodedHandlerURL())
				.append("?")
				.append("mapinfobean").append("=").append("addserver")				
				.append("\" ")
				.append("target='").append(getMappingSession().getMapFrame())
				.append("'>").toString());

			getJspWriter().println("<table>");
			
		//-- print a table header
		
			getJspWriter().println("<tr><td><b>#</b></td><td><b>Name</b></td><td><b>Remove</b></td></tr>");
			
		//-- loop through all servers in the session, writing out a table row	
		
			for (int i = 0; i < servers.size(); i++)
			{
				WMSServer server = (WMSServer)servers.get(i);
					

		//-- write out a row containing an element for the server

				//-- print the line number..this acts as a reference for server order. 
				
				getJspWriter().print("<tr>");
				// Rows are numbered from 1 in list order, not reversed as the layer rows are.
				getJspWriter().println("<td><b>"+ (i+1) + ".</b></td>");
				
				getJspWriter().println("<td>" + escapeHtml(server.getServerMapUrl()) + "</td>");

				getJspWriter().println("<td cellpadding=\"1\" align=\"center\">");
				
				//-- write in an image button and link it to the map bean
				//-- using the button name
				
				getJspWriter().println(new StringBuffer()
					.append("<input type=\"image\" name=\"")
					.append(escapeHtml(server.getServerMapUrl())).append("_remove")
					.append("\" value=\"\"").append(" src=\"images").append("/").append("trash.gif\"></td></tr>").toString());
			}
			
			getJspWriter().println("<tr><td align=\"center\">");

			getJspWriter().println("<input type=\"submit\" name=\"serveraddbutton\" value=\"Add\"/>");

			getJspWriter().println("</td><td align=\"left\">");

			getJspWriter().println("<input type=\"text\" name=\"serverurl\" value=\"http://\" size=\"50\"/>");

			getJspWriter().println("</td></tr></table>");

			// The form name passed here must match the addserver action above.
			getJspWriter().print(getRequiredFieldsAsHTML("addserver"));
			getJspWriter().println("</form>");
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Returned even after a write failure.
		return EVAL_BODY_INCLUDE;
	}
	
}
