package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * Tag of conditional logic that displays its body (the address input) only when no routing
 * state is present yet.
 * 
 * This tag can only be used within a RoutingForm JSP tag. 
 * 
 * The body is included only when none of the following page context attributes are set:
 * <b>"routeResult"</b>, <b>"routingError"</b>, <b>"startAddress-candidates"</b>,
 * <b>"startAddress-error"</b>, <b>"startAddress-address"</b>, <b>"destAddress-candidates"</b>,
 * <b>"destAddress-error"</b>, <b>"destAddress-address"</b>.
 * 
 */

public class RoutingAddressInputTag extends MITag {

	/**
	 * The body is included only when all eight attributes are absent from page scope: no route, no
	 * error, no candidates and no chosen address for either end. Any one of them hides the address
	 * input. Attributes held only in request or session scope are not seen, because
	 * PageContext.getAttribute(String) searches page scope alone.
	 */
	public int doStartTag()
		throws JspException {
			
		if (getPageContext().getAttribute("routeResult") == null &&
			getPageContext().getAttribute("routingError") == null &&
			getPageContext().getAttribute("startAddress-candidates") == null &&
			getPageContext().getAttribute("startAddress-error") == null &&
			getPageContext().getAttribute("startAddress-address") == null &&
			getPageContext().getAttribute("destAddress-candidates") == null &&
			getPageContext().getAttribute("destAddress-error") == null &&
			getPageContext().getAttribute("destAddress-address") == null)
			return EVAL_BODY_INCLUDE;
		return SKIP_BODY;
	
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
