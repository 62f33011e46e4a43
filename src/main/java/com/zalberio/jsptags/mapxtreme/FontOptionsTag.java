package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  This tag provides the framework for the font options page.  It is expected that every font options page
 *  will use this tag and therefore is cannot be turned off unlike some tags.  The only parameter in this tag
 *  is what layer the font options should be extracted from.  If the layer is not specified then it will
 *  be searched for in the request object.  If not found there then no font options will be displayed.<br><br>
 *
 *  If the font options dialog is being used and the attribute with the key "fontoptions.complete" is set
 *  to true in the mappingsession, then the dialog will be closed.
 *
 *
 */
public class FontOptionsTag extends MITag {
    /** The default layer to be used for font options. */
    public static final int DEFAULT_LAYER = -1;
    /** Whether or not to display the font options as a dialog.  By default it is not. */
    public static final boolean DEFAULT_DIALOG = false;
    /** The font options form must go to itself. */
    public static final String PARAMETER_FORMNAME = "fontoptionsform";
    /** The layer used as the source to the font options. */
    private int m_layer = DEFAULT_LAYER;
    /** True if the font options are output in a dialog. */
    private boolean m_dialog = DEFAULT_DIALOG;
    /** True once doStartTag has opened the form, so doEndTag closes only a form it opened. */
    private boolean m_formOpen = false;


    /**
     *  Sets the layer whose font options will be extracted.
     *
     *  @param a_index The index of the layer.
     */
    public void setLayer (int a_index) {
        m_layer = a_index;
    }

    /**
     *  Sets whether the font options are output as a dialog.
     *
     *  @param a_flag True indicates that the font options is output as a dialog.
     */
    public void setDialog (boolean a_flag) {
        m_dialog = a_flag;
    }
    /** Resets the attributes. */
    public void release () {
        super.release();
        m_layer = DEFAULT_LAYER;
        m_dialog = DEFAULT_DIALOG;
        m_formOpen = false;
    }

    /**
     *  Process the start tag.  The font options will be output here.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        try {
            // If we are using the dialog option and the finished attribute is set to true
            // then we should close the dialog
            if (getMappingSession().getAttribute("fontoptions.complete") != null && (Boolean) getMappingSession().getAttribute("fontoptions.complete")) {
                getMappingSession().removeAttribute("fontoptions.complete");
                if (m_dialog) {
                    this.closeDialog();
                    return SKIP_BODY;
                } // if
            } // if

            // First get the layer index
            if (m_layer >= 0) {
                // layer specified by the layer attribute
            } else if (getPageContext().getRequest().getParameter("layer") != null) {
                // User has select an alternative layer - can be figured out from the request object
                m_layer = Integer.parseInt(getPageContext().getRequest().getParameter("layer"));
            } else {
                // No layer available - ignore tag
                return SKIP_BODY;
            } // else

            // This point is reached only with a layer index from the layer attribute (0 or more)
            // or from the request "layer" parameter. With neither, the tag has already returned
            // SKIP_BODY and no form is written. An index parsed from the request stays in m_layer
            // until release.
            getJspWriter().print("<form name='" + PARAMETER_FORMNAME + "' action='" + getEncodedHandlerURL() + "' target='_self'>");
            m_formOpen = true;
            // Sends the layer index back on submit so the form, which posts to itself, shows the
            // same layer again.
            getJspWriter().print("<input type=hidden name='layer' value='" + m_layer + "'>");
            // Adds the fields the page needs for fontoptionsbean to handle the submit.
            getJspWriter().print(getRequiredFieldsAsHTML("fontoptionsbean"));
            // Set the layer page attribute
            getPageContext().setAttribute("layer", getMappingSession().getMapXtremeSession().getMapJ().getLayers().get(m_layer));
        } catch (IOException ioe) {
            // Write failures here stop the page with a JspException, whereas the nested option
            // tags only log theirs.
            throw new JspException("IOException: " + ioe.getMessage());
        } // try

        // The body is evaluated only after the "layer" page attribute is set. The nested font
        // option tags read the layer from that attribute.
        return EVAL_BODY_INCLUDE;
    }

    /**
     *  Process the end tag.  The form is closed.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doEndTag () throws JspException {
        try {
            if (m_formOpen) getJspWriter().print("</form>");
        } catch (IOException ioe) {
            throw new JspException("IOException: " + ioe.getMessage());
        }
        // Resets m_layer and m_dialog so an index read from one request does not carry into the
        // next use of a pooled handler.
        release();
        return EVAL_PAGE;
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
        return 0;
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
