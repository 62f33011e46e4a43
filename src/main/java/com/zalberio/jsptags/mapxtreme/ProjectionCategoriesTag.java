/*
 * Writes an HTML select of projection category names from page-context attributes that the
 * enclosing projection form stores, and closes it in doEndTag. doStartTag opens the select and
 * emits an option for each category, marking the stored category index as selected. Body content
 * renders inside the select, then doEndTag closes it and resets the size through release.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * This tag draws the category list for the projection selection list. It must be nested within the projection tag.
 **/

public class ProjectionCategoriesTag extends MITag {
    public static final int DEFAULT_SIZE = 1;
    private int m_size = DEFAULT_SIZE;

    public void setSize (int size) {
        m_size = size;
    }

    public void release () {
        super.release();
        m_size = DEFAULT_SIZE;
    }

    public int doStartTag () throws JspException {
        // grab the categories and selected index off the page context.
        Vector categories = (Vector)getPageContext().getAttribute ("categories");
        // A missing attribute makes intValue throw NullPointerException, so the tag only works
        // after the projection form has filled the page context.
        int categoryIndex = ((Integer)getPageContext().getAttribute ("categoryIndex")).intValue();

        try {
            // Changing the category submits the projection form, so the handler can post back the
            // new category and the member list is rebuilt.
            getJspWriter().print ("<select size='" + m_size + "' name='" + ProjectionBean.PARAMETER_CATEGORY + "' onChange='" + ProjectionTag.PARAMETER_FORMNAME + ".submit();'>");

            // Categories alternate name and member list, so each option value is the name's even
            // index. For example, with [A, list, B, list] the values are 0 and 2, which matches
            // the categoryIndex the form stores.
            for (int i = 0; i < categories.size(); i+=2)
                getJspWriter().print ("<option value='" + i + "'" + (i == categoryIndex ? " selected" : "") + ">" + categories.elementAt(i));

        }
        catch (IOException ioe) {
            // A write failure is only logged, and the tag still returns EVAL_BODY_INCLUDE.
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
