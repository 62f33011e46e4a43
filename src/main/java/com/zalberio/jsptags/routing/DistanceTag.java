package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.Round;
import com.zalberio.unit.Distance;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 
 * The DistanceTag displays the current distance defined in the page context.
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

public class DistanceTag extends MITag {

	/**
	 * Default round value, <b>.01</b>.
	 * 
	 */
	public static final double DEFAULT_ROUND = .01;
	
	private double m_round = DEFAULT_ROUND;
	
	/**
	 * Sets the round automatically for the displayed number.
	 * <p>A negative number means no rounding will occur. 
	 * The default for this {@link #DEFAULT_ROUND DEFAULT_ROUND} is used.</p>
	 * 
	 * @param value the round value. Negative numbers mean no rounding will occur.
	 */
	public void setRound(double value) {
		m_round = value;
	}
	
	/**
	 * Runs the tag.
	 */	
	public int doStartTag()
		throws JspException {
		try {
			JspWriter out = getJspWriter();
			String distance = "";
			// Only a positive step is passed to Round. Zero and negative values both print the
			// unrounded Double.toString form.
			if (m_round > 0)
				distance = Round.toString(((Distance)getPageContext().getAttribute("distance")).getScalarValue(), m_round);
			else
				distance = Double.toString(((Distance)getPageContext().getAttribute("distance")).getScalarValue());
			out.print(distance);
		} catch (IOException e) {
			// A write failure is logged and the rest of the page is still rendered.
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
