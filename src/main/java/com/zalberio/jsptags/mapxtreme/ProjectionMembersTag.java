/*
 * Writes an HTML select listing the projections in the chosen category, taken from the member list
 * and index that the enclosing projection form stores in the page context. Each option carries the
 * full definition string as its value and shows only the quoted display name. The body renders
 * inside the select, and doEndTag closes it and resets the size through release.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * This tag writes out the projection member list.
 **/

public class ProjectionMembersTag extends MITag {
    public static final int DEFAULT_SIZE = 5;
    private int m_size = DEFAULT_SIZE;

    public void setSize (int size) {
        m_size = size;
    }

    public void release () {
        super.release();
        m_size = DEFAULT_SIZE;
    }

    public int doStartTag () throws JspException {
        // grab the members and selected index off the page context.
        Vector categoryMembers = (Vector)getPageContext().getAttribute ("categoryMembers");
        // This index is 0 unless the form matched the map's current display projection within this
        // category.
        int membersIndex = ((Integer)getPageContext().getAttribute ("categoryMembersIndex")).intValue();

        try {
            // There is no onChange handler, so the chosen projection is sent only when the form
            // itself is submitted, under PARAMETER_PROJECTION.
            getJspWriter().print ("<select size='" + m_size + "' name='" + ProjectionBean.PARAMETER_PROJECTION + "'>");

            for (int i = 0; i < categoryMembers.size(); i++) {
                String member = (String)categoryMembers.elementAt (i);

                // only display the actual string name to the user (hide the PRJ definition within the string)
                int start = member.indexOf ("\\p");
                // Without a \p marker the name ends at the next quote, searched from position 2 so
                // the opening quote at position 0 is skipped.
                if (start == -1) start = member.indexOf ("\"", 2);

                // replaces double quotes with single quotes.
                int pointer = 0;
                String temp = member;
                while (member.indexOf ('\"', pointer) != -1) {
                    pointer = temp.indexOf ('\"', pointer);
                    temp = temp.substring (0, pointer) + "'" + temp.substring (pointer + 1, temp.length());
                    pointer++;
                }

                // The label runs from just after the first quote up to start. For example,
                // "Alpha", 1, 0 gives start at the closing quote and the label Alpha, while the
                // value keeps the whole line so the bean can rebuild the projection from it.
                getJspWriter().print ("<option value='" + member + "'" + (i == membersIndex ? " selected" : "") + ">" + member.substring (member.indexOf ("\"") + 1, start));
            }
        }
        catch (IOException ioe) {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error (ioe.getMessage());
        }
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        try {
            getJspWriter().print ("</select>");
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
}
