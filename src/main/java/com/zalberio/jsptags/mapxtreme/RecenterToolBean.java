package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RecenterToolBean implements TagBean {

    /** Keyword that identifies the RecenterToolBean to the bean activator */
    public static final String PARAMETER_KEY = "recenter";
    private ServerProperties m_ServerProperties = null;

    public boolean process (MappingSession ms, HttpServletRequest request, HttpServletResponse response) {
        // We assume that if the request is for us, then it's for the map and it's action is going to recenter the map.

        if (request.getParameter ("mapimage.x") != null) { // if it's not there, it's some other bean's benefactor
            try {
                int windowX = Integer.parseInt (request.getParameter ("mapimage.x"));
                int windowY = Integer.parseInt (request.getParameter ("mapimage.y"));
                DoublePoint windowPoint = new DoublePoint (windowX, windowY);

                MapJ m = ms.getMapXtremeSession().getMapJ();
                DoublePoint realWorldPoint = m.transformScreenToNumeric (windowPoint);

                m.setZoomAndCenter (m.getZoom(), realWorldPoint);
            }
            catch (Exception e) {
                if (JSPLog.getLog().isErrorEnabled())
                    JSPLog.getLog().error (e.getMessage());
            }
        }
        return false;
    }

    public void setServerProperties (ServerProperties props) {
        m_ServerProperties = props;
    }

    public String getParameterKey () {
        return PARAMETER_KEY;
    }
}
