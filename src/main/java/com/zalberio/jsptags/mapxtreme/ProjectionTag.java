package com.zalberio.jsptags.mapxtreme;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.util.FileUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * This tag draws the projection selection form to allow a user to select an arbitrary projection on the system. The
 * category and member lists can be drawn using ProjectionCategories and ProjectionMembers. Once you select a projection,
 * the bean will be called to handle the projection change.
 **/

public class ProjectionTag extends MITag {
    public static final boolean DEFAULT_DIALOG = false;
    public static final String PRJ_FILE = "micsys.txt";

    private static Vector m_categories = null;

    /** name of the projection form element */
    public static final String PARAMETER_FORMNAME = "projectionform";
    private boolean m_dialog = DEFAULT_DIALOG;

    /**
     * The dialog attribute specifies whether or not the ProjectionTag tag is running in
     * dialog form. The default is false.
     */
    public void setDialog (boolean dialog) { m_dialog = dialog; }

    public void release () {
        super.release();
        m_dialog = DEFAULT_DIALOG;
    }

    public int doStartTag () throws JspException {

        // The check shares readPRJFile's lock, so no request reads the list while another fills it.
        synchronized (ProjectionTag.class) {
            if (m_categories == null)
                readPRJFile();
        }

        if (getMappingSession().getAttribute ("projectionbean.complete") != null && ((Boolean)getMappingSession().getAttribute ("projectionbean.complete")).booleanValue()) { // projection operation is complete
            getMappingSession().removeAttribute ("projectionbean.complete");
            if (m_dialog) {
                try { closeDialog(); }
                catch (IOException ioe) { if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error (ioe.getMessage()); }
                return SKIP_BODY;
            }
        }

        // draw the form to the user
        try {
            getJspWriter().print ("<form name='" + PARAMETER_FORMNAME + "' target='_self' action='" + getEncodedHandlerURL() + "'>" + getRequiredFieldsAsHTML ("projectionbean"));
        }
        catch (IOException ioe) {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error (ioe.getMessage());
        }

        // search through to find the currently selected projection
        int categoryIndex = 0;
        int categoryMemberIndex = 0;

        if (getMappingSession().getAttribute ("projection.category") == null) { // search for the currently selected projection
            String currentProjection = getMappingSession().getMapXtremeSession().getMapJ().getDisplayCoordSys().createMapBasicString();
            search: for (int i = 1; i < m_categories.size(); i+=2) {      // Search through the categories
                Vector members = (Vector)m_categories.elementAt (i);  // for currently selected projection
                for (int j = 0; j < members.size(); j++) {
                    try {
                        // use the category and members index to mark the currently selected projection
                        if (CoordSys.createFromPRJ ((String)members.elementAt (j)).createMapBasicString().equals (currentProjection)) {
                            categoryIndex = i - 1;
                            categoryMemberIndex = j;
                            break search;
                        }
                    }
                    catch (Exception e) {}
                }
            }
        }
        else {
            // The bean has indicated the category selected by the user.
            categoryIndex = ((Integer)getMappingSession().getAttribute ("projection.category")).intValue();
            getMappingSession().removeAttribute ("projection.category");
        }

        // store values to the page context for the projection sub-tags
        getPageContext().setAttribute ("categories", m_categories);
        getPageContext().setAttribute ("categoryMembers", m_categories.elementAt (categoryIndex + 1));
        getPageContext().setAttribute ("categoryName", m_categories.elementAt (categoryIndex));
        getPageContext().setAttribute ("categoryIndex", new Integer (categoryIndex));
        getPageContext().setAttribute ("categoryMembersIndex", new Integer (categoryMemberIndex));

        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        try {
            getJspWriter().print ("</form>");
        }
        catch (IOException ioe) {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error (ioe.getMessage());
        }
        release();
        return EVAL_PAGE;
    }

    public String[] getBeans () {return new String[] {ProjectionBean.class.getName()};}
    public int getRequiredServices () {return 1;}
    public int getAllowedContext () {return 0;}

    /** open the pre-defined projection definition file */
    public static synchronized void readPRJFile () {
        m_categories = new Vector();
        try {
            String m_currentCategory = null;
            InputStream is = FileUtilities.getFileAsStream (PRJ_FILE);
            if (is == null)
                throw new NullPointerException ("Unable to locate " + PRJ_FILE + " on the classpath.");
            BufferedReader br = new BufferedReader (new InputStreamReader (is));
            String buffer;
            String categoryName = "";
            int counter = 0;
            Vector members = new Vector();
            while ((buffer = br.readLine()) != null) { // read through the text file, skipping blank & comment lines.
                if (buffer.indexOf ("\"") == -1)       // skip blank lines and comment lines
                    continue;

                if (buffer.indexOf ("---") != -1) { // category found, save the old list of definitions
                    if (counter > 0) {
                        if (members.size() > 0) {
                            m_categories.add (categoryName);
                            m_categories.add (members);
                            members = new Vector();
                        }
                    }
                    categoryName = buffer.substring (buffer.indexOf ("---") + 3, buffer.lastIndexOf ("---") - 1);
                    counter++;
                }
                else {
                    try { // if projection is invalid, skip, if not, save.
                        CoordSys.createFromPRJ (buffer);
                        members.add (buffer);
                    }
                    catch (Exception e) {}
                    counter++;
                }
            }
            if (members.size() > 0) { //  boundary case of adding the last vector of members into the list of categories.
                m_categories.add (categoryName);
                m_categories.add (members);
            }
            br.close();
        }
        catch (IOException ioe) {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error (ioe.getMessage());
        }
    }
}
