package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * Tag that sets the geocode prefix for the routing starting address in its body.  Used in conjunction with RoutingTag.
 */
public class RoutingStartingAddressTag extends MITag {
    
    public int doStartTag() throws JspException {

        // The prefix matches RoutingTag's "startAddress-" session keys and exists only while this
        // body runs.
        getPageContext().setAttribute("geocodeprefix", "startAddress-");
                
        return EVAL_BODY_INCLUDE;
    }
    
    public int doEndTag() throws JspException {
    
        // Removed so content after this tag no longer sees the start-address prefix.
        getPageContext().removeAttribute("geocodeprefix");
            
        // Reset before returning so a reused instance starts clean.
        release();
        return EVAL_PAGE;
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
