package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * Tag of conditional logic that optionally displays the input address(es) when a Geocode error has occured.
 * 
 * This tag can only be used within a RoutingForm JSP tag. 
 * 
 * Basically, this tag checks for the input address in the case of the following attributes.
 * 
 *		page context: (<b>"startAddress-error"</b> or <b>"destAddress-error"</b>)
 * 
 *		page context: (<b>"routingError"</b>)
 * 
 *
 * <P> The following example displays a message and allows the user to adjust the addresses. 
 * <blockquote>
 * <pre>
 * &lt;routing:errorInput&gt;
 * 		Error: &lt;routing:error /&gt; &lt;br&gt;
 * 		&lt;routing:startInputAddress
 * 			label="Starting Address: " /&gt; &lt;br&gt;
 * 		&lt;routing:destInputAddress
 * 			label="Destination Address: " /&gt; &lt;br&gt;
 * &lt;/routing:errorInput&gt;
 * </pre>
 * </blockquote>
 * </p>
 * 
 */

public class RoutingErrorInputTag extends MITag {

	public int doStartTag()
		throws JspException {
			
		// Any one of the two geocode errors or the routing error shows the body. Unlike
		// RoutingAddressInputTag, candidates or a finished route alone do not. Only page scope is
		// checked.
		if (getPageContext().getAttribute(RoutingBean.PARAMETER_STARTINGADDRESS_PREFIX + "error") == null &&
			getPageContext().getAttribute(RoutingBean.PARAMETER_DESTINATIONADDRESS_PREFIX + "error") == null &&
			getPageContext().getAttribute("routingError") == null) {
			return SKIP_BODY;
		}
		
		return EVAL_BODY_INCLUDE;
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
