package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Renders whether a layer should be checked from within a LayerControl tag.
 */
public class LayerControlVisibleTag extends MITag
{


    private AbstractLayer m_layer = null;

    private int m_index = 0;

    public LayerControlVisibleTag()
    {
        super();
    }

    public void release()
    {
        super.release();
        m_layer = null;
        m_index = 0;
    }

    public int doStartTag() throws javax.servlet.jsp.JspException
    {

        try
        {
            LayerControlTag tag = (LayerControlTag) TagSupport.findAncestorWithClass(this, Class.forName("com.zalberio.jsptags.mapxtreme.LayerControlTag"));
            if (tag == null)
            {
                throw new JspException("Invalid syntax. Must have parent tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
            }
            // we're inside a layer control so we need to set the current layer visibility to true.
            tag.setVisible(true);
        }
        catch (ClassNotFoundException e)
        {
            throw new JspException("ClassNotFoundException: tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
        }

        m_layer = (AbstractLayer) getPageContext().getAttribute("layer");
        if (m_layer == null) return SKIP_BODY;
        m_index = (Integer) getPageContext().getAttribute("index");

        try
        {
            if (m_layer.isEnabled())
            {
                // layer is visible
                getJspWriter().print("<input type=checkbox name=visible" + m_index + " value=true checked>");
            }
            else
            {
                getJspWriter().print("<input type=checkbox name=visible" + m_index + " value=false>");
            }
        }
        catch (IOException e)
        {
            if (JSPLog.getLog().isErrorEnabled())
            {
                JSPLog.getLog().error(e.getMessage());
            }
        }
        return SKIP_BODY;
    }

    /**
     * Returns an array of the Java beans that are used by the tag.
     */
    public String[] getBeans()
    {
        return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean"};
    }

    /**
     * Gets an int value describing the tags allowed context.
     *
     * @return bitfield describing the tags allowed context
     */
    public int getAllowedContext()
    {
        return 24576;
    }

    /**
     * returns the required services for this tag.
     */
    public int getRequiredServices()
    {
        return 1;
    }

}
