/*
 * Sets the main map's display coordinate system from a projection string in the request, or stores
 * a chosen projection category in the mapping session. Both paths return false.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class changes the display coordinate system of the map to the
 * user-selected projection, or remembers the selected projection category.
 */
public class ProjectionBean implements TagBean {
    private ServerProperties m_ServerProperties = null;

    public static final String PARAMETER_KEY = "projectionbean";

    public static final String PARAMETER_CATEGORY = "category";
    public static final String PARAMETER_PROJECTION = "projection";
    public static final String PARAMETER_CHANGEPROJECTION = "changeProjection";
    public static final String SESSION_CATEGORY = "projection.category";
    /**
     * Stored as true after every projection change attempt.
     */
    public static final String SESSION_COMPLETE = "projectionbean.complete";

    public ProjectionBean() {
        super();
    }

    public boolean process(MappingSession mappingSession, HttpServletRequest request, HttpServletResponse response) {
        // The plain parameter comes from an ordinary submit and the .x form from an image button.
        if (request.getParameter(PARAMETER_CHANGEPROJECTION) != null ||
                request.getParameter(PARAMETER_CHANGEPROJECTION + ".x") != null) {
            try {
                String projection = request.getParameter(PARAMETER_PROJECTION);
                // replace every single quote with a double quote

                int position = 0;
                // Each single quote becomes a double quote, so a'b'c becomes a"b"c; position++
                // moves past the quote just replaced. A missing projection parameter throws here,
                // which is logged.
                while (projection.indexOf("'", position) != -1) {
                    position = projection.indexOf("'", position);
                    projection = projection.substring(0, position) + "\"" + projection.substring(position + 1, projection.length());
                    position++;
                }

                MapJ mapj = mappingSession.getMapXtremeSession().getMapJ();
                mapj.setDisplayCoordSys(CoordSys.createFromPRJ(projection));
            } catch (Exception e) {
                if (JSPLog.getLog().isErrorEnabled())
                    JSPLog.getLog().error(e.getMessage());
            } finally {
                // mark the projection change as complete
                mappingSession.setAttribute(SESSION_COMPLETE, new Boolean(true));
            }

            return false;
        } else if (request.getParameter(PARAMETER_CATEGORY) != null) {
            // A non-numeric category throws NumberFormatException, which nothing here catches.
            mappingSession.setAttribute(SESSION_CATEGORY, new Integer(request.getParameter(PARAMETER_CATEGORY)));
        }
        return false;
    }

    public void setServerProperties(ServerProperties serverProps) {
        m_ServerProperties = serverProps;
    }

    public String getParameterKey() {
        return PARAMETER_KEY;
    }
}
