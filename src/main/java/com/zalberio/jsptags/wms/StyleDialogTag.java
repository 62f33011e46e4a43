/*
 * Writes an HTML form for choosing a style of one WMS layer, named by the request's layername
 * parameter, and sends the choice with that layer name to the handler URL in the map frame window.
 * The style list comes from that layer as held in the mapping session's WMS session, and every
 * style or layer name written into the page goes through escapeHtml. Ok submits the form and
 * closes the popup window, while Cancel only closes it.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSLayerStyle;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class StyleDialogTag extends MITag
{
    public StyleDialogTag()
    {
    }

    public int doStartTag()
        throws JspException
    {
        WMSSession wmsSession = getMappingSession().getWMSSession();
        Object session = null;
        try
        {
            // The prefix makes the action relative to where this dialog sits: "servlet/h" becomes
            // "../servlet/h" and "/h" becomes "../../h", and any other URL is used as is.
            String goBackDir = "";
            if(getEncodedHandlerURL().startsWith("servlet/"))
                goBackDir = "../";
            else
            if(getEncodedHandlerURL().startsWith("/"))
                goBackDir = "../..";
            JspWriter out = getJspWriter();
            // The target attribute sends the submitted form to the window named as the map frame,
            // so the map window shows the result rather than this dialog.
            out.println((new StringBuffer()).append("<form name=\"stylechooser\" action=\"").append(goBackDir).append(getEncodedHandlerURL()).append("\" target='").append(getMappingSession().getMapFrame()).append("'>").toString());
            out.println("<h3>Style Chooser Dialog</h3>");
            out.println("<table><tr><td align=\"left\">");
            out.println("<b>Style:</b>");
            out.println("<select name=\"stylename\">");
            // The empty value is listed first and preselected, so submitting without a choice
            // sends stylename as an empty string.
            out.println("<option selected value=\"\">Default</option>");
            String layerName = getPageContext().getRequest().getParameter("layername");
            // Without a layername parameter, or for a layer not in the session, only the Default
            // option is listed.
            if(layerName != null && wmsSession.getLayer(layerName) != null)
            {
                WMSLayer wmsLayer = wmsSession.getLayer(layerName);
                for(Iterator stylesIt = wmsLayer.getStyles().iterator(); stylesIt.hasNext();)
                {
                    WMSLayerStyle wmsLayerStyle = (WMSLayerStyle)stylesIt.next();
                    out.println((new StringBuffer()).append("<option value=\"").append(escapeHtml(wmsLayerStyle.getName())).append("\">").append(escapeHtml(wmsLayerStyle.getName())).append("</option>").toString());
                }

            }
            out.println("</select>");
            // The layer name is sent back as a hidden field so the handler knows which layer the
            // chosen style belongs to.
            out.println((new StringBuffer()).append("<input type=\"hidden\" name=\"layername\" value=\"").append(escapeHtml(layerName)).append("\">").toString());
            out.println("</td></tr><tr><td align=\"center\"><br/>");
            out.println("<input type=\"submit\" value=\" Ok \" onClick=\"window.close(); return true;\" />");
            // Returning false from onClick stops the submit, so Cancel closes the window without
            // sending anything.
            out.println("<input type=\"submit\" value=\"Cancel\" onClick=\"window.close(); return false;\" />");
            out.println("</td></tr></table>");
            out.print(getRequiredFieldsAsHTML("stylechooser"));
            out.println("</form>");
        }
        catch(IOException e)
        {
            // An IOException is only printed, and the form may then be left half written.
            e.printStackTrace();
        }
        // The tag body is still evaluated.
        return EVAL_BODY_INCLUDE;
    }

    // Escapes HTML special characters of a request or server value written into the page
    private static String escapeHtml(String value)
    {
        // A null value is returned unchanged. Otherwise, for example, a"b becomes a&quot;b, so the
        // value can sit in single- or double-quoted attributes.
        if(value == null)
            return null;
        StringBuffer escaped = new StringBuffer();
        // Each character is handled on its own: the five listed ones are replaced and all others
        // are copied unchanged.
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
                break;
            }
        }
        return escaped.toString();
    }
}
