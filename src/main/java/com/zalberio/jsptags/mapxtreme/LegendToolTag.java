package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * Opens the legend dialog in a new window.
 */
public class LegendToolTag extends ToolTag
{
    public LegendToolTag()
    {
        super();
    }

    /**
     * This method is called when the JSP engine encounters the start tag.
     */
    public int doStartTag() throws JspException
    {
        if ("".equals(getPage()))
        {
            setPage("jsp/legenddialog.jsp");
        }
        if ("".equals(getName()))
        {
            setName("legend");
        }
        if ("".equals(getOptions()))
        {
            setOptions("resizable,toolbar=no,scrollbars=yes,width=250,height=300");
        }
        if ("images/icon32.gif".equals(getImg()))
        {
            setImg(getServerProperties().getImagesAlias() + "legend.gif");
        }
        if ("".equals(getAlt()))
        {
            setAlt(getString("tooltip_legend"));
        }
        return super.doStartTag();
    }


    /**
     * Returns an array of the Java beans that are used by the tag.
     */
    public String[] getBeans()
    {
        return new String[]{LegendBean.class.getName()};
    }


    /**
     * getRequiredServices method specifies the required services as a bitwise combination of values.
     *
     * @return int describing the servers required services
     */
    public int getRequiredServices()
    {
        return 1;
    }

}
