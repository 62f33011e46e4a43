/*
 * Writes a Zoom All icon link to the handler URL, with appname and mapinfobean=zoomall in the
 * query string, that opens in the map frame window. For handler "h" and application "demo" the
 * href is h?appname=demo&mapinfobean=zoomall.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ZoomAllTag extends MITag
{
    public ZoomAllTag()
    {
    }

    public int doStartTag()
        throws JspException
    {
        try
        {
            JspWriter out = getJspWriter();
            out.print((new StringBuffer()).append("<a href='").append(getEncodedHandlerURL()).append("?").append("appname").append("=").append(getAppName()).append("&").append("mapinfobean").append("=").append("zoomall").append("' target='").append(getMappingSession().getMapFrame()).append("'>").toString());
            // The image path is relative to the page URL.
            out.println("<img src='images/zoomall.gif' alt='Zoom All' border=0 width='16' height='16'></a>");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return EVAL_BODY_INCLUDE;
    }
}
