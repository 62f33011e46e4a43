/*
 * Checks the routing dialog by sending its form. send() passes fields to the routingbean command
 * with the dialog as the redirect target and returns the dialog it lands on. route() fills in the
 * start and destination addresses. view() reads the view's bounds, centre and zoom from
 * mapstate.jsp so the tests can check where the map was moved. QUICKEST is the direction table
 * expected for the default route from 20 to 780 Main St; each step links to a zoom on its
 * junction.
 */
package com.zalberio.jsptags.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.jsptags.WebAppTestBase;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** Issue 7: the routing tool, its dialog, the route it draws and its directions. */
public class RoutingTest extends WebAppTestBase {

	/**
	 * Route colour and opacity go with every request, as the dialog's hidden fields would send
	 * them.
	 */
	private static final String FORM = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=routingbean&redirect=jsp/routingdialog.jsp"
		+ "&routecolor=FF8800&routeopacity=0.65";
	/**
	 * Step times add up to the total: 1.66 + 4.47 + 1.66 = 7.79 minutes.
	 */
	private static final String QUICKEST = "<a href='/jsptags/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=routingbean&intersectionZoom=true"
		+ "&zoomx=-73.79&zoomy=42.625&zoom=1.0' target='mapinfodefaultmapwindow'>Start on River Rd heading south</a></td><td>0.69 mi</td><td>1.66 min</td></tr>\n\n"
		+ "<tr><td><a href='/jsptags/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=routingbean&intersectionZoom=true"
		+ "&zoomx=-73.79&zoomy=42.615&zoom=1.0' target='mapinfodefaultmapwindow'>Turn onto Route 9 heading east</a></td><td>4.09 mi</td><td>4.47 min</td></tr>\n\n"
		+ "<tr><td><a href='/jsptags/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=routingbean&intersectionZoom=true"
		+ "&zoomx=-73.71&zoomy=42.615&zoom=1.0' target='mapinfodefaultmapwindow'>Turn onto Bridge St heading north</a></td><td>0.69 mi</td><td>1.66 min</td></tr>\n\n"
		+ "<tr><td>Total</td><td>5.48 mi</td><td>7.79 min</td></tr>";

	/** Sends the dialog's form with these fields and returns the dialog it comes back to. */
	private String send(String fields) throws Exception {
		// Spaces become plus signs and a doubled && becomes %26, so 'Main St && River Rd' arrives
		// as 'Main St & River Rd'.
		Page page = get(FORM + "&" + fields.replace(' ', '+').replace("&&", "%26"));
		// Every submission must redirect back to the dialog.
		assertEquals(302, page.status);
		assertTrue(page.location, page.location.contains("/jsptags/jsp/routingdialog.jsp?"));
		return browse(page.location).text();
	}

	private String route(String start, String destination, String choice) throws Exception {
		// The destination city is sent empty, so only its street is matched.
		return send("startAddress-street=" + start + "&startAddress-city=Elmvale&destAddress-street=" + destination + "&destAddress-city=&" + choice);
	}

	/** The view's bounds xmin, ymin, xmax, ymax, then its center x, y and zoom. */
	private double[] view() throws Exception {
		// The \S+ groups hold no spaces, so bounds and centre are comma-joined values; joining the
		// three captures with commas and splitting gives one flat array.
		String[] v = get("/mapstate.jsp").text().replaceAll("(?s).*?bounds (\\S+) center (\\S+) zoom (\\S+)\n.*", "$1,$2,$3").split(",");
		double[] d = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			d[i] = Double.parseDouble(v[i]);
		}
		return d;
	}

	@Test
	public void toolOpensTheDialog() throws Exception {
		String map = get("/map.jsp").text();
		// The refresh parameter may be any integer, including a negative one.
		assertTrue(map, map.matches("(?s).*window.open\\('jsp/routingdialog.jsp\\?appname=mapinfodefault&refresh=-?\\d+','routingtool',.*"));
		String dialog = get("/jsp/routingdialog.jsp?appname=mapinfodefault").text();
		// Hidden fields carry the opacity and the redirect back to the dialog.
		assertTrue(dialog, dialog.contains("<input type='hidden' name='routeopacity' value='0.65'>\n<input type=hidden name=redirect value='jsp/routingdialog.jsp'>"));
		assertTrue(dialog, dialog.contains("<input type=text name='startAddress-street'  size='25'>"));
		assertTrue(dialog, dialog.contains("<input type=text name='destAddress-street'  size='25'>"));
		assertTrue(dialog, dialog.contains("<input type=radio name='findShortestDistance' value='true'> Shortest distance "
			+ "<input type=radio name='findShortestDistance' value='false'> Quickest time<br>\n<input type=submit value='Find Route'>"));
	}

	@Test
	public void routeIsFoundDrawnAndListed() throws Exception {
		// No route choice is sent, and the quickest route comes back.
		String dialog = route("20 Main St", "780 Main St", "");
		assertTrue(dialog, dialog.contains("document.refreshform.submit();"));
		assertTrue(dialog, dialog.contains(QUICKEST));
		assertTrue(dialog, dialog.contains("<input name='newroute' type=submit value='New Route'>"));
		// Numeric feature ids are masked as ID so the match does not depend on them.
		String state = get("/mapstate.jsp").text().replaceAll("\\|\\d+\\|@", "|ID|@");
		// Layer 0 holds the two address markers, and layer 1 holds the route's three street
		// segments.
		assertTrue(state, state.contains("layer 0 MapMarker visible true\nMapMarker||20 Main St||Elmvale|NY|13990-1020|-73.788|42.625|"));
		assertTrue(state, state.contains("\nMapMarker||780 Main St||Elmvale|NY|13990-1780|-73.712|42.625|"));
		assertTrue(state, state.contains("layer 1 RoutingJ visible true\nRoutingJ|River Rd|ID|@-73.79 42.625,-73.79 42.615\n"
			+ "RoutingJ|Route 9|ID|@-73.79 42.615,-73.75 42.612,-73.71 42.615\nRoutingJ|Bridge St|ID|@-73.71 42.615,-73.71 42.625\nlayer 2 "));
		// the view holds the route and a 30 pixel margin on a 640 pixel wide map
		double[] view = view();
		// The margin is 0.08 * 30 / 640 = 0.00375 degrees on each side, so xmin is -73.79375 and
		// xmax is -73.70625.
		assertEquals(-73.79 - 0.08 * 30 / 640, view[0], 1e-9);
		assertEquals(-73.71 + 0.08 * 30 / 640, view[2], 1e-9);
		BufferedImage map = get("/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=rendermap&width=640&height=480").image();
		// Column 320 is the view's centre, longitude -73.75, where Route 9 reaches 42.612; the row
		// is that latitude's fraction of the height below ymax, times 480.
		int orange = map.getRGB(320, (int) ((view[3] - 42.612) / (view[3] - view[1]) * 480));
		// Orange here means strong red and weak blue.
		assertTrue(Integer.toHexString(orange), (orange >> 16 & 0xFF) > 220 && (orange & 0xFF) < 120);
	}

	@Test
	public void shortestAndQuickestTakeTheirRoutes() throws Exception {
		// The shortest route is one step along Main St: shorter than the quickest but slower, at
		// 4.07 mi in 9.77 min against 5.48 mi in 7.79 min.
		String dialog = route("20 Main St", "780 Main St", "findShortestDistance=true");
		assertTrue(dialog, dialog.contains("'>Start on Main St heading east</a></td><td>4.07 mi</td><td>9.77 min</td></tr>\n\n"
			+ "<tr><td>Total</td><td>4.07 mi</td><td>9.77 min</td></tr>"));
		dialog = route("20 Main St", "780 Main St", "findShortestDistance=false");
		assertTrue(dialog, dialog.contains(QUICKEST));
	}

	@Test
	public void ambiguousAddressesListCandidatesToChooseFrom() throws Exception {
		// A street without a number and a lowercase 'elm street' each match several addresses, so
		// both get candidate lists with the first one selected.
		String dialog = send("startAddress-street=Main St&destAddress-street=elm street&findShortestDistance=true");
		assertTrue(dialog, dialog.contains("<select name='startAddress-candidates' size='5'><option value='0' selected>  20 Main St  Elmvale  NY  13990-1020"
			+ "<option value='1'>  300 Main St"));
		assertTrue(dialog, dialog.contains("<select name='destAddress-candidates' size='5'><option value='0' selected>  30 Elm St  Elmvale  NY  13991-2030"
			+ "<option value='1'>  350 Elm St  Elmvale  NY  13991-2350<option value='2'>  480 Elm St  Elmvale  NY  13991-2480</select>"));
		// Choosing candidates by index routes between them; candidate 2 is 480 Elm St, whose
		// marker also carries a place name.
		dialog = send("startAddress-candidates=0&destAddress-candidates=2");
		assertTrue(dialog, dialog.contains("<tr><td>Total</td><td>3.42 mi</td><td>8.2 min</td></tr>"));
		assertTrue(get("/mapstate.jsp").text().contains("\nMapMarker|Elmvale Public Library|480 Elm St||Elmvale|NY|13991-2480|"));
	}

	@Test
	public void unmatchedAddressAndRoutingFailureShowTheirErrors() throws Exception {
		// An unknown street matches no address, and the entered values are written back into both
		// fields.
		String dialog = route("99 Nowhere St", "780 Main St", "");
		assertTrue(dialog, dialog.contains("<b>Starting Address</b><br>\n\nNo address matches the fields given.<br>"));
		assertTrue(dialog, dialog.contains("<input type=text name='startAddress-street' value='99 Nowhere St' size='25'>"));
		assertTrue(dialog, dialog.contains("<input type=text name='destAddress-street' value='780 Main St' size='25'>"));
		// Nothing is listed or drawn after the failure.
		assertTrue(dialog, !dialog.contains("Total") && !get("/mapstate.jsp").text().contains("RoutingJ"));
		// The doubled ampersand sends a junction as the destination, and the router reports that
		// start and destination share a junction.
		dialog = route("20 Main St", "Main St && River Rd", "");
		assertTrue(dialog, dialog.contains("<p>The start and the destination are at the same junction; there is no route to find.</p>"));
		// The echoed value is HTML-escaped.
		assertTrue(dialog, dialog.contains("<input type=text name='destAddress-street' value='Main St &amp; River Rd' size='25'>"));
	}

	@Test
	public void directionLinkCentresTheMapOnItsStreet() throws Exception {
		String dialog = route("20 Main St", "780 Main St", "");
		// Takes the href of the Bridge St step.
		String link = dialog.replaceAll("(?s).*<a href='([^']*)'[^>]*>Turn onto Bridge St.*", "$1");
		Page page = get(link);
		assertTrue(page.location, page.location.contains("/jsptags/map.jsp?"));
		double[] view = view();
		// The link's zoomx, zoomy and zoom become the view's centre and zoom.
		assertEquals(-73.71, view[4], 1e-9);
		assertEquals(42.615, view[5], 1e-9);
		assertEquals(1.0, view[6], 1e-9);
	}

	@Test
	public void newRouteClearsTheRoute() throws Exception {
		route("20 Main St", "780 Main St", "");
		// New Route clears the route: the fields are empty and the dialog shows no directions and
		// no refresh form.
		String dialog = send("newroute=New Route");
		assertTrue(dialog, dialog.contains("<input type=text name='startAddress-street'  size='25'>"));
		assertTrue(dialog, dialog.contains("<input type=text name='destAddress-street'  size='25'>"));
		assertTrue(dialog, !dialog.contains("Total") && !dialog.contains("refreshform"));
	}
}
