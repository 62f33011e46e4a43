package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Puts the names of the layers loaded in the MapXtreme session into a select list.
 */
public class LayersTag extends MITag
{

    /**
     * The default name used for the tag.
     */
    public static final String DEFAULT_NAME = "layer";
    /**
     * The default size of the select list.
     */
    public static final int DEFAULT_SIZE = 1;
    /**
     * The default for whether multiple select is allowed.
     */
    public static final boolean DEFAULT_MULTIPLE = false;
    /**
     * The default value for whether only feature layers will show, or all layers
     */
    public static final boolean DEFAULT_SHOW_ONLY_FEATURE_LAYERS = false;

    /**
     * The name of the select tag.
     */
    private String m_name = DEFAULT_NAME;
    /**
     * The size of the select list.
     */
    private int m_size = DEFAULT_SIZE;
    /**
     * Whether multiple select can be used.
     */
    private boolean m_multiple = DEFAULT_MULTIPLE;
    /**
     * Whether only feature layers can be selected, or all layers.
     */
    private boolean m_showOnlyFeatureLayers = DEFAULT_SHOW_ONLY_FEATURE_LAYERS;

    public LayersTag()
    {
        super();
    }

    /**
     * Setter method for the name of the tag.
     *
     * @param name The name of the select tag.
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Setter method for the size of the select list.
     *
     * @param size The size of the select list.
     */
    public void setSize(int size)
    {
        m_size = size;
    }

    /**
     * Setter method for whether multiple select is enabled.
     *
     * @param multiple Whether multiple select is enabled.
     */
    public void setMultiple(boolean multiple)
    {
        m_multiple = multiple;
    }

    /**
     * Setter method for whether only feature layers are shown or all layers.
     *
     * @param showOnlyFeatureLayers Whether to only show feature layers or all layers.
     */
    public void setShowOnlyFeatureLayers(boolean showOnlyFeatureLayers)
    {
        m_showOnlyFeatureLayers = showOnlyFeatureLayers;
    }

    public void release()
    {
        super.release();
        m_name = DEFAULT_NAME;
        m_size = DEFAULT_SIZE;
        m_multiple = DEFAULT_MULTIPLE;
        m_showOnlyFeatureLayers = DEFAULT_SHOW_ONLY_FEATURE_LAYERS;
    }

    /**
     * This method is called when the JSP engine encounters the start tag.
     */
    public int doStartTag() throws javax.servlet.jsp.JspException
    {
        try
        {
            getJspWriter().print("<select name='" + m_name + "'" + (m_multiple ? " multiple" : "") + " size='" + m_size + "'>");

            Layers layers = getMappingSession().getMapXtremeSession().getMapJ().getLayers();
            for (int i = 0; i < layers.size(); i++)
            {
                AbstractLayer layer = layers.get(i);
                if(!m_showOnlyFeatureLayers || (m_showOnlyFeatureLayers && layer.getType()== LayerType.FEATURE))
                {
                    getJspWriter().print("<option value='" + i + "'>" + layer.getName());
                }
            }
            return EVAL_BODY_INCLUDE;
        }
        catch (IOException e)
        {
            throw new JspException("IOException: " + e.getMessage());
        }
    }

    /**
     * This method is called when the JSP engine encounters the end tag.
     */
    public int doEndTag() throws javax.servlet.jsp.JspException
    {
        try
        {
            getJspWriter().print("</select>");
        }
        catch (IOException e)
        {
            if (JSPLog.getLog().isErrorEnabled())
            {
                JSPLog.getLog().error(e.getMessage());
            }
        }

        release();

        return EVAL_PAGE;
    }

    /**
     * Gets an int value describing the tags allowed context.
     *
     * @return bitfield describing the tags allowed context
     */
    public int getAllowedContext()
    {
        return 0;
    }

    /**
     * returns the required services for this tag.
     */
    public int getRequiredServices()
    {
        return 1;
    }
}
