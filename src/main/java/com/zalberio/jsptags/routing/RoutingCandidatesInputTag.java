package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * Tag of conditional logic that optionally displays the router disambiguation page when geocode operations produce multiple hits.
 * 
 * This tag can only be used within a RoutingForm JSP tag. The following example is used in the disambiguation routing form and allows the user to choose the correct start and end addresses if more than one candidate resulted.
 * <blockquote>
 * <pre>
 * &lt;routing:candidatesInput&gt;
 * 		&lt;b&gt;Your start and destination addresses are ambiguous.&lt;/b&gt; &lt;br&gt;
 * 		&lt;routing:ambiguousInput
 * 			label="Starting Address" /&gt; &lt;br&gt;
 * 		&lt;routing:ambiguousInput
 * 			label="Destination Address" /&gt; &lt;br&gt;
 * &lt;/routing:candidatesInput&gt;
 * </pre>
 * </blockquote>
 * 
 * This JSP tag displays the following:
 *	<br><b>Your start and destination addresses are ambiguous.</b>
 *	<br><br>Starting Address: &lt;drop down box&gt;
 *	<br>Destination Address: &lt;drop down box&gt;
 * 
 */
public class RoutingCandidatesInputTag extends MITag {

	/**
	 * Executes the tag.
	 */	
	public int doStartTag()
		throws JspException {
		// Candidates for either address are enough to show the disambiguation body. Only page
		// scope is checked.
		if (getPageContext().getAttribute(RoutingBean.PARAMETER_STARTINGADDRESS_PREFIX + "candidates") != null ||
			getPageContext().getAttribute(RoutingBean.PARAMETER_DESTINATIONADDRESS_PREFIX + "candidates") != null) {
			return EVAL_BODY_INCLUDE;
		}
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
