package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * This JSPTag allows specification of a URL to refer to a WMS server.
 */
public class AddServerTag extends MITag
{
	/**
	 * Writes the form for entering the URL of a WMS server.
	 * @return EVAL_BODY_INCLUDE.
	 * @throws JspException Thrown in the case of a failure to generate HTML
	 */
	public int doStartTag() throws JspException
	{
		
		try
		{
			String filePrefix = "";
			if (getEncodedHandlerURL().startsWith("servlet/"))
				filePrefix = "../";
			else if (getEncodedHandlerURL().startsWith("/"))
				filePrefix = "../..";
			
			getJspWriter().println("<form action=\"" + filePrefix + getEncodedHandlerURL()  + "?"
						 		 + "mapinfobean" + "=" + "addserver" + "\" "
								 + "target='" + getMappingSession().getMapFrame() + "'>");
			getJspWriter().println("<h3>Add Server Dialog</h3>");
			getJspWriter().println("<table><tr><td align=\"left\">");
			getJspWriter().println("<b>Server URL:</b>");
			getJspWriter().println("<input type=\"text\" name=\"serverurl\" value=\"http://\" size=\"50\"/>");

			// Show the buttons 
			getJspWriter().println("</td></tr><tr><td align=\"center\">");
			getJspWriter().println("<input type=\"submit\" name=\"serveraddbutton\" value=\" Ok \" onClick=\"window.close(); return true;\" />");
			getJspWriter().println("<input type=\"button\" value=\"Cancel\" onClick=\"window.close(); return false;\" />");
			getJspWriter().println("</td></tr></table>");
			
			getJspWriter().print( getRequiredFieldsAsHTML("addserver"));
			getJspWriter().println("</form>");

			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return EVAL_BODY_INCLUDE;
	}
}
