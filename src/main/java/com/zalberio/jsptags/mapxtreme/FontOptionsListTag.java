package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Rendition;
import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.awt.GraphicsEnvironment;
import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  This tag generates a drop down listbox containing a list of fonts available on the server.  The currently
 *  selected font is pre-selected in the list.
 *
 *
 */
public class FontOptionsListTag extends MITag {
    /** The default name of the listbox. */
    public static final String DEFAULT_NAME = "fontname";
    /** The default selected font. */
    public static final String DEFAULT_SELECTED = null;
    /** The name of the listbox. */
    private String m_name = DEFAULT_NAME;
    /** The currently selected font in the listbox. */
    private String m_selected = DEFAULT_SELECTED;

    /**
     *  Sets the name of the select box.  If not specified the default name will be used.
     *
     *  @param a_name The name of the select box.
     */
    public void setName (String a_name) {
        m_name = a_name;
    }

    /**
     *  Sets the currently selected font.
     *
     *  @param a_fontname The name of the currently selected font.
     */
    public void setSelected (String a_fontname) {
        m_selected = a_fontname;
    }

    /** Resets the attributes. */
    public void release () {
        super.release();
        // Resets the defaults so a pooled handler does not carry a name or selection into its next
        // use.
        m_name = DEFAULT_NAME;
        m_selected = DEFAULT_SELECTED;
    }

    /**
     *  Process the start tag.  The font list will be output here.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        // The font of the current layer's labels is pre-selected
        if (getPageContext().getAttribute("layer") != null) {
            // The "layer" page attribute is the one FontOptionsTag stores before it evaluates its
            // body. When it is absent, the selection comes only from setSelected.
            AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute("layer");
            if (layer.getType() == LayerType.FEATURE) {
                Rendition rendition = ((FeatureLayer) layer).getLabelProperties().getRendition();
                // For a feature layer, this replaces any value given through setSelected, so the
                // layer's current label font is the one pre-selected.
                m_selected = (String) rendition.getValue(Rendition.FONT_FAMILY);
            }
        }

        try {
            // Lists every font family known to the server's local graphics environment and writes
            // one option per family, as the label rendition holds a family.
            String[] extFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            getJspWriter().print("<select name='" + m_name + "'>");
            for (int i = 0; i < extFonts.length; i++) {
                // Each option has no value attribute, so the form submits the option text, which
                // is the family name. The match ignores case. A null m_selected matches nothing,
                // since equalsIgnoreCase(null) returns false, and the browser then shows the first
                // option.
                getJspWriter().print("<option" + (extFonts[i].equalsIgnoreCase(m_selected) ? " selected" : "") + ">" + extFonts[i]);
            }
            getJspWriter().print("</select>");
        } catch (IOException ioe) {
            // A write failure is logged and swallowed, so the page may be left holding a partial
            // select.
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(ioe.getMessage());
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
