/*
 * Zoom-in tool bean: once WMSToolBean has turned the click into a map point, it recenters the
 * session's view on that point and zooms in. Its key "zoomin" is the same one ZoomInTag returns.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.util.DoublePoint;

public class ZoomInBean extends WMSToolBean
{
    public static final String PARAMETER_KEY = "zoomin";
    private ServerProperties m_serverProperties;

    public ZoomInBean()
    {
        m_serverProperties = null;
    }

    public void processTool(WMSSession wmsSession, DoublePoint point)
    {
        wmsSession.recenterAndZoomIn(point);
    }

    public String getParameterKey()
    {
        return "zoomin";
    }
}
