package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.RequestHandler;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  This bean interacts with the InfoTag to know what page should be displayed when the infotool is
 *  used.  When any part of the mapping tag set see an exception the exception is logged with the
 *  JSPLog infrastructure and then handled internally.<br><br>
 *
 *  The SESSION_PAGE attribute is set up in the mappingSession by the InfoToolTag, the SESSION_POINT attribute
 *  is set by this bean.  The PARAMETER_KEY signals events from the infotool.<br><br>
 *
 *  <b>Parameters</b><br>
 *  <ul>
 *  <li><b>infotool</b> - A parameter which is present indicates that the current command is a click
 *  with the info tool.</li>
 *  </ul>
 *
 *
 */
public class InfoToolBean implements TagBean {
    /** The parameter used to signal events between the infotag and this bean. */
    public static final String PARAMETER_KEY = "infotool";
    /** The JSP page to be displayed in the session. */
    public static final String SESSION_PAGE = "infotool.page";
    /** The point where the infotool was clicked on the image. */
    public static final String SESSION_POINT = "infotool.point";

    /** The server property fields required by the MIBeanManager at runtime */
    private ServerProperties m_ServerProperties = null;

    /**
     * Acts only when InfoToolTag has stored a page under SESSION_PAGE. Returns true only after a
     * redirect has been sent, and false otherwise.
     */
    public boolean process (MappingSession a_session, HttpServletRequest a_request, HttpServletResponse a_response) {
        String sessionpage = (String) a_session.getAttribute(SESSION_PAGE);
        if (sessionpage != null) {
            // Prefixes the context path when the page lacks it. For example, with context "/app",
            // both "jsp/info.jsp" and "/jsp/info.jsp" become "/app/jsp/info.jsp".
            if (!sessionpage.toLowerCase().startsWith(a_request.getContextPath().toLowerCase())) {
                if (sessionpage.toLowerCase().startsWith("/")) {
                    sessionpage = a_request.getContextPath() + sessionpage;
                } else {
                    sessionpage = a_request.getContextPath() + "/" + sessionpage;
                } // if
            }

            // mapimage.x and mapimage.y are the pixel coordinates a browser submits when an image
            // input named mapimage is clicked.
            DoublePoint screenpoint = new DoublePoint(Double.parseDouble(a_request.getParameter("mapimage.x")),
                                                      Double.parseDouble(a_request.getParameter("mapimage.y")));
            try {
                MapJ mapj = a_session.getMapXtremeSession().getMapJ();
                // The point is converted to map numeric coordinates before it is stored, because
                // InfoTag searches with it directly.
                a_session.setAttribute(SESSION_POINT, mapj.transformScreenToNumeric(screenpoint));
                // Adds the session data through RequestHandler, then applies the response's own
                // URL encoding before redirecting.
                a_response.sendRedirect(a_response.encodeURL(RequestHandler.getEncodedURL(sessionpage, a_session, a_request)));
                // the request has been redirected so return true
                return true;
            } catch (IOException ioe) {
                // On any failure the error is logged and false is returned, so the request carries
                // on without a redirect.
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(ioe.getMessage());
                }
            } catch (Exception e) {
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(e.getMessage());
                }
            } // try
        } // if

        // No redirect was made so return false
        return false;
    }

    /**
     *  Sets the server properties.
     *
     *  @param a_prop A class containing a collection of properties defined in the server xml file.
     */
    public void setServerProperties (ServerProperties a_prop) {
        m_ServerProperties = a_prop;
    }

    /**
     *  Gets the key into the HashMap that the MappingSession prepares containing the parameters relating
     *  to this bean.
     *
     *  @return The key value into the HashMap from the MappingSession.
     */
    public String getParameterKey () {
        return PARAMETER_KEY;
    }
}
