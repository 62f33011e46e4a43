/*
 * Declares two scripting variables to the JSP container: routeResult as a RouteResult and
 * routingError as a String.
 */
package com.zalberio.jsptags.routing;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Scripting variable information class for the routing custom tags.
 */
public class RoutingTagExtraInfo extends TagExtraInfo {

    public static final String ROUTERESULT_VAR = "routeResult";    
    public static final String ROUTINGERROR_VAR = "routingError";    

    public VariableInfo[] getVariableInfo(TagData tagData) {
        
        // Each variable is newly declared with NESTED scope, so it exists only inside the tag
        // body. The names match the page attributes that RoutingTag sets.
        VariableInfo[] vInfo = {
            new VariableInfo( ROUTERESULT_VAR, "com.zalberio.routing.RouteResult", true, VariableInfo.NESTED),
            new VariableInfo( ROUTINGERROR_VAR, "String", true, VariableInfo.NESTED),
        };
        return vInfo;
    }
}
