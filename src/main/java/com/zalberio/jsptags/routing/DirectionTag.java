package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 
 * The DirectionTag displays the current direction text defined in the page context.
 * 
 * This tag can only be used within a RouteResultTag.
 * 
 * <P> This can display the following attributes values:
 * <blockquote>
 * <pre>
 *      &lt;routing:routeResult list="RESULT"&gt;
 *                <routing:direction />. &lt;br&gt;
 *      &lt;/routing:routeResult&gt;
 * </pre>
 * </blockquote>
 * </p>
 * <p>The following example displays directions with links used to zoom and re-center the map to a specific direction.
 * <blockquote>
 * <pre>
 *      &lt;routing:routeResult list="RESULT"&gt;
 *                &lt;b&gt;
 * 		&lt;routing:direction <b>zoomToIntersection="true"</b> /&gt;
 *      &lt;/routing:routeResult&gt;
 * </pre>
 * </blockquote> 
 * </p>
 *
 */

public class DirectionTag extends MITag {

	/**
	 * Default status for zooming to an intersection:<B>false</B>.
	 * 
	 */	
	public static final boolean DEFAULT_ZOOMTOINTERSECTION = false;
	
	/**
	 * Default zoom level when zooming to an intersection<b>2.0</b>.
	 * 
	 */	
	public static final double DEFAULT_ZOOM = 2.0;
	
	private boolean m_zoomToIntersection = DEFAULT_ZOOMTOINTERSECTION;
	private double m_zoom = DEFAULT_ZOOM;
	
	/**
	 * Resets both attributes to their defaults so a reused tag instance starts clean and does not
	 * carry zoom settings from an earlier use.
	 */
	public void release() {
		super.release();
		m_zoomToIntersection = DEFAULT_ZOOMTOINTERSECTION;
		m_zoom = DEFAULT_ZOOM;
	}
	
	/**
	 * Sets whether the map will zoom and re-center to the intersection when a direction is clicked.
	 * <p>The default value is whatever {@link #DEFAULT_ZOOMTOINTERSECTION} is set to.</p>
	 * 
	 *@param value the whether the map will zoom and re-center to the intersection
	 */
	public void setZoomToIntersection(boolean value) {
		m_zoomToIntersection = value;
	}

	/**
	 * Sets the new map zoom level centered at the intersection after a direction is clicked.
	 * <p>The default value is whatever {@link #DEFAULT_ZOOM} is set to.</p>
	 * 
	 *@param value the map zoom after a direction is clicked.
	 */
	public void setZoom(double value) {
		m_zoom = value;
	}
	
	/**
	 * Runs the tag.
	 */	
	public int doStartTag()
		throws JspException {
		try {
			// The anchor is opened only when zooming is enabled. The closing tag below tests the
			// same flag, so the two checks must stay in step or the link is left unbalanced.
			if (m_zoomToIntersection) {
				JspWriter out = getJspWriter();
				// RoutingBean.process recognises this link by the intersectionZoom parameter and
				// then parses zoom, zoomx and zoomy as doubles. The coordinates are the
				// intersectionX and intersectionY page attributes set by the enclosing
				// RouteResultTag. The link targets the session's map frame so that the map reloads
				// there.
				String link = "<a href='"+getEncodedHandlerURL(getRequiredFieldsAsQueryString(RoutingBean.PARAMETER_KEY)
						+"&"+RoutingBean.PARAMETER_ZOOMTOINTERSECTION+"="+true
						+"&"+RoutingBean.PARAMETER_X+"="+getPageContext().getAttribute("intersectionX")
						+"&"+RoutingBean.PARAMETER_Y+"="+getPageContext().getAttribute("intersectionY")
						+"&"+RoutingBean.PARAMETER_ZOOM+"="+m_zoom)+"'"
							+ " target='"+getMappingSession().getMapFrame()+"'>";
				out.print(link);
			}
			JspWriter out = getJspWriter();
			// This prints the direction text set by RouteResultTag for the current iteration.
			// JspWriter.print(Object) prints "null" when the attribute is absent.
			out.print(getPageContext().getAttribute("direction"));
			if (m_zoomToIntersection) {
				out.print("</a>");
			}
		} catch (IOException e) {
			// A write failure is only logged. The tag still returns normally and the page
			// continues.
			if(JSPLog.getLog().isErrorEnabled()) {
				JSPLog.getLog().error(e.getMessage());
			}
		}
		// The tag has no body to evaluate.
		return SKIP_BODY;
	}
	
	/**
	 * Gets which TagBeans this tag depends on in the page context.
 	 * @return A string array specifying the fully qualified for which TagBeans this tag depends on.
 	 */
 	public String[] getBeans() {
 		// The zoom link's query string is built from the required fields of this bean's key.
 		return new String[] {"com.zalberio.jsptags.routing.RoutingBean"};
 	}
	
	public int getAllowedContext() {
		return 0;
	}
	
	public int getRequiredServices() {
		return 4;
	}
	
}
