package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;
import java.util.Random;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * This tag renders an overview map image, and performs actions when the user
 * clicks on the image.
 * <P>Usage:</P>
 * <PRE>&lt;mi:overviewMap /&gt;</PRE>
 */
public class OverviewMapTag extends MITag {
    public static final int DEFAULT_WIDTH = 160;

    public static final int DEFAULT_HEIGHT = 120;

    public static final double DEFAULT_ZOOMOUTFACTOR = 2.0;

    public static final double DEFAULT_ZOOMOUT = -1.0;

    public static final boolean DEFAULT_DIALOG = false;

    public static final boolean DEFAULT_SHOWPOINTS = false;

    public static final boolean DEFAULT_SHOWPOLYLINES = false;

    public static final boolean DEFAULT_SHOWPOLYGONS = true;

    public static final String DEFAULT_MAPFILE = null;

    public static final String DEFAULT_MAPPATH = null;

    public static final String DEFAULT_BACKGROUNDCOLOR = "FFFFFF";

    public static final int DEFAULT_NUMOFCOLORS = 256;

    /**
     * The name of the generated form and of its image input.
     */
    public static final String PARAMETER_FORMNAME = "overviewmap";

    /**
     * The width of the image.
     */
    private int m_width = DEFAULT_WIDTH;
    /**
     * The height of the image.
     */
    private int m_height = DEFAULT_HEIGHT;
    /**
     * The zoomout factor of the image.
     */
    private double m_zoomOutFactor = DEFAULT_ZOOMOUTFACTOR;
    /**
     * The zoomout value of the image.
     */
    private double m_zoomOut = DEFAULT_ZOOMOUT;
    /**
     * The dialog value of the image.
     */
    private boolean m_dialog = DEFAULT_DIALOG;
    /**
     * The showpoints value of the image.
     */
    private boolean m_showPoints = DEFAULT_SHOWPOINTS;
    /**
     * The showpolylines value of the image.
     */
    private boolean m_showPolylines = DEFAULT_SHOWPOLYLINES;
    /**
     * The showpolygons value of the image.
     */
    private boolean m_showPolygons = DEFAULT_SHOWPOLYGONS;

    /**
     * The mapfile value of the image.
     */
    private String m_mapFile = DEFAULT_MAPFILE;
    /**
     * The mappath value of the image.
     */
    private String m_mapPath = DEFAULT_MAPPATH;

    /**
     * The backgroundcolor value of the image.
     */
    private String m_backgroundColor = DEFAULT_BACKGROUNDCOLOR;
    /**
     * The numofcolors image.
     */
    private int m_numOfColors = DEFAULT_NUMOFCOLORS;

    /**
     * Used to help force image redraw, via a random "refresh" http parameter
     */
    private Random m_rnd = new Random();

    public OverviewMapTag() {
        super();
    }

    /**
     * Sets the <tt>width</tt> property of this tag.
     *
     * @param width the width of the tag
     */
    public void setWidth(int width) {
        m_width = width;
    }

    /**
     * Sets the <tt>height</tt> property of this tag.
     *
     * @param height the height of tag
     */
    public void setHeight(int height) {
        m_height = height;
    }

    /**
     * Sets the <tt>zoomoutfactor</tt> property of this tag.
     *
     * @param zoomout the zoomoutfactor of tag
     */
    public void setZoomOutFactor(double zoomout) {
        m_zoomOutFactor = zoomout;
    }

    /**
     * Sets the <tt>zoomout</tt> property of this tag.
     *
     * @param zoomout the zoomout of tag
     */
    public void setZoomOut(double zoomout) {
        m_zoomOut = zoomout;
    }

    /**
     * Sets the <tt>dialog</tt> property of this tag.
     *
     * @param dialog the dialog setting of tag
     */
    public void setDialog(boolean dialog) {
        m_dialog = dialog;
    }

    /**
     * Sets the <tt>showpoints</tt> property of this tag.
     *
     * @param showpoints the showpoints of tag
     */
    public void setShowPoints(boolean showpoints) {
        m_showPoints = showpoints;
    }

    /**
     * Sets the <tt>showpolylines</tt> property of this tag.
     *
     * @param showpolylines the showpolylines of tag
     */
    public void setShowPolylines(boolean showpolylines) {
        m_showPolylines = showpolylines;
    }

    /**
     * Sets the <tt>showpolygons</tt> property of this tag.
     *
     * @param showpolygons the showpolygons of tag
     */
    public void setShowPolygons(boolean showpolygons) {
        m_showPolygons = showpolygons;
    }

    /**
     * Sets the <tt>mapfile</tt> property of this tag.
     *
     * @param mapfile the mapfile of tag
     */
    public void setMapFile(String mapfile) {
        m_mapFile = mapfile;
    }

    /**
     * Sets the <tt>mappath</tt> property of this tag.
     *
     * @param mappath the mappath of tag
     */
    public void setMapPath(String mappath) {
        m_mapPath = mappath;
    }

    /**
     * Sets the <tt>backgroundcolor</tt> property of this tag.
     *
     * @param backcolor the backcolor of tag
     */
    public void setBackgroundColor(String backcolor) {
        // check for pound
        if (backcolor.startsWith("#")) {
            m_backgroundColor = backcolor.substring(1, backcolor.length());
        } else {
            m_backgroundColor = backcolor;
        }

    }

    /**
     * Sets the <tt>numofcolors</tt> property of this tag.
     *
     * @param numofcolors the numofcolors of tag
     */
    public void setNumOfColors(int numofcolors) {
        m_numOfColors = numofcolors;
    }

    /**
     * Release all resources and reset the properties to their defaults.
     */
    public void release() {
        super.release();
        m_width = DEFAULT_WIDTH;
        m_height = DEFAULT_HEIGHT;
        m_zoomOutFactor = DEFAULT_ZOOMOUTFACTOR;
        m_zoomOut = DEFAULT_ZOOMOUT;
        m_dialog = DEFAULT_DIALOG;
        m_showPoints = DEFAULT_SHOWPOINTS;
        m_showPolylines = DEFAULT_SHOWPOLYLINES;
        m_showPolygons = DEFAULT_SHOWPOLYGONS;
        m_mapFile = DEFAULT_MAPFILE;
        m_mapPath = DEFAULT_MAPPATH;
        m_backgroundColor = DEFAULT_BACKGROUNDCOLOR;
        m_numOfColors = DEFAULT_NUMOFCOLORS;
    }

    /**
     * Writes the opening form and the overview map image input.
     */
    public int doStartTag() throws JspException {
        try {
            JspWriter out = getJspWriter();

            out.print((new StringBuffer())
                    .append("<form action='")
                    .append(getEncodedHandlerURL())
                    .append("' name='")
                    .append(PARAMETER_FORMNAME)
                    .append("' target='_self'>")
                    .append("<input type=hidden name='")
                    .append(OverviewMapBean.PARAMETER_WIDTH)
                    .append("' value='")
                    .append(m_width)
                    .append("'>")
                    .append("<input type=hidden name='")
                    .append(OverviewMapBean.PARAMETER_HEIGHT)
                    .append("' value='")
                    .append(m_height)
                    .append("'>")
                    .append("<input type=hidden name='")
                    .append(m_zoomOut > 0 ?
                                    OverviewMapBean.PARAMETER_ZOOMOUT + "' value='" + m_zoomOut :
                                    OverviewMapBean.PARAMETER_ZOOMOUTFACTOR + "' value='" + m_zoomOutFactor)
                    .append("'>")
                    .append(getRequiredFieldsAsHTML(OverviewMapBean.PARAMETER_KEY))
                    .toString()
            );

            StringBuffer url = new StringBuffer(getRequiredFieldsAsQueryString(OverviewMapBean.PARAMETER_KEY));
            // random number to defeat image caching, and force current view out
            url.append("&refresh=");
            url.append(m_rnd.nextLong());
            // send along the current width and height, so the rendering will match
            url.append("&");
            url.append(OverviewMapBean.PARAMETER_WIDTH);
            url.append("=");
            url.append(m_width);
            url.append("&");
            url.append(OverviewMapBean.PARAMETER_HEIGHT);
            url.append("=");
            url.append(m_height);
            url.append("&");
            if (m_zoomOut > 0) {
                url.append(OverviewMapBean.PARAMETER_ZOOMOUT);
                url.append("=");
                url.append(m_zoomOut);
            } else {
                url.append(OverviewMapBean.PARAMETER_ZOOMOUTFACTOR);
                url.append("=");
                url.append(m_zoomOutFactor);
            }
            if (m_mapFile == null) {
                url.append("&");
                url.append(OverviewMapBean.PARAMETER_SHOWPOINTS);
                url.append("=");
                url.append(m_showPoints);
                url.append("&");
                url.append(OverviewMapBean.PARAMETER_SHOWPOLYLINES);
                url.append("=");
                url.append(m_showPolylines);
                url.append("&");
                url.append(OverviewMapBean.PARAMETER_SHOWPOLYGONS);
                url.append("=");
                url.append(m_showPolygons);
            } else {
                url.append("&");
                url.append(OverviewMapBean.PARAMETER_MAPFILE);
                url.append("=");
                url.append(m_mapFile);
                if (m_mapPath != null) {
                    url.append("&");
                    url.append(OverviewMapBean.PARAMETER_MAPPATH);
                    url.append("=");
                    url.append(m_mapPath);
                }
            }
            url.append("&");
            url.append("backcolor");
            url.append("=");
            url.append(m_backgroundColor);
            url.append("&");
            url.append("numofcolors");
            url.append("=");
            url.append(m_numOfColors);

            out.print((new StringBuffer())
                    .append("<input type=image border=0 name='")
                    .append(PARAMETER_FORMNAME)
                    .append("' src='")
                    .append(getEncodedHandlerURL(url.toString()))
                    .append("' width='")
                    .append(m_width)
                    .append("' height='")
                    .append(m_height)
                    .append("'>")
                    .toString()
            );

            if (m_dialog) {
                refreshMap();
            }

        } catch (Exception e) {
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(e.getMessage());
            }
            throw new JspException(e.getMessage(), e);
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
     * Implementation of the tag.doEndTag method.
     *
     * @see javax.servlet.jsp.tagext.Tag#doEndTag
     */
    public int doEndTag() throws JspException {
        try {
            JspWriter out = getJspWriter();
            out.print("</form>");
        } catch (IOException e) {
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(e.getMessage());
            }
        }
        release();
        return EVAL_PAGE;
    }

    /**
     * @return the array of classnames of the <tt>TagBean</tt>s needed for this
     *         tag
     */
    public String[] getBeans() {
        String[] beans =
                {
                        "com.zalberio.jsptags.mapxtreme.OverviewMapBean"};
        return beans;
    }

    /**
     * @return the context in which this tag is allowed
     */
    public int getAllowedContext() {
        return 1;
    }

    /**
     * @return the services required by this tag
     */
    public int getRequiredServices() {
        return 1;
    }
}
