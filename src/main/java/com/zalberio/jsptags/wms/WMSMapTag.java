/*
 * Renders the map area as a relatively positioned box in which images, one per URL built from the
 * session's visible WMS layers, are stacked inside a form whose top image is clickable. Clicking
 * that image posts its pixel position as mapimage.x and mapimage.y, together with the mapinfobean
 * and appname fields, to the handler, where tool beans read it. The page also names its own window
 * after the session's map frame, the target that other tags in this package use. Tag attributes
 * are kept in fields that release puts back to their defaults.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSException;
import com.zalberio.wms.util.WMSRequestFactory;

import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class WMSMapTag extends MITag
{
    public static final boolean DEFAULT_RESIZABLE = false;
    public static final int DEFAULT_WIDTH = 640;
    public static final int DEFAULT_HEIGHT = 480;
    public static final String DEFAULT_BACKGROUNDCOLOR = "FFFFFF";
    public static final int DEFAULT_NUMOFCOLORS = 256;
    public static final String PARAMETER_FORMNAME = "mapcontrol";
    private boolean m_resizable;
    private int m_width;
    private int m_height;
    private String m_backgroundColor;
    private int m_numOfColors;
    /**
     * These flags are true only after setWidth or setHeight was called, which tells an explicit
     * size apart from the default one.
     */
    private boolean m_setWidth;
    private boolean m_setHeight;
    private Random rnd;

    void setResizable(boolean mResizable)
    {
        m_resizable = mResizable;
    }

    public void setWidth(int mWidth)
    {
        m_width = mWidth;
        m_setWidth = true;
    }

    public void setHeight(int mHeight)
    {
        m_height = mHeight;
        m_setHeight = true;
    }

    /**
     * A leading '#' is dropped, so "#00FF00" is stored as "00FF00". A null argument throws
     * NullPointerException from startsWith.
     */
    public void setBackgroundColor(String mBackgroundColor)
    {
        if(mBackgroundColor.startsWith("#"))
            m_backgroundColor = mBackgroundColor.substring(1, mBackgroundColor.length());
        else
            m_backgroundColor = mBackgroundColor;
    }

    public void setNumOfColors(int mNumOfColors)
    {
        m_numOfColors = mNumOfColors;
    }

    /**
     * Puts every attribute back to the same defaults the constructor sets, so a reused tag
     * instance starts from the same state as a new one.
     */
    public void release()
    {
        super.release();
        m_resizable = DEFAULT_RESIZABLE;
        m_width = DEFAULT_WIDTH;
        m_height = DEFAULT_HEIGHT;
        m_backgroundColor = DEFAULT_BACKGROUNDCOLOR;
        m_numOfColors = DEFAULT_NUMOFCOLORS;
        m_setWidth = false;
        m_setHeight = false;
    }

    public WMSMapTag()
    {
        m_resizable = DEFAULT_RESIZABLE;
        m_width = DEFAULT_WIDTH;
        m_height = DEFAULT_HEIGHT;
        m_backgroundColor = DEFAULT_BACKGROUNDCOLOR;
        m_numOfColors = DEFAULT_NUMOFCOLORS;
        m_setWidth = false;
        m_setHeight = false;
        rnd = new Random();
    }

    public int doStartTag()
        throws JspException
    {
        WMSSession wmsSession = getMappingSession().getWMSSession();
        List wmsLayers = wmsSession.getVisibleWMSLayers();
        try
        {
            JspWriter out = getJspWriter();
            out.println("<table border=0><tr><td>");
            // The box is opened here and closed in the last block, so it is written even when
            // there are no visible layers or no URLs.
            out.println("<div style=\"position:relative; width:450px; height:300px; background-color:#FFFFFF;\">");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        if(wmsLayers.size() > 0)
        {
            List urls = null;
            try
            {
                // Size, bounding box, SRS, format and color all come from the session. If the
                // request factory throws, urls stays null and neither the form nor any image is
                // written.
                urls = WMSRequestFactory.getMapRequestList(wmsLayers, wmsSession.getSessionBBox(), wmsSession.getSRSName(), wmsSession.getWidth(), wmsSession.getHeight(), wmsSession.getMimeType(), wmsSession.getColor(), false);
            }
            catch(WMSException wmsException)
            {
                wmsException.printStackTrace();
            }
            if(urls != null && urls.size() > 0)
                try
                {
                    JspWriter out = getJspWriter();
                    // The onSubmit handler cancels the submit while the hidden mapinfobean field
                    // is empty or holds 'zoombox'. The field is written here with an empty value.
                    out.print((new StringBuffer()).append("<form action=\"").append(getEncodedHandlerURL()).append("\" name='").append("mapcontrol").append("' target='_self' onSubmit=\"if(document.mapcontrol.").append("mapinfobean").append(".value=='' || document.mapcontrol.").append("mapinfobean").append(".value=='zoombox') { return false; } else { return true; }\">").append("<input type=hidden name='").append("mapinfobean").append("' value=''>").toString());
                    out.println((new StringBuffer()).append("<input type=hidden name='appname' value='").append(getAppName()).append("'>").toString());
                    // Images are layered in list order with z-index i + 1. With three URLs they
                    // get 1, 2 and 3, and only the third, topmost one is an image input, so clicks
                    // land on it and submit the form.
                    for(int i = 0; i < urls.size(); i++)
                        if(i == urls.size() - 1)
                            out.println((new StringBuffer()).append("<input type=\"IMAGE\" name=\"mapimage\" src=\"").append((String)urls.get(i)).append("\" style = \"position:absolute; left:0; top:0; z-index:").append(i + 1).append("; \">").toString());
                        else
                            out.println((new StringBuffer()).append("<img src=\"").append((String)urls.get(i)).append("\" style = \"position:absolute; left:0; top:0; z-index:").append(i + 1).append("; \">").toString());

                    out.println("</form>");
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
        }
        try
        {
            JspWriter out = getJspWriter();
            out.println("</div>");
            out.println("</td></tr></table>");
            String mapFrame = getMappingSession().getMapFrame();
            out.println("<script type=\"text/javascript\" language='JavaScript'>");
            // Setting window.name makes this window the one that forms and links whose target is
            // the map frame load into.
            out.println((new StringBuffer()).append("window.name = '").append(mapFrame).append("';").toString());
            out.println("</script>");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return EVAL_BODY_INCLUDE;
    }
}
