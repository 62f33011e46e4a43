/*
 * Writes the map as an HTML form whose image input loads its picture from the handler URL with
 * MapBean's rendermap request fields, width, height, background colour and colour count. It also
 * writes the hidden mapinfobean, zoom and appname fields, the rubberband script, style and div,
 * and a script naming the window after the session's map frame. The attribute setters feed
 * doStartTag, and width or height left unset fall back to the MapJ device bounds. release restores
 * every attribute and flag to its default. getBeans registers MapBean and ResizeBean.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.util.Random;

import javax.servlet.jsp.JspException;

/**
 *  MapTag
 *
 *		This bean produces a JSP selectable image based on the mapinfo
 *		session engine.
 *
 *
 */
public class MapTag extends MITag {
  public static final boolean DEFAULT_RESIZABLE = false;
  public static final int DEFAULT_WIDTH = 640;
  public static final int DEFAULT_HEIGHT = 480;

  /**
   * DEFAULT_BACKGROUNDCOLOR : default background color for image
   */
  public static final String DEFAULT_BACKGROUNDCOLOR = "FFFFFF"; // hex formatted to html

  /**
   * DEFAULT_NUMOFCOLORS : default number of colors for image
   */
  public static final int DEFAULT_NUMOFCOLORS = 256;

  public static final String PARAMETER_FORMNAME = "mapcontrol";

  /**
   * When true, doStartTag adds resize.js and two blank.gif spacer images named mapheight and
   * mapwidth around the map image.
   */
  private boolean m_resizable = DEFAULT_RESIZABLE;
  private int m_width = DEFAULT_WIDTH;
  private int m_height = DEFAULT_HEIGHT;
  private String m_backgroundColor = DEFAULT_BACKGROUNDCOLOR;
  private int m_numOfColors = DEFAULT_NUMOFCOLORS;
  /**
   * These flags, not the 640 and 480 defaults, decide the size sent in the image URL. For example,
   * a width attribute of 800 with no height and device bounds of 640 by 480 yields
   * width=800&height=480.0, which MapBean still reads because it parses both values with
   * Double.parseDouble.
   */
  private boolean m_setWidth = false;
  private boolean m_setHeight = false;
  /**
   * Supplies the refresh value appended to the image URL, so each page writes a different src and
   * a previously loaded image is not reused.
   */
  private Random rnd = new Random();

  // -- Accessor Functions --

  /**
   *    setResizable
   *
   *    @param arg boolean
   */
  void setResizable(boolean arg) {
    this.m_resizable = arg;
  }

  public void setWidth(int arg) {
    m_width = arg;
    m_setWidth = true;
  }

  public void setHeight(int arg) {
    m_height = arg;
    m_setHeight = true;
  }

  public void setBackgroundColor(String arg) {
    // A leading # is dropped, so "#FFFFFF" becomes "FFFFFF", the form MapBean parses as a base-16
    // integer.
    if (arg.startsWith("#")) {
      m_backgroundColor = arg.substring(1,arg.length());
    }
    else {
      m_backgroundColor = arg;
    }
  }

  public void setNumOfColors(int arg) {
    m_numOfColors = arg;
  }

  /**
   * The set-flags are cleared as well, so a reused tag instance falls back to device bounds again
   * instead of keeping an earlier page's size.
   */
  public void release() {
    super.release();
    m_resizable = DEFAULT_RESIZABLE;
    m_width = DEFAULT_WIDTH;
    m_height = DEFAULT_HEIGHT;
    m_backgroundColor = DEFAULT_BACKGROUNDCOLOR;
    m_numOfColors = DEFAULT_NUMOFCOLORS;
    m_setWidth = false;
    m_setHeight = false;
  }

  /**
   * doStartTag:
   */
  public int doStartTag() throws JspException {
    try {
      // -- place invisible resize js --
      if(m_resizable) {
        getJspWriter().print("<script language='JavaScript' src='" +
                             getServerProperties().getJavaScriptAlias() +
                             "resize.js'></script>");
      }
      // -- begin form --
      MapJ mapJ = getMappingSession().getMapXtremeSession().getMapJ();
      // The onSubmit handler cancels submission while the hidden mapinfobean field is empty or
      // holds zoombox. The zoom field carries the MapJ zoom current when the page was written.
      getJspWriter().print("<form action='" + getEncodedHandlerURL() + "' name='" +
                           PARAMETER_FORMNAME + "' target='_self' " +
                           "onSubmit=\"if(document." + PARAMETER_FORMNAME + "." +
                           "mapinfobean" + ".value=='' || " +
                           "document." + PARAMETER_FORMNAME + "." +
                           "mapinfobean" + ".value=='" +
                           "zoombox" +
                           "') { return false; } else { return true; }\">" +
                           "<input type=hidden name='" + "mapinfobean" +
                           "' value=''>" +
                           "<input type=hidden name=zoom value='" + mapJ.getZoom() +
                           "'>");

      // -- add appname to form submit --
      getJspWriter().print("<input type=hidden name='" + "appname" +
                           "' value='" + getAppName() + "'>");
      // -- place resize js --
      if(m_resizable) {
        // Spacer 3 pixels wide at 100% height, placed left of the map image.
        getJspWriter().println("<img border=0 src='" +
                               getServerProperties().getImagesAlias() +
                               "blank.gif' name='mapheight' width=3 height='100%' align=left>");
      }
    // use the device bounds for any dimension the user has not set
      DoubleRect deviceBounds = mapJ.getDeviceBounds();
      // add map bean to image url
      getJspWriter().print("<input type=image border=0 name='" + MapBean.PARAMETER_MAPIMAGE +
                           "' src='" +
                           getEncodedHandlerURL(getRequiredFieldsAsQueryString(MapBean.PARAMETER_KEY) + "&refresh=" + rnd.nextLong() + "&" +
                           MapBean.PARAMETER_WIDTH + "=" + (m_setWidth ? m_width : deviceBounds.width()) + "&" +
                           MapBean.PARAMETER_HEIGHT + "=" + (m_setHeight ? m_height : deviceBounds.height()) + "&" +
                           MapBean.PARAMETER_BACKGROUNDCOLOR + "=" + m_backgroundColor + "&" +
                           MapBean.PARAMETER_NUMOFCOLORS + "=" + m_numOfColors) +
                           "' width='" + (m_setWidth ? m_width : deviceBounds.width()) +
                           "' height='" + (m_setHeight ? m_height : deviceBounds.height()) + "'>");

      // -- place resize js --
      if(m_resizable) {
         // Spacer at 95% width and 3 pixels high, written after the map image.
         getJspWriter().println("<img border=0 src='" + getServerProperties().getImagesAlias() +
                             "blank.gif' name='mapwidth' width='95%' height=3>");
      }
      // -- complete form --
      getJspWriter().print("</form>");
      // -- place the javascripts --
      // rubberband.js
      getJspWriter().print("<script language='JavaScript' src='" +
                           getServerProperties().getJavaScriptAlias() +
                           "rubberband.js'></script>");
      // attach style and div for rubberband to form
      getJspWriter().print("\n" +
                           "<STYLE TYPE='text/css'>\n" +
                           "#rubberBand {\n" +
                           "position:absolute;\n" +
                           "visibility: hidden;\n" +
                           "width: 0px; height: 0px;\n" +
                           "border: 1px dashed black;\n" +
                           "}\n" +
                           "#mappos {\n" +
                           "position: relative;\n" +
                           "}\n" +
                           "</STYLE>\n");
      getJspWriter().println("<DIV ID='rubberBand'></DIV>");

      // Naming the window after the session's map frame lets forms that target that frame, such as
      // OpenTag's, load their results into this window.
      String frameName = getMappingSession().getMapFrame();
      getJspWriter().println("<script language='JavaScript'>");
      getJspWriter().println("window.name = '" + frameName + "';");
      getJspWriter().println("</script>");
    }
    catch(Exception e) {
      if(JSPLog.getLog().isErrorEnabled()){
        JSPLog.getLog().error(e.getMessage());
      }
      // After logging, the exception is rethrown, so the page fails instead of continuing with a
      // partly written form.
      throw new JspException(e.getMessage(), e);
    }
    // The form is already closed here, so any body content is written after the map form and
    // scripts, not inside the form.
    return EVAL_BODY_INCLUDE;
  }

  // -- implementation of TagSetup --
  public String[] getBeans() {
    String[] beans = {
      "com.zalberio.jsptags.mapxtreme.MapBean",
      "com.zalberio.jsptags.mapxtreme.ResizeBean"
    };
    return beans;
  }

  public int getAllowedContext() {
    return 1;
  }

  public int getRequiredServices() {
    return 1;
  }
}
