/*
 * Fills in projection-dialog defaults before the ToolTag base draws its icon. Each attribute left
 * at its unset value is replaced with the projection dialog page, the window name, the popup
 * options, the projection icon or the localized tooltip.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * This tag draws a small icon that allows the user to call the ProjectionTag tag.
 **/

public class ProjectionToolTag extends ToolTag {

    public int doStartTag () throws JspException {
        if ("".equals (getPage()))
            setPage ("jsp/projectiondialog.jsp");
        if ("".equals (getName()))
            setName ("projection");
        if ("".equals (getOptions()))
            setOptions ("toolbar=no,scrollbars=yes,width=400,height=200");
        // The image is compared with the base's generic icon path rather than an empty string, so
        // any image set explicitly on the tag is kept.
        if ("images/icon32.gif".equals (getImg()))
            setImg (getServerProperties().getImagesAlias() + "projection.gif");
        if ("".equals (getAlt()))
            setAlt (getString ("tooltip_projection"));
        return super.doStartTag();
    }

    public String[] getBeans () { return new String[] {ProjectionBean.class.getName()}; }
    public int getRequiredServices () { return 1; }
}
