package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Rendition;
import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.unit.LinearUnit;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  This tag writes out a text box where a size can be entered.  The size element of the currently selected
 *  font will be displayed in the text box.
 *
 *
 */
public class FontOptionsSizeTag extends MITag {
    /** The default size of the text box. */
    public static final int DEFAULT_SIZE = 5;
    /** The current size of the text box. */
    private int m_size = DEFAULT_SIZE;


    /** Resets the attributes. */
    public void release () {
        super.release();
        // Resets the width so a pooled handler starts again at DEFAULT_SIZE.
        m_size = DEFAULT_SIZE;
    }

    /**
     *  Sets the size of the text box.
     *
     *  @param a_size The size of the text box.
     */
    public void setSize (int a_size) {
        m_size = a_size;
    }

    /**
     *  Process the start tag.  The text input will be output here.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        AbstractLayer layer;
        Rendition rendition;
        // Reads the "layer" page attribute set by FontOptionsTag. Nothing is written unless it is
        // a feature layer.
        layer = (AbstractLayer) getPageContext().getAttribute("layer");

        if (layer.getType() == LayerType.FEATURE) {
            try {
                rendition = ((FeatureLayer) layer).getLabelProperties().getRendition();
                // The value is the label font size converted to points. The field name 'fontsize'
                // is fixed, and m_size only sets the HTML size attribute, which is the visible
                // width of the box in characters.
                getJspWriter().print("<input type=text name='fontsize' value='" + rendition.getDistance(Rendition.FONT_SIZE).getScalarValue(LinearUnit.point) + "' size='" + m_size + "'>");
            } catch (IOException ioe) {
                // An output failure is only logged, and the tag still returns SKIP_BODY.
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(ioe.getMessage());
                }
            }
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
