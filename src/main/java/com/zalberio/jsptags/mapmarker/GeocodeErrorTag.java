package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * A display area for error messages from MapMarker.
 * <p><b>Required services:</b> ServerPropertiesService.
 * <p><b>Allowed contexts:</b> request context.
 * @jsp.tag 
 */
public class GeocodeErrorTag extends MITag
    {
    /**
     * Prints the geocode error message, if any.
     */
    public int doStartTag() throws JspException
        {
        try
            {
            // A geocodeprefix page attribute, e.g. "g1.", makes the message lookup "g1.error"
            // instead of "error".
            String namespace = "";
            if (getPageContext().getAttribute("geocodeprefix") != null)
                namespace = (String)getPageContext().getAttribute(
                    "geocodeprefix");
            // get the error message.
            String error = (String)getPageContext().getAttribute(namespace +
                "error");
            if (error != null)
                {
                // Escaped because the message may hold geocoding-service or exception text.
                getJspWriter().print(escapeHtml(error));
                }
            }
        catch (IOException e)
            {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error(e.getMessage());
            }
        return EVAL_BODY_INCLUDE;
        }

    /**
     * Escapes HTML special characters so the value can be written into markup.
     */
    private static String escapeHtml(String text)
        {
        // Null passes through unchanged; doStartTag calls this only with a non-null message.
        if (text == null)
            return null;
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i)
            {
            char c = text.charAt(i);
            switch (c)
                {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '\'': buf.append("&#39;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(c);
                }
            }
        return buf.toString();
        }
    
    /**
     * Retrieve the contexts that this tag is allowed to participate in.
     */
    public int getAllowedContext()
        {
        return 512;
        }
         
    /**
     * Retrieves the services that this class requires.
     * @return the required service flags.
     */
    public int getRequiredServices()
        {
        return 2;
        }
        
    }
