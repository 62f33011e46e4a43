package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Renderer;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapxtreme.client.IntraServletContainerRenderer;
import com.zalberio.mapxtreme.client.MapXtremeImageRenderer;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * MapBean
 *
 */
public class MapBean implements TagBean {

  // Parameter keys
  /**
   * rendermap : the parameter expected by bean
   */
  public final static String PARAMETER_KEY = "rendermap";

  /**
   * mapimage : x,y coordinates for map image click
   */
  public final static String PARAMETER_MAPIMAGE = "mapimage";

  /**
   * width : width of image
   */
  public final static String PARAMETER_WIDTH = "width";

  /**
   * height : height of image
   */
  public final static String PARAMETER_HEIGHT = "height";

  /**
   * backcolor : background color of image
   */
  public final static String PARAMETER_BACKGROUNDCOLOR = "backcolor";

  /**
   * numofcolors : number of colors in image
   */
  public final static String PARAMETER_NUMOFCOLORS = "numofcolors";

  private ServletContext m_context = null;
  private ServerProperties m_serverProperties = null;

  // -- map image minimum size --
  private final static int MINIMUM_WIDTH = 40;
  private final static int MINIMUM_HEIGHT = 40;

  /**
   * <p>
   * <i>Purpose:</i>
   * </p>
   * <p>
   * Render map
   * </p>
   *
   * @param session MappingSession
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   *
   */
  public boolean process(MappingSession session, HttpServletRequest request,
			 HttpServletResponse response) {
    MapJ mapJ = session.getMapXtremeSession().getMapJ();
    DoubleRect deviceBounds = mapJ.getDeviceBounds();
    int tempWidth = (int)deviceBounds.width();
    int tempHeight = (int)deviceBounds.height();
    try {
      boolean dboundschanged = false;
      int width = tempWidth;
      int height = tempHeight;
      if (request.getParameter(PARAMETER_WIDTH) != null) {
        width = (int)Double.parseDouble(
                    request.getParameter(PARAMETER_WIDTH));
        if (width < MINIMUM_WIDTH) {
          width = tempWidth;
        }
        else {
          dboundschanged = true;
        }
      }
      if (request.getParameter(PARAMETER_HEIGHT) != null) {
        height = (int)Double.parseDouble(
                     request.getParameter(PARAMETER_HEIGHT));
        if (height < MINIMUM_HEIGHT) {
          height = tempHeight;
        }
        else {
          dboundschanged = true;
        }
      }
      if (dboundschanged) {
        mapJ.setDeviceBounds(new DoubleRect(0.0,0.0,width,height));
      }
      int numofcolors = MapTag.DEFAULT_NUMOFCOLORS;
      if (request.getParameter(PARAMETER_NUMOFCOLORS) != null) {
        numofcolors = Integer.parseInt(
                        request.getParameter(PARAMETER_NUMOFCOLORS));
      }
      Color background = Color.white;
      if (request.getParameter(PARAMETER_BACKGROUNDCOLOR) != null) {
        background = new Color(Integer.parseInt(
                                 request.getParameter(PARAMETER_BACKGROUNDCOLOR),
                                 16));
      }
      // stream the rendered image to the response
      renderMap(mapJ, session.getMapXtremeSession().getMimeType(), numofcolors,
                background, request, response);
    }
    // if the client connection is closed while generating the map image...
    catch (SocketException se) {
      // do nothing
    }
    catch (Exception e) {
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(e.getMessage());
      }
    }
    finally {
      // set device bounds back to original image size.
      mapJ.setDeviceBounds(new DoubleRect(0.0,0.0,tempWidth,tempHeight));
      return true;
    }
  }

  /**
   * <p>
   * <i>Purpose:</i>
   * </p>
   * <p>
   * Render map using specified mimetype
   * </p>
   *
   * @param mapJ MapJ
   * @param mimetype String
   * @param numofcolors int
   * @param renderBackground Color : background color of rendered image
   * @param request HTTP servlet request
   * @param response HTTP servlet response
   * @exception SocketException if client closes connection during render
   * @exception Exception
   *
   */
  public void renderMap(MapJ mapJ, String mimetype, int numofcolors,
                        Color renderBackground, HttpServletRequest request,
                        HttpServletResponse response) throws SocketException,Exception {
    if (m_serverProperties == null) {
      throw new NullPointerException(
        "Must call setServerProperties before calling renderMap.");
    }
    response.setContentType(mimetype);
    Renderer renderer = null;
    boolean intraServletContainerRendering = false;
    // attempt intra servlet container communications first
    if (m_serverProperties.isUseForwarding() && m_context != null) {
      renderer = new IntraServletContainerRenderer(
                           m_context,
                           m_serverProperties.getForwardingAlias(),
                           request, response);
      intraServletContainerRendering = true;
    }
    if (!intraServletContainerRendering || renderer == null) {
    renderer = new MapXtremeImageRenderer(
                       m_serverProperties.getMapXtremeURL());
      intraServletContainerRendering = false;
    }
    ImageRequestComposer mapRequest =
             ImageRequestComposer.create(mapJ, numofcolors, renderBackground,
                                         mimetype);
    renderer.render(mapRequest);
    // stream image bytes to client for non-forwarded rendering
    if (!intraServletContainerRendering) {
      OutputStream out = null;
      try {
        out = response.getOutputStream();
        ((MapXtremeImageRenderer)renderer).toStream(out);
      }
      catch (Exception e) {
        if (JSPLog.getLog().isErrorEnabled()) {
          JSPLog.getLog().error(e.getMessage());
        }
      }
      finally {
        if (out != null) {
          try {
            out.flush();
            out.close();
          }
          catch (IOException ioe) {
            // do nothing
          }
        }
      }
    }
  }


  // -- bean specific accessors --
  public void setServerProperties(ServerProperties serverProperties) {
    m_serverProperties = serverProperties;
    if (m_serverProperties.isUseForwarding() &&
        m_serverProperties.getServletConfig() != null) {
      m_context = m_serverProperties.getServletConfig().getServletContext()
                 .getContext(m_serverProperties.getForwardingContext());
    }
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
