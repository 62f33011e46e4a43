/*
 * Zoom-out tool bean: once WMSToolBean has turned the click into a map point, it recenters the
 * session's view on that point and zooms out. Its key "zoomout" is the same one ZoomOutTag
 * returns.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.util.DoublePoint;

public class ZoomOutBean extends WMSToolBean
{
    public static final String PARAMETER_KEY = "zoomout";
    private ServerProperties m_serverProperties;

    public ZoomOutBean()
    {
        m_serverProperties = null;
    }

    public void processTool(WMSSession wmsSession, DoublePoint point)
    {
        wmsSession.recenterAndZoomOut(point);
    }

    public String getParameterKey()
    {
        return "zoomout";
    }
}
