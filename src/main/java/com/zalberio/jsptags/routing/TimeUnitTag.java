/*
 * Prints the value of the "timeUnit" page attribute and skips any body.
 */
package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Tag which prints the time unit held in the "timeUnit" page attribute.
 */
public class TimeUnitTag extends MITag {
        
    public int doStartTag() throws JspException {
        try {
            // Printing an Object writes its String.valueOf form, so a missing attribute prints the
            // text null.
            getJspWriter().print(getPageContext().getAttribute("timeUnit"));
        }
        catch (IOException ioe) {
            // An I/O failure is logged, not thrown.
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(ioe.getMessage());
            }
        }
        return SKIP_BODY;
    }
    
    public int getAllowedContext() {
        return 0;
    }

    public int getRequiredServices() {
        return 4;
    }    

}
