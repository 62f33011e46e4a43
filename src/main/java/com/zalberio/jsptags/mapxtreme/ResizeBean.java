/*
 * Request handler that resizes the map's device bounds from width and height parameters. process
 * starts from the current bounds, overrides whichever dimension the request supplies, and sets new
 * bounds anchored at 0,0 only when at least one is given. It always returns false.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResizeBean implements TagBean {

    /** Keyword that identifies the ResizeBean to the bean activator */
    public static final String PARAMETER_KEY = "resizebean";
    public static final String PARAMETER_WIDTH = "width";
    public static final String PARAMETER_HEIGHT = "height";
    private ServerProperties m_serverProperties = null;

    public boolean process (MappingSession ms, HttpServletRequest request, HttpServletResponse response) {
        MapJ m = ms.getMapXtremeSession().getMapJ();
        DoubleRect dr = m.getDeviceBounds();
        int width = (int)dr.width();
        // Casting truncates, so a bounds width of 640.7 becomes 640.
        int height = (int)dr.height();
        boolean resize = false;

        if (request.getParameter (PARAMETER_WIDTH) != null) {
            // A non-numeric value makes parseInt throw NumberFormatException, which this method
            // does not catch.
            width = Integer.parseInt (request.getParameter (PARAMETER_WIDTH));
            resize = true;
        }
        if (request.getParameter (PARAMETER_HEIGHT) != null) {
            height = Integer.parseInt (request.getParameter (PARAMETER_HEIGHT));
            resize = true;
        }

        // For example, with bounds of 640x480 and only width=800 in the request, the new bounds
        // are 0,0 to 800x480.
        if (resize)
            m.setDeviceBounds (new DoubleRect (0, 0, width, height));


        return false;
    }

    public void setServerProperties (ServerProperties props) {
        m_serverProperties = props;
    }

    public String getParameterKey () {
        return PARAMETER_KEY;
    }
}
