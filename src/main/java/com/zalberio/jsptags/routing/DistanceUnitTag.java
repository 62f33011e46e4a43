package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 
 * The DistanceUnitTag displays the current distance units defined in the page context.
 * 
 * This tag can only be used within a RouteResultTag.
 * 
 * <P> This can display the default attributes value:
 * <blockquote>
 * <pre>
 *      &lt;routing:routeResult list="RESULTS"&gt;
 *      	Distance: &lt;routing:distance /&gt;
 * 		&lt;routing:distanceUnit /&gt;
 * </pre>
 * </blockquote>
 * 
 * </p>
 *
 */

public class DistanceUnitTag extends MITag {

	/**
	 * Runs the tag.
	 */	
	public int doStartTag()
		throws JspException {
		try {
			JspWriter out = getJspWriter();
			// This prints the unit abbreviation string set by RouteResultTag. It prints "null"
			// when no such attribute is in page scope.
			out.print(getPageContext().getAttribute("distanceUnit"));
		} catch (IOException e) {
			// A write failure is logged and not rethrown.
			if(JSPLog.getLog().isErrorEnabled()) {
				JSPLog.getLog().error(e.getMessage());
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
