/*
 * Copies the distance and time of the route result that RoutingTag places in the "routeResult"
 * page attribute into the "totalDistance" and "totalTime" page attributes, which TotalDistanceTag
 * and TotalTimeTag read and print.
 */
package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.routing.RouteResult;

import javax.servlet.jsp.JspException;

/**
 * Tag which provides the route's total distance and total time as page variables.  Used in conjunction with RoutingTag.
 */
public class RoutingResultInputTag extends MITag {

    public int doStartTag() throws JspException {
        
        RouteResult routeResult = (RouteResult) getPageContext().getAttribute("routeResult");
        // RoutingTag sets routeResult only when no geocode or routing error exists. Without a
        // route result the body is skipped, so nested total tags never read unset attributes.
        if (routeResult!=null){
            getPageContext().setAttribute("totalDistance", routeResult.getDistance());
            getPageContext().setAttribute("totalTime", routeResult.getTime());
            return EVAL_BODY_INCLUDE;
        }
        else
            return SKIP_BODY;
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
