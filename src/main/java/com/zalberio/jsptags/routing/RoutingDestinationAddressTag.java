package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * Sets the destination address prefix as the geocode prefix for the nested geocode tags.
 * 
 * This tag can only be used within a RoutingForm JSP tag.  It sets the page context attribute
 * "geocodeprefix" while its body is evaluated.
 * 
 * This example shows how to use this tag:
 * 
 * <blockquote><pre>
 *  &lt;routing:destinationAddress&gt;
 *      &lt;routing:geocode /&gt;
 *  &lt;/routing:destinationAddress&gt;
 * </pre></blockquote>
 * 
 */
public class RoutingDestinationAddressTag extends MITag {

	public int doStartTag()
		throws JspException {
		// Nested geocode tags read this prefix, so they address the destination fields while the
		// body runs.
		getPageContext().setAttribute("geocodeprefix", RoutingBean.PARAMETER_DESTINATIONADDRESS_PREFIX);
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Removes the geocode prefix attribute from the page context and releases the tag.
	 */
	public int doEndTag()
		throws JspException {
		// Removed after the body so that tags after this one do not inherit the destination
		// prefix.
		getPageContext().removeAttribute("geocodeprefix");
		// The tag releases itself here at the end of each use.
		release();
		return EVAL_PAGE;
	}

	/**
	 * Gets which TagBeans this tag depends on in the page context.
 	 * @return A string array specifying the fully qualified for which TagBeans this tag depends on.
 	 */
 	public String[] getBeans() {
 		return new String[] {"com.zalberio.jsptags.routing.RoutingBean"};
 	}
	
	public int getAllowedContext() {
		return 0;
	}
	
	public int getRequiredServices() {
		return 7;
	}
	
}
