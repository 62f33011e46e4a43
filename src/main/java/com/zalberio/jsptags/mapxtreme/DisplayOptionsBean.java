package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Processes the incoming request from the {@link com.zalberio.jsptags.mapxtreme.DisplayOptionsTag DisplayOptions} form.
 * <p>
 * This bean maintains the following values in the request:
 * <ul>
 *   <li>{@link #PARAMETER_LAYER PARAMETER_LAYER}</li>
 *   <li>{@link #PARAMETER_ZOOMRANGE PARAMETER_ZOOMRANGE}</li>
 *   <li>{@link #PARAMETER_MINZOOM PARAMETER_MINZOOM}</li>
 *   <li>{@link #PARAMETER_MAXZOOM PARAMETER_MAXZOOM}</li>
 * </ul>
 */

public class DisplayOptionsBean implements TagBean {

  /**
   * The name of the bean that is used as the key for retrieving
   * parameters out of the MappingSession HashMap.
   */
  public static final String PARAMETER_KEY = "displayoptionsbean";

  /** The parameter key for layer */
  public static final String PARAMETER_LAYER = "layer";

  /** The parameter key for ZoomRange checkbox */
  public static final String PARAMETER_ZOOMRANGE = "zoomrange"; // checkbox

  /** The parameter key for minzoom */
  public static final String PARAMETER_MINZOOM = "minzoom";

  /** The parameter key for maxzoom */
  public static final String PARAMETER_MAXZOOM = "maxzoom";

  private ServerProperties m_ServerProperties;

  /**
   * Constructor.
   */
  public DisplayOptionsBean() {
  }

  /**
   * Process the request
   * @param session The MappingSession from the HttpSession
   * @param request The HttpServletRequest
   * @param response The HttpServletResponse
   * @return true if the request should be forwarded to JSP
   */
  public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response) {

    /*
     * This bean maintains the zoom layer flag and min zoom/max zoom
     */
    try {

      // All changes below are made on the session's live map layers.
      MapJ map = session.getMapXtremeSession().getMapJ();

      // The layer parameter is parsed as an index into the layer list. If it is missing or not
      // numeric, parsing throws, the exception is caught below, and no layer is changed.
      AbstractLayer layer = map.getLayers().get(Integer.parseInt(request.getParameter(PARAMETER_LAYER)));

      // check for zoomrange
      if (request.getParameter(PARAMETER_ZOOMRANGE) != null) {

        // Min and max are read in the map's current distance units. For example, 5 with miles as
        // the unit becomes a distance of 5 miles. Both are parsed before the layer is changed, so
        // a value that does not parse leaves the layer as it was.
        LinearUnit units = map.getDistanceUnits();
        Distance minZoom = new Distance(Double.parseDouble(request.getParameter(PARAMETER_MINZOOM)), units);
        Distance maxZoom = new Distance(Double.parseDouble(request.getParameter(PARAMETER_MAXZOOM)), units);

        // An unchecked checkbox is not submitted, so the parameter's presence alone means checked.
        layer.setZoomLayer(true);
        layer.setMinZoom(minZoom);
        layer.setMaxZoom(maxZoom);

      } else {

        // Unchecked turns zoom off but leaves the stored min and max as they were.
        layer.setZoomLayer(false);
      }

    } catch (Exception e) {

      // Errors are only logged. The request is not marked complete, so the dialog stays open.
      if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());
      return false;
    }

    // flag the jsp tag that you are done
    session.setAttribute("displayoptions.complete", new Boolean(true));

    // Returns false, so by the contract above the request is not forwarded.
    return false;
  }

  /**
   * Set the ServerProperties for this Bean.
   * @param serverProperties The ServerProperties for MapXtreme
   */
  public void setServerProperties(ServerProperties serverProperties) {
    m_ServerProperties = serverProperties;
  }

  /**
   * Get the Parameter Key.
   * @return The key value used for retrieving the Bean from the MappingSession
   */
  public String getParameterKey() {
    // Must match the key the DisplayOptions form passes to getRequiredFieldsAsHTML.
    return PARAMETER_KEY;
  }

}
