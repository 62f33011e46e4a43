/*
 * Writes an unchecked radio input named findShortestDistance with value false.
 * RoutingShortestDistanceTag writes the same name with value true, and since radios sharing a name
 * allow one choice, the pair lets the form pick quickest time or shortest distance.
 */
package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Tag which outputs a radio button for quickest time.  Used in routing with RoutingTag and RoutingShortestDistanceTag.
 */
public class RoutingQuickestTimeTag extends MITag {   
       
    public int doStartTag() throws JspException {
        try {
            // No checked attribute is written, so this tag preselects neither option.
            getJspWriter().print("<input type=radio name='findShortestDistance' value='false'>");
        }
        catch (IOException ioe) {
            // I/O errors are only logged, and the body is still included.
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(ioe.getMessage());
            }
        }
        
        return EVAL_BODY_INCLUDE;
    }

    public String[] getBeans() {
        String[] required_beans = {"com.zalberio.jsptags.routing.RoutingBean"};
        return required_beans;
    }

    public int getAllowedContext() {
        return 0;
    }

    public int getRequiredServices() {
        return 7;
    }
}
