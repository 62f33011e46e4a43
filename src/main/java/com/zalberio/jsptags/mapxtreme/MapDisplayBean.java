package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  MapDisplayBean
 *
 */
public class MapDisplayBean implements TagBean {

  // Parameter keys
  /**
   * mapdisplaybean : the parameter expected by bean
   */
  public final static String PARAMETER_KEY = "mapdisplaybean";

  /**
   * centerx : map center x
   */
  public final static String PARAMETER_CENTERX = "centerx";

  /**
   * centery : map center y
   */
  public final static String PARAMETER_CENTERY = "centery";

  /**
   * zoomrange : map zoom range
   */
  public final static String PARAMETER_ZOOMRANGE = "zoomrange";

  /**
   * distanceunit : distance unit for zoom range and center
   */
  public final static String PARAMETER_DISTANCEUNITS = "distanceunit";

  /**
   * mapdisplay.complete : Session key to complete binding
   */
  public final static String SESSION_COMPLETE = "mapdisplay.complete";

  // -- parameters for bean --
  private ServerProperties m_ServerProperties;

  /**
   * <p>
   * <i>Purpose:</i>
   * </p>
   * <p>
   * Processes request from user, based on request paramameters complete user
   * defined zoom and center
   *
   * @param session MappingSession
   * @param request HTTP servlet request
   * @param response HTTP servlet response
   *
   */
  public boolean process(MappingSession session, HttpServletRequest request,
			 HttpServletResponse response) {
    try {
      MapJ mapJ = session.getMapXtremeSession().getMapJ();
      // process new distance units before processing center and zoom-range
      if (request.getParameter(PARAMETER_DISTANCEUNITS) != null) {
        mapJ.setDistanceUnits(DistanceUnitsTag.getLinearUnit(
                                request.getParameter(PARAMETER_DISTANCEUNITS)));
      }
      String newZoomRange = request.getParameter(PARAMETER_ZOOMRANGE);
      if (newZoomRange != null) {
        mapJ.setZoom(Double.parseDouble(newZoomRange));
      }
      String centerX = request.getParameter(PARAMETER_CENTERX);
      String centerY = request.getParameter(PARAMETER_CENTERY);
      if (centerX != null && centerY != null) {
        mapJ.setCenter(new DoublePoint(Double.parseDouble(centerX),
                                   Double.parseDouble(centerY)));
      }
    }
    catch (Exception e) {
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(e.getMessage());
      }
      return false;
    }
    finally {
      session.setAttribute(SESSION_COMPLETE,new Boolean(true));
    }
    return false;
  }

  // -- bean specific accessors --

  /**
   * setServerProperties
   *
   * @param serverProperties ServerProperties
   */
  public void setServerProperties(ServerProperties serverProperties) {
    m_ServerProperties = serverProperties;
  }

  /**
   *  getParameterKey
   *
   *  @return String PARAMETER_KEY
   */
  public String getParameterKey() {
    return PARAMETER_KEY;
  }
}
