/*
 * Writes an unchecked radio input named findShortestDistance with value true.
 * RoutingQuickestTimeTag writes the same name with value false, so the submitted form carries true
 * for shortest distance or false for quickest time.
 */
package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Tag which outputs a radio button for shortest distance.  Used in routing with RoutingTag and RoutingQuickestTimeTag.
 */
public class RoutingShortestDistanceTag extends MITag {
           
    public int doStartTag() throws JspException {
        try {
                // The radio is unchecked, so the form may submit neither option.
                getJspWriter().print("<input type=radio name='findShortestDistance' value='true'>");
        }
        catch (IOException ioe) {
            // Write failures are logged instead of raised, and the body is still evaluated.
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
