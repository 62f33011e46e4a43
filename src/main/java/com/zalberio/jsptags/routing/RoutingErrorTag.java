/*
 * Prints the routing error message that RoutingTag copies into the "routingError" page attribute,
 * and writes nothing when that attribute is absent.
 */
package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Tag which prints any routing errors.  Used in conjunction with RoutingTag.
 */
public class RoutingErrorTag extends MITag {

    public int doStartTag() throws JspException {
        try {
            String errorstring = (String) getPageContext().getAttribute("routingError");
            // A null value means RoutingTag found no routing error, so nothing is printed.
            if (errorstring != null)
                getJspWriter().print(errorstring);
        }
        catch (IOException ioe) {
            // A write failure is logged instead of thrown, so the page keeps rendering and the
            // body is still included.
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(ioe.getMessage());
            }
        }           
        
        return EVAL_BODY_INCLUDE;
    }    

    
    public int getAllowedContext() {
        return 512;
    }

    public int getRequiredServices() {
        return 2;
    }
    
    
}
