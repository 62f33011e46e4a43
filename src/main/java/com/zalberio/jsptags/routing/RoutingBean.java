package com.zalberio.jsptags.routing;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.annotation.AnnotationDataProviderHelper;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.mapmarker.AddressBean;
import com.zalberio.jsptags.mapmarker.GeocodeBean;
import com.zalberio.jsptags.mapxtreme.ViewEntireLayerBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.MapJ;
import com.zalberio.routing.RoutePoint;
import com.zalberio.routing.RouteResult;
import com.zalberio.routing.RouteStreet;
import com.zalberio.routing.RoutingClient;
import com.zalberio.routing.RoutingPreferences;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * It is assumed this bean is started using a single MappingSession instance.
 * 
 * Configuration that can be done thru JSP tags includes: setting the server properties
 * object that defines server connection parameters.
 * 
 *  MapJ interface:
 *  This bean ultimately utilizes a registered RouteResult within the MappingSession 
 *  and draws a layer on top of the registered MapJ.
 * 
 */
public class RoutingBean implements TagBean {

	/**
	 * PARAMETER KEY: routingbean.  The name used to store
	 * the RoutingBean in the RequestContext.
	 */
	public static final String PARAMETER_KEY = "routingbean";

	/**
	 * PARAMETER KEY: startAddress-.  The prefix used to store
	 * the corresponding Geocode properties in the RequestContext.
	 */
	public static final String PARAMETER_STARTINGADDRESS_PREFIX = "startAddress-";

	/**
	 * PARAMETER KEY: destAddress-.  The prefix used to store
	 * the corresponding Geocode properties in the RequestContext.
	 */
	public static final String PARAMETER_DESTINATIONADDRESS_PREFIX = "destAddress-";

	/**
	 * PARAMETER KEY: findShortestDistance.
	 * The key used to determine if the route should be optimized by distance or time.
	 * TRUE = optimized by distance.
	 * FALSE = optimized by time.
	 */
	public static final String PARAMETER_FINDSHORTESTDISTANCE = "findShortestDistance";

	/**
	 * PARAMETER KEY: newroute.  The name used to indicate a new route
	 * is to be taken.
	 */
	public static final String PARAMETER_NEWROUTE = "newroute";

	/**
	 * PARAMETER KEY: intersectionZoom.  The name used to indicate the map
	 * is to be zoomed to an intersection.
	 */
	public static final String PARAMETER_ZOOMTOINTERSECTION = "intersectionZoom";

	/**
	 * PARAMETER KEY: zoomx.  The x-ordinate location of center of zooming for the intersection.
	 * @see #PARAMETER_ZOOMTOINTERSECTION
	 */
	public static final String PARAMETER_X = "zoomx";

	/**
	 * PARAMETER KEY: zoomy.  The y-ordinate location of center of zooming for the intersection.
	 * @see #PARAMETER_ZOOMTOINTERSECTION
	 */
	public static final String PARAMETER_Y = "zoomy";

	/**
	 * PARAMETER KEY: zoom.  The zoom level when zooming at the desired intersection.
	 * @see #PARAMETER_ZOOMTOINTERSECTION
	 */
	public static final String PARAMETER_ZOOM = "zoom";

	/**
	 * PARAMETER KEY: routecolor.  The color of the route path on the map.
	 * This String value is represented in RGB base-16 or hexidecimal.
	 * The default color is orange (255, 128, 0).
	 * 
	 */
	public static final String PARAMETER_ROUTECOLOR="routecolor";

	/**
	 * PARAMETER KEY: routeopacity.  The opacity value of the route path on the map.
	 * This value is a number ranging from 0 to 1, with 0 being transparent and 1 opaque.
	 * The default value is 1.0.
	 * 
	 */
	public static final String PARAMETER_ROUTEOPACITY = "routeopacity";


	/**
	 * SESSION KEY: routeresult. The string representing the session variable
	 * that stores the RouteResult 
	 * object associated with the mapping session.
	 * 
	 */
	public static final String SESSION_ROUTERESULT = "routeresult";

	/**
	 * Session key name used to store the error produced when an exception occurs.
	 * 
	 */
	public static final String SESSION_ROUTINGERROR = "routing.error";

	/**
	 * Session key name used to store a boolean representing whether the routing scenario
	 * completed (originating from a new route).
	 * 
	 */
	public static final String SESSION_COMPLETE = "routing.complete";
	
	/**
	 * Name of the annotation layer the route is drawn on.
	 * 
	 */
	public static final String ANNOTATION_LAYER_NAME = "RoutingJ";
	
	/**
	 * Stays null until setServerProperties is called. findRoute and addAnnotationLayer both
	 * dereference it.
	 */
	private ServerProperties m_serverProperties = null;
	
	/**
	 * The geocoder belongs to this bean and receives the same server properties whenever they are
	 * set.
	 */
	private GeocodeBean m_geocodeBean = new GeocodeBean();

	/**
	 * Counts up across every route this instance draws and is never reset, so feature IDs stay
	 * distinct between calls. The first ID is 1.
	 */
	private int m_pkCounter = 0;
		
	/**
	 * Injection of server properties to define the remote mapping connection.
	 * 
	 * @param serverProperties the server properties to use.
	 */
	public void setServerProperties(ServerProperties serverProperties) {
		m_serverProperties = serverProperties;
		// The geocoder is given the properties here, so setting them through this method keeps
		// both beans on the same connection.
		m_geocodeBean.setServerProperties(m_serverProperties);
	}
		
	/**
	 * Performs a routing processing driven by parameters in the RequestContext 
	 * 
	 * Based on the following parameters, various routing actions can
	 * be performed:
	 *		<ul>
	 *		<li>{@link #PARAMETER_NEWROUTE} - A new route is to be executed. Remove the previous routed information.
	 * 
	 * 		<li>{@link #PARAMETER_ZOOMTOINTERSECTION} - Zoom to a specified intersection
	 *			<ul>
	 *				<li>{@link #PARAMETER_X}. The x-ordinate location of center of zooming for the intersection.</li>
	 *				<li>{@link #PARAMETER_Y}. The y-ordinate location of center of zooming for the intersection.</li>
	 *				<li>{@link #PARAMETER_ZOOM}. The zoom level at the intersection.</li>
	 *			</ul>
	 * 		<li>Geocode handling. The starting and destination addresses are geocoded
	 * 			for the routing operation. This triggers the
	 * 			{@link com.zalberio.jsptags.mapmarker.GeocodeBean GeocodeBean} 
	 * 			to geocode the appropriate addresses as well.
	 *		</ul>
	 *		
	 * @param session the JMapping session in context.
	 * @param request the request context in question.
	 * @param response the response in question.
	 * @return always false.
	 */
	public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response) {
		
		// The previous error is cleared on every request so that a stale message does not show
		// after a later step.
		session.removeAttribute(SESSION_ROUTINGERROR);

		// New route? Clear the previous route and geocode results.
		if (request.getParameter(PARAMETER_NEWROUTE) != null ||
		request.getParameter(PARAMETER_NEWROUTE+".x") != null) {

			// Only the route, candidate lists and chosen addresses are cleared. The geocode errors
			// and the stored optimize choice remain in the session.
			session.removeAttribute(SESSION_ROUTERESULT);
			session.removeAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.candidates");
			session.removeAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.address");

			session.removeAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.candidates");
			session.removeAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.address");
		}
		// Zoom to specified intersection
		else if (request.getParameter(PARAMETER_ZOOMTOINTERSECTION) != null) { 
			// All three parameters must be present and parse as doubles. Parse failures are not
			// caught in this method.
			double zoom = Double.parseDouble(request.getParameter(PARAMETER_ZOOM));
			double zoomX = Double.parseDouble(request.getParameter(PARAMETER_X));
			double zoomY = Double.parseDouble(request.getParameter(PARAMETER_Y));
			session.getMapJ().setZoomAndCenter(zoom,new DoublePoint(zoomX,zoomY));
		}
		// Selected candidates? Find the route between the chosen addresses.
		else if (request.getParameter(PARAMETER_STARTINGADDRESS_PREFIX + "candidates") != null &&
			request.getParameter(PARAMETER_DESTINATIONADDRESS_PREFIX + "candidates") != null) {
			// The indexes refer to candidate arrays stored in the session by an earlier geocode
			// pass. Those arrays must still be there and the indexes must fall inside them.
			int startIndex = Integer.parseInt(request.getParameter(PARAMETER_STARTINGADDRESS_PREFIX + "candidates"));
			AddressBean[] startCandidates = (AddressBean[])session.getAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.candidates"); 
			int destIndex = Integer.parseInt(request.getParameter(PARAMETER_DESTINATIONADDRESS_PREFIX + "candidates"));
			AddressBean[] destCandidates = (AddressBean[])session.getAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.candidates"); 
			// Find the route
			findRoute(session, request, startCandidates[startIndex], destCandidates[destIndex]);
		}
		else {  // geocode
			// keep the shortest distance choice in the session for later requests
			if(request.getParameter(PARAMETER_FINDSHORTESTDISTANCE) != null){
				// new Boolean(String) yields true only for "true" in any case, and false for any
				// other text.
				session.setAttribute(PARAMETER_FINDSHORTESTDISTANCE, new Boolean(request.getParameter(PARAMETER_FINDSHORTESTDISTANCE)));
			}

			// Each address is geocoded under its own prefix. The results are read back from the
			// session as prefix + "geocode.candidates", used only when neither side has an error.
			m_geocodeBean.process(PARAMETER_STARTINGADDRESS_PREFIX, session, request, response);
			m_geocodeBean.process(PARAMETER_DESTINATIONADDRESS_PREFIX, session, request, response);
			AddressBean[] startCandidates = (AddressBean[])session.getAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.candidates");
			AddressBean[] destCandidates = (AddressBean[])session.getAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.candidates");
			// route only when both addresses geocoded without error to a single candidate
			if (session.getAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.error") == null && session.getAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.error") == null
				&& startCandidates.length == 1 && destCandidates.length == 1) {
				findRoute(session, request, startCandidates[0], destCandidates[0]);
			}
		}
		return false;
	}
	
	/**
	 * Any failure is logged and its message is stored under SESSION_ROUTINGERROR, and nothing is
	 * rethrown. The message can be null. The steps run in order, so a failure after the route is
	 * stored leaves the route and addresses in the session even if the map was not drawn.
	 */
	private void findRoute (MappingSession session, HttpServletRequest request, AddressBean start, AddressBean dest) {
		try {
			// setup RoutingPreferences
			RoutingClient rc = new RoutingClient(m_serverProperties.getRoutingURL());
			RoutingPreferences rp = new RoutingPreferences();
			rp.setReturnActualPreferences(true);
			rp.getDirectionsPreferences().setReturnDirections(true);
			rp.setReturnSegmentGeometry((short)2);
			//By default if neither the request parameter nor the session value is set, the optimizeBy is set to Time
			if (request.getParameter(PARAMETER_FINDSHORTESTDISTANCE) != null && new Boolean(request.getParameter(PARAMETER_FINDSHORTESTDISTANCE)).booleanValue()) {
				rp.setOptimizeBy((short)0);
			} else if (request.getParameter(PARAMETER_FINDSHORTESTDISTANCE) != null && !new Boolean(request.getParameter(PARAMETER_FINDSHORTESTDISTANCE)).booleanValue()) {
				rp.setOptimizeBy((short)1);
			} else if (session.getAttribute(PARAMETER_FINDSHORTESTDISTANCE) != null && ((Boolean)session.getAttribute(PARAMETER_FINDSHORTESTDISTANCE)).booleanValue()){
				rp.setOptimizeBy((short)0);
			} else if (session.getAttribute(PARAMETER_FINDSHORTESTDISTANCE) != null && !((Boolean)session.getAttribute(PARAMETER_FINDSHORTESTDISTANCE)).booleanValue()){
				rp.setOptimizeBy((short)1);
			} else {
				rp.setOptimizeBy((short)1);
			}						
			rc.setRoutingPreferences(rp);
			// RoutePoint takes longitude before latitude.
			RouteResult rr = rc.findRoute(new RoutePoint(start.getLongitude(), start.getLatitude(), 0L), new RoutePoint(dest.getLongitude(), dest.getLatitude(), 0L));
			session.setAttribute(SESSION_ROUTERESULT, rr);
			session.setAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.address", start);
			// The chosen addresses replace the candidate lists, and the candidate lists and
			// geocode errors for both prefixes are then removed.
			session.setAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.address", dest);
			// clear the candidate lists and geocode errors
			session.removeAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.candidates");
			session.removeAttribute(PARAMETER_STARTINGADDRESS_PREFIX + "geocode.error");
			session.removeAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.candidates");
			session.removeAttribute(PARAMETER_DESTINATIONADDRESS_PREFIX + "geocode.error");
			// Expected between 0 (transparent) and 1 (opaque). The parsed value is passed on
			// without a range check.
			double opacity = 1.0;
			if (request.getParameter(PARAMETER_ROUTEOPACITY) != null) {
				opacity = Double.parseDouble(request.getParameter(PARAMETER_ROUTEOPACITY));
			}
			// The route is drawn first because mapRoute removes and recreates the RoutingJ layer.
			// The two address points are drawn after that.
			mapRoute(rr, session.getMapJ(), request.getParameter(PARAMETER_ROUTECOLOR), opacity);
			// draw the points on the map
			m_geocodeBean.mapPoint(start, session.getMapJ());
			m_geocodeBean.mapPoint(dest, session.getMapJ());
		} catch (Exception e) {
			if(JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
			session.setAttribute(SESSION_ROUTINGERROR, e.getMessage());
		}
	}

	/**
	 * Maps the route.  Creates an annotation layer, draws the route, and resizes the map bounds.
	 * If the annotation layer exists, it is removed first.
	 * 
	 * @param rr The RouteResult object to map.
	 * @param mj the MapJ to map with.
	 * @param color the color to stroke with, in hexidecimal base-16.  Null strings use orange.
	 * @param opacity the opacity of annotation route line.
	 */
	public void mapRoute(RouteResult rr, MapJ mj, String color, double opacity) throws Exception {
		// remove layer if exists
		if (mj.getLayers().indexOf(ANNOTATION_LAYER_NAME) != -1) {
			// The layer is removed by name so each call leaves exactly one route layer.
			mj.getLayers().remove(mj.getLayers().indexOf(ANNOTATION_LAYER_NAME));
		}
		// add a fresh annotation layer
		Layer layer = addAnnotationLayer(mj);
		// add and map the geometry
		// initialize some styles
		Rendition rendition = new RenditionImpl();
		rendition.setValue(Rendition.STROKE_OPACITY, new Double(opacity));
		Color routeColor = null;
		// Plain hexadecimal digits with no "#". For example, "FF8000" parses to 0xFF8000, which is
		// Color(255, 128, 0), the same as the default.
		if (color != null)
			routeColor = new Color(Integer.parseInt(color,16));
		else
			routeColor = new Color(255, 128, 0); // default color of orange
		rendition.setValue(Rendition.STROKE, routeColor);
		int streetPathWidth = 8;
		rendition.setValue(Rendition.STROKE_WIDTH, new Integer(streetPathWidth));

		//The RouteStreet is an array of streets.  Each street contains a list of RoutePoint's which maps latitude and longitude.
		RouteStreet[] rs = rr.getRouteStreets();
		// Each street becomes one polyline. Its attributes follow the table's column order, street
		// name then counter ID, and the ID also serves as its primary key.
		for (int i=0;i<rs.length;i++) {
			RoutePoint[] p  = rs[i].getRoutePoints();
			// Coordinates are interleaved as longitude, latitude. For example, 3 points give 6
			// values: lon0, lat0, lon1, lat1, lon2, lat2.
			double[] coordinates = new double[2*p.length];
			int counter = 0;
			for (int j=0;j<p.length;j++) {
				coordinates[counter] = p[j].getLongitude();
				counter++;
				coordinates[counter] = p[j].getLatitude();
				counter++;
			}
			// The street name must be non-null.
			String street_name = rs[i].getStreetName();
			// blank out unnamed streets, ramps and interstates
			if (street_name.indexOf("NO-NAME") != -1 || street_name.indexOf("RAMP") != -1 || street_name.startsWith("I ")) 
				street_name = "";
			// Fill in the attributes
			// Street Name, ID
			Attribute[] addrAttr = {new Attribute(street_name), new Attribute(++m_pkCounter)};
			// Create the geometry (coordinates, rendition, label, attributes, primarykey) and add it to the layer
			layer.addFeature(mj.getFeatureFactory().createPolyLine(coordinates, rendition,  null, addrAttr, new PrimaryKey(addrAttr[1])));
		}
		// reset the map view
		DoubleRect bounds = new DoubleRect();
		// The rectangle starts empty and grows to cover every feature found by the entire-layer
		// search.
		bounds.initBounds();
		QueryParams qp = new QueryParams(SearchType.entire, true, false, false, false, false);
		FeatureSet fs = null;
		fs = layer.searchAll((List) null, qp);
		ViewEntireLayerBean.mergeLayerBounds(bounds, fs);
		// ensure featureset disposed
		fs.dispose();
		fs = null;
		// add 30 pixels to all sides of the map when zooming in
		int pixelBoundary = 30;
		// The ratio of map width to device width gives map units per pixel, and the margin is 2 ×
		// 30 pixels in map units, added to the width and height that expand sets. For example,
		// 10000 units over 500 pixels is 20 units per pixel, so 11200 is passed for the width.
		bounds.expand(bounds.width()+2.0*(pixelBoundary * bounds.width()/mj.getDeviceBounds().width()),bounds.height()+2.0*(pixelBoundary * bounds.height()/mj.getDeviceBounds().height()));
		mj.setBounds(bounds);
		// Labels are switched off, so the blanked street names never appear on the map.
		layer.setAutoLabel(false);
		layer.setVisible(true);
	}
	
	/**
	 * Add an empty layer for drawing routes and address pin points.
	 * 
	 * @param mapJ MapJ to add to
	 * @return Layer the annotation layer added in position 0 of the map
	 */
	public Layer addAnnotationLayer(MapJ mapJ) throws Exception {
		// The column order here must match the Attribute order built in mapRoute: street name,
		// then ID.
		AnnotationTableDescHelper helper = new AnnotationTableDescHelper(ANNOTATION_LAYER_NAME);
		String[] colNames = {"Street", "ID"};
		int[] colTypes = {7, 4};
		int[] primaryKeyCols = {1};
		// The route coordinates are longitude and latitude from the routing server, so the layer
		// uses the routing projection from the server properties.
		CoordSys coordSys = CoordSys.createFromPRJ(m_serverProperties.getRoutingProjection());
		TableInfoImpl tableInfo = new TableInfoImpl(ANNOTATION_LAYER_NAME, coordSys, colNames, colTypes, colNames.length, primaryKeyCols, false);
		AnnotationDataProviderHelper prov = new AnnotationDataProviderHelper(tableInfo); 
		// Inserted at position 0 under ANNOTATION_LAYER_NAME, which is the name mapRoute searches
		// for when it removes the old layer.
		return mapJ.getLayers().insert(new LocalDataProviderRef(prov), helper, 0, ANNOTATION_LAYER_NAME);
		
	}
	
	
	/**
	 * Fetches the key used to store the RoutingBean in the RequestContext.
	 * 
	 * @return the String "routingbean"
	 */
	public String getParameterKey() {
		return PARAMETER_KEY;
	}
}
