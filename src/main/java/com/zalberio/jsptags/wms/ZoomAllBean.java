/*
 * Zooms the map out to show every visible WMS layer by merging the lat/long bounding boxes of the
 * visible layers into one rectangle and making that the session's bounding box. It is chosen by
 * the key "zoomall", which ZoomAllTag's link sends as mapinfobean.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.util.DoubleRect;
import com.zalberio.wms.util.WMSLayer;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ZoomAllBean
    implements TagBean
{
    public static final String PARAMETER_KEY = "zoomall";
    private ServerProperties m_serverProperties;

    public ZoomAllBean()
    {
        m_serverProperties = null;
    }

    public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response)
    {
        WMSSession wmsSession = mappingSession.getWMSSession();
        List visWMSLayers = wmsSession.getVisibleWMSLayers();
        // With no visible layers, the session box becomes this empty rectangle.
        DoubleRect res = new DoubleRect();
        res.initBounds();
        for(int i = 0; i < visWMSLayers.size(); i++)
        {
            WMSLayer wmsLayer = (WMSLayer)visWMSLayers.get(i);
            // Each merge widens the result to cover one more layer's box, so the final rectangle
            // encloses all of them.
            res.merge(wmsLayer.getLatLongBoundingBox());
        }

        wmsSession.setSessionBBox(res);
        // Always returns false after the session box is replaced.
        return false;
    }

    public void setServerProperties(ServerProperties serverProperties)
    {
        m_serverProperties = serverProperties;
    }

    /**
     * Must match the mapinfobean value written by ZoomAllTag.
     */
    public String getParameterKey()
    {
        return "zoomall";
    }
}
