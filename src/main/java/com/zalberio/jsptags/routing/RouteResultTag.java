package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.routing.RoutePoint;
import com.zalberio.routing.RouteResult;
import com.zalberio.unit.Distance;
import com.zalberio.unit.Time;

import javax.servlet.jsp.JspException;

/**
 * Iterates through the route path items and finds all the path directions.
 * 
 * This tag can only be used within a RoutingForm JSP tag. It sets temporary page context attributes for every direction. 
 *<p>The following page context variables are defined within the body of this iteration tag:
 *<ul>
 *<li>direction: The text of the directions  (Type: java.lang.String)</li>
 *<li>distance: The distance associated with this current direction (Type: com.zalberio.unit.Distance)</li>
 *<li>distanceUnit: The distance unit associated with the current distance (Type: java.lang.String)</li>
 *<li>time: The time associated with the current direction (Type: com.zalberio.unit.Time)</li>
 *<li>timeUnit: The time unit associated with the current time (Type: java.lang.String)</li>
 *<li>intersectionX: The longitude location of the intersection associated with the current direction (Type: java.lang.Double)</li>
 *<li>intersectionY: The latitude location of the intersection associated with the current direction (Type: java.lang.Double)</li>
 *</ul>
 *</p>
 * This example shows how to use this iteration tag:
 * 
 * <blockquote><pre>
 *  &lt;routing:routeResult&gt;
 *      &lt;routing:direction /&gt;. &lt;routing:distance /&gt; &lt;routing:distanceUnit /&gt;&lt;br&gt;
 *  &lt;/routing:routeResult&gt;
 * </pre></blockquote>
 * 
 */

public class RouteResultTag extends MIBodyTag {

	/**
	 * Default RouteResult, <b>null</b>.
	 * 
	 */	
	public static final RouteResult DEFAULT_ROUTERESULT = null;
	
	private RouteResult m_routeResult = DEFAULT_ROUTERESULT;
	
	/**
	 * The index starts at 0 and getNext increments it before use. The first direction shown is
	 * therefore index 1 (index 0 names the route), paired with the time, distance and
	 * intersection at index 0. For example, with 5 directions the body runs four times, for
	 * directions 1 to 4.
	 */
	private int m_index = 0;
	private String[] m_directionList = null;
	private RoutePoint[] m_intersections = null;
	private Time[] m_times = null;
	private Distance[] m_distances = null;
	
	/**
	 * Sets the RouteResult to use.
	 * 
	 * By default, it is expected that the RoutingBean registers this value.
	 * However, this can be overwritten in cases where a specific RouteResult is to be
	 * displayed.
	 * 
	 * <p>The default value is <b>null</b>.</p>
	 * 
	 * @param value The RouteResult
	 */
	public void setRouteResult(RouteResult value) {
		m_routeResult = value;
	}

	/**
	 * The index and cached arrays are reset so that the next use reads its RouteResult again.
	 */
	public void release() {
		super.release();
		m_routeResult = DEFAULT_ROUTERESULT;
		m_index = 0;
		m_directionList = null;
		m_intersections = null;
		m_times = null;
		m_distances = null;
	}

	/**
	 * Each call advances one direction, publishes its values as page attributes and returns
	 * EVAL_BODY_AGAIN. Once the directions are used up it returns SKIP_BODY.
	 */
	public int getNext() throws JspException {
		// A RouteResult set through setRouteResult wins over the "routeResult" page attribute.
		// Whichever is used is kept until release.
		if (m_routeResult == null) {
			m_routeResult = (RouteResult)getPageContext().getAttribute("routeResult");
		}
		// The arrays are fetched once, on the first call. A non-null direction list marks that
		// they are loaded.
		if (m_directionList == null) {
			m_directionList = m_routeResult.getStreetDirections();
			m_intersections = m_routeResult.getIntersections();
			m_times = m_routeResult.getStreetTimes();
			m_distances = m_routeResult.getStreetDistances();
		}
		
		m_index++;
		// Only "direction" is removed at the end. The time, distance, unit and intersection
		// attributes keep the last iteration's values.
		if (m_index >= m_directionList.length) {
			if (getPageContext().getAttribute("direction") != null) {
				getPageContext().removeAttribute("direction");
			}
			return SKIP_BODY;
		}
			
		getPageContext().setAttribute("direction", m_directionList[m_index]);
		// Times and distances are read one position behind the direction index.
		getPageContext().setAttribute("time", m_times[m_index-1]);
		getPageContext().setAttribute("timeUnit", m_routeResult.getPreferences().getTimeUnitObject().getAbbreviation());
		getPageContext().setAttribute("distance", m_distances[m_index-1]);
		getPageContext().setAttribute("distanceUnit", m_routeResult.getPreferences().getDistanceUnitObject().getAbbreviation());
		// Intersection attributes are updated only while the index is below the intersections
		// length. Otherwise the values from the previous iteration remain in the page context.
		if (m_index < m_intersections.length) {
			getPageContext().setAttribute("intersectionX", new Double(m_intersections[m_index-1].getLongitude()));
			getPageContext().setAttribute("intersectionY", new Double(m_intersections[m_index-1].getLatitude()));
		}
		
		return EVAL_BODY_AGAIN;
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
