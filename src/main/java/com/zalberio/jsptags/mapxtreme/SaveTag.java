/*
 * Draws the form for saving a map definition, and closes its popup once SaveBean reports a save.
 * doStartTag checks the session flag SaveBean sets after writing the file. In dialog mode it
 * clears the flag, closes the dialog and skips the body. Otherwise it resolves the target
 * directory and writes the form opening, the bean's required fields, a hidden directory field and
 * a filename box. doEndTag closes the form and calls release, which restores every attribute
 * default.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * This tag draws the save form to the user in order to allow them to save a map definition to a file. Once submitted,
 * the system will alert the SaveBean bean, which will save their file.
 **/

public class SaveTag extends MITag {

    /**
     * Null marks "no directory set", and doStartTag compares the field to it by reference.
     */
    public static final String DEFAULT_DIRECTORY = null;
    public static final boolean DEFAULT_DIALOG = true;
    /**
     * This is the width of the filename text box in characters.
     */
    public static final int DEFAULT_SIZE = 17;
    public static final String PARAMETER_FORMNAME = "saveform";
    private String m_directory = DEFAULT_DIRECTORY;
    private boolean m_dialog = DEFAULT_DIALOG;
    private int m_size = DEFAULT_SIZE;

    public void setDialog (boolean dialog) { m_dialog = dialog; }
    public void setDirectory (String dir) { m_directory = dir; }
    public void setSize (int size) { m_size = size; }

    public void release () {
        super.release();
        m_directory = DEFAULT_DIRECTORY;
        m_dialog = DEFAULT_DIALOG;
        m_size = DEFAULT_SIZE;
    }
    
    public int doStartTag() throws JspException {
        if (getMappingSession().getAttribute (SaveBean.SESSION_COMPLETE) != null && ((Boolean)getMappingSession().getAttribute (SaveBean.SESSION_COMPLETE)).booleanValue()) {
            // The flag is cleared so that the next request shows the form again instead of closing
            // the window.
            getMappingSession().removeAttribute (SaveBean.SESSION_COMPLETE);
            // In non-dialog mode the flag is still consumed, and the form is drawn again as usual.
            if (m_dialog) {
                try { closeDialog(); }
                catch (IOException ioe) { if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error (ioe.getMessage()); }
                return SKIP_BODY;
            }
        }
        
        // an explicitly set directory is kept; otherwise use the configured save directory or the remote map path
        if (m_directory == DEFAULT_DIRECTORY) {
            // The save directory takes priority over the remote map path. If both are null, the
            // concatenation below writes the text null into the hidden field.
            if (getServerProperties().getSaveDirectory() != null)
                m_directory = getServerProperties().getSaveDirectory();
            else
                m_directory = getServerProperties().getRemoteMapPath();
        }
        
        try {
            getJspWriter().print ("<form name='" + PARAMETER_FORMNAME + "' action='" + getEncodedHandlerURL() + "'>");
            getJspWriter().print (getRequiredFieldsAsHTML (SaveBean.PARAMETER_KEY));
            // The directory goes round through the client. SaveBean accepts the resulting file
            // only when it lies inside the save directory or the remote map path.
            getJspWriter().print ("<input type=hidden name='" + SaveBean.PARAMETER_DIRECTORY + "' value='" + m_directory + "'>");
            getJspWriter().print ("<input type=text name='" + SaveBean.PARAMETER_FILENAME + "' size='" + m_size + "'>");
        }
        catch (IOException ioe) {
            // Unlike the projection tags, a write failure here is rethrown as a JspException
            // rather than logged.
            throw new JspException ("IOException: " + ioe.getMessage());
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        try {
            getJspWriter().print ("</form>");
        }
        catch (IOException ioe) {
            throw new JspException ("IOException: " + ioe.getMessage());
        }
        // release resets m_directory to null, so a reused tag instance resolves the directory
        // again from the server properties.
        release();
        return EVAL_PAGE;
    }

    public String[] getBeans () {return new String[] {SaveBean.class.getName()};}
    public int getAllowedContext () {return 0;}
    public int getRequiredServices () {return 1;}
}
