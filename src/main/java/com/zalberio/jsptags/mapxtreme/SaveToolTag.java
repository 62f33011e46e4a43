package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * This tag draws the save tool to the user. Once it has been initialized, and selected, the action will be enabled and
 * the map can be saved. The image to be clicked defaults to images/save.gif, or it can be manually set.
 **/

public class SaveToolTag extends ToolTag {

    public int doStartTag () throws JspException {
        if ("".equals (getPage()))
            setPage ("jsp/savedialog.jsp");
        if ("".equals (getName()))
            setName ("save");
        if ("".equals (getOptions()))
            setOptions ("toolbar=no,scrollbars=yes,width=230,height=140");
        if ("images/icon32.gif".equals (getImg()))
            setImg ("images/save.gif");
        if ("".equals (getAlt()))
            setAlt (getString ("tooltip_save"));
        return super.doStartTag();
    }

    public String[] getBeans () { return new String[] {SaveBean.class.getName()}; }
    public int getRequiredServices () { return 1; }
}
