/*
 * Base for map tools that act on a click in the map image. process turns the clicked pixel, sent
 * as mapimage.x and mapimage.y, into a coordinate in the session's reference system and hands it
 * to processTool, which each subclass implements. Requests without mapimage.x leave the session
 * untouched, and process returns false in every case.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WMSToolBean
    implements TagBean
{
    private ServerProperties m_serverProperties;

    public WMSToolBean()
    {
        m_serverProperties = null;
    }

    /**
     * Receives the clicked point after the pixel-to-map transform, and implementations change the
     * session's view with it.
     */
    public abstract void processTool(WMSSession wmsSession, DoublePoint point);

    public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response)
    {
        WMSSession wmsSession = mappingSession.getWMSSession();
        if(request.getParameter("mapimage.x") != null)
            try
            {
                // Both values must parse as integers. A missing mapimage.y or a non-numeric value
                // throws, and the catch below only logs the message, so the session stays
                // unchanged.
                int x = (new Integer(request.getParameter("mapimage.x"))).intValue();
                int y = (new Integer(request.getParameter("mapimage.y"))).intValue();
                DoublePoint point = new DoublePoint(x, y);
                CoordSys latlonCRS = CoordSysFactory.createCoordSys(wmsSession.getSRSName());
                // The pixel frame spans the session image size, for example 0,0 to 640,480 for a
                // 640 by 480 map, and is paired with the session bounding box.
                DoubleRect clientRect = new DoubleRect(0.0D, 0.0D, wmsSession.getWidth(), wmsSession.getHeight());
                CoordSys pixelCRS = new CoordSys(latlonCRS, wmsSession.getSessionBBox(), clientRect);
                CoordTransform trans = new CoordTransform(pixelCRS, latlonCRS);
                trans.forward(point);
                // processTool receives the same point object that forward was given.
                processTool(wmsSession, point);
            }
            catch(Exception e)
            {
                if(JSPLog.getLog().isErrorEnabled())
                    JSPLog.getLog().error(e.getMessage());
            }
        return false;
    }

    public void setServerProperties(ServerProperties serverProperties)
    {
        m_serverProperties = serverProperties;
    }
}
