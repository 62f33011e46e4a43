package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Rendition;
import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  This tag writes out a check box to allow the user to control whether the text is underlined.
 *
 *
 */
public class FontOptionsUnderlineTag extends MITag {


    /**
     *  Process the start tag.  The check box will be output here.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        Integer underline = null;
        // Reads the "layer" page attribute set by FontOptionsTag. Only a feature layer produces a
        // check box.
        AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute("layer");

        if (layer.getType() == LayerType.FEATURE) {
            Rendition rendition = ((FeatureLayer) layer).getLabelProperties().getRendition();
            underline = rendition.getInteger(Rendition.TEXT_DECORATIONS);

            try {
                // The box is checked only when the decoration value is exactly 1. A null or any
                // other value leaves it unchecked, and an unchecked box submits no 'fontunderline'
                // parameter.
                getJspWriter().print("<input type=checkbox name='fontunderline'" + ((underline != null && underline.intValue() == 1) ? " checked" : "") + ">");
            } catch (IOException ioe) {
                // An output failure is only logged, and the tag still returns SKIP_BODY.
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(ioe.getMessage());
                }
            } // try
        }

        return SKIP_BODY;
    }

    /**
     *  Gets an array of BeanClassNames associated with this tag whcih are passed to the mappingsession.
     *
     *  @return A list of the classnames of the tag handlers associated with this tag.
     */
    public String[] getBeans () {
        return new String[] {"com.zalberio.jsptags.mapxtreme.FontOptionsBean"};
    }

    /**
     *  Gets the required context for this tag.
     *
     *  @return The flags containing the required context for this tag.
     */
    public int getAllowedContext () {
        return 256;
    }

    /**
     *  Gets the Required Mappingsession services for the tag.
     *
     *  @return The Service Flags required for this Tag.
     */
    public int getRequiredServices () {
        return 1;
    }
}
