/*
 * Exercises address geocoding through the geocode bean and its dialog page. Each form is sent as a
 * GET to the default handler, which redirects back to the dialog, and the test reads the dialog
 * that follows. Candidates found by one request stay in the session, so a later request that maps
 * a candidate or cancels relies on the search before it in the same test. It also checks pins on
 * the rendered map, prefixed address inputs under the routing bean, a second handler configured by
 * a properties file, and AddressBean called directly.
 */
package com.zalberio.jsptags.mapmarker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.jsptags.WebAppTestBase;

import org.junit.Test;

/** Issue 6: the geocode tool, its dialog, the pins it puts on the map, and AddressBean from Java. */
public class GeocodeTest extends WebAppTestBase {

	/**
	 * Every dialog submission goes through geocodebean and asks to come back to the geocode
	 * dialog.
	 */
	private static final String FORM = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=geocodebean&redirect=jsp/geocodedialog.jsp";

	/** Sends the dialog's form with these fields and returns the dialog it comes back to. */
	private String send(String fields) throws Exception {
		// Only spaces are encoded, as plus signs; field values must otherwise be safe in a query
		// string.
		Page page = get(FORM + "&" + fields.replace(' ', '+'));
		assertEquals(302, page.status);
		assertTrue(page.location, page.location.contains("/jsptags/jsp/geocodedialog.jsp?"));
		// browse follows the redirect to get the rendered dialog.
		return browse(page.location).text();
	}

	@Test
	public void toolOpensTheDialog() throws Exception {
		String map = get("/map.jsp").text();
		// The map's toolbar opens the dialog in a window named geocodetool, passing the app name
		// and a refresh number.
		assertTrue(map, map.matches("(?s).*window.open\\('jsp/geocodedialog.jsp\\?appname=mapinfodefault&refresh=-?\\d+','geocodetool',.*"));
		String dialog = get("/jsp/geocodedialog.jsp?appname=mapinfodefault").text();
		assertTrue(dialog, dialog.contains("<form name='geocodeform' "));
		assertTrue(dialog, dialog.contains("<input type=hidden name=redirect value='jsp/geocodedialog.jsp'>"));
		// With no search yet, the street field has no value attribute.
		assertTrue(dialog, dialog.contains("<input type=text name='street'  size='30'>"));
		assertTrue(dialog, dialog.contains("<input type=submit value='Geocode'>"));
		assertTrue(dialog, dialog.contains("<input type=submit name=cancel value='Cancel'>"));
	}

	@Test
	public void ambiguousAddressListsCandidatesAndAFullOneListsOne() throws Exception {
		String dialog = send("street=Elm Street&city=&postalcode=");
		// A bare street name matches three Elm St addresses in Elmvale, listed in order with the
		// first preselected.
		assertTrue(dialog, dialog.contains("<select name='candidates' size='10'><option value='0' selected>  30 Elm St  Elmvale  NY  13991-2030"
			+ "<option value='1'>  350 Elm St  Elmvale  NY  13991-2350<option value='2'>  480 Elm St  Elmvale  NY  13991-2480</select>"));
		assertTrue(dialog, dialog.contains("<input type=submit name='mapcandidate' value='Map Candidate'>"));
		dialog = send("postalcode=13991");
		// A postal code alone yields 20 candidates, because splitting on <option gives one more
		// piece than there are options.
		assertEquals(dialog, 21, dialog.split("<option").length);
		dialog = send("street=350 elm st&city=Elmvale&countrysubdivision=ny&postalcode=13991");
		// A full address matches a single candidate, written in its normalised case, e.g. 350 Elm
		// St and NY.
		assertTrue(dialog, dialog.contains("<option value='0' selected>  350 Elm St  Elmvale  NY  13991-2350</select>"));
	}

	@Test
	public void mappingACandidatePutsAPinOnTheMap() throws Exception {
		send("street=Main St");
		// Maps the third candidate of the Main St search kept in the session.
		String dialog = send("candidates=2&mapcandidate=Map Candidate");
		// The dialog then resubmits the map window's form and closes itself, so the map is redrawn
		// with the pin.
		assertTrue(dialog, dialog.contains("<form name='refreshform' action='/jsptags/servlet/mapinfodefault' target='mapinfodefaultmapwindow'>"));
		assertTrue(dialog, dialog.contains("document.refreshform.submit();\nwindow.close();"));
		// (the ID attribute counts the pins of all sessions)
		String state = get("/mapstate.jsp").text().replaceAll("\\|\\d+\\|@", "|ID|@");
		// The pin lives on layer 0, which is visible.
		assertTrue(state, state.contains("layer 0 MapMarker visible true"));
		assertTrue(state, state.contains("MapMarker||410 Main St||Elmvale|NY|13990-1410|-73.749|42.625|ID|@-73.749 42.625\n"));
		send("firm=town hall");
		send("candidates=0&mapcandidate=Map Candidate");
		state = get("/mapstate.jsp").text().replaceAll("\\|\\d+\\|@", "|ID|@");
		assertTrue(state, state.contains("MapMarker|Elmvale Town Hall|300 Main St||Elmvale|NY|13990-1300|-73.76|42.625|ID|@-73.76 42.625\n"));
		// Two pins, one per mapped candidate, give three pieces when split on lines starting
		// MapMarker.
		assertEquals(state, 3, state.split("\nMapMarker").length);
		// the pin image is drawn 16 pixels above its point
		java.awt.image.BufferedImage map = get("/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=rendermap&width=640&height=480").image();
		// The top-left pixel of pin.gif must appear at x 261, y 298 of the rendered 640 by 480
		// map.
		assertEquals(get("/images/pin.gif").image().getRGB(0, 0), map.getRGB(261, 314 - 16));
	}

	@Test
	public void unmatchedAddressShowsTheErrorAndTheFields() throws Exception {
		// An address with no match shows the error and refills the form with the values that were
		// sent.
		String dialog = send("firm=&street=99 Nowhere St&city=Elmvale&postalcode=13990");
		assertTrue(dialog, dialog.contains("<p>No address matches the fields given.</p>"));
		assertTrue(dialog, dialog.contains("<input type=text name='street' value='99 Nowhere St' size='30'>"));
		assertTrue(dialog, dialog.contains("<input type=text name='postalcode' value='13990' size='5'>"));
		// Mapping with no candidate chosen gives its own error instead of a pin.
		dialog = send("mapcandidate=Map Candidate");
		assertTrue(dialog, dialog.contains("<p>No candidate was selected.</p>"));
	}

	@Test
	public void inputTagsUnderAPrefixShowThatPrefixsResult() throws Exception {
		// The routing bean reads each address from fields prefixed startAddress- or destAddress-,
		// and the test page shows the tags under the start prefix.
		String form = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=routingbean&redirect=geocodeprefix.jsp&destAddress-street=Main+St";
		String page = browse(form + "&startAddress-street=99+Nowhere+St").text();
		assertTrue(page, page.contains("start error No address matches the fields given."));
		// Only one result section appears for a prefix: the error when nothing matches.
		assertTrue(page, !page.contains("start inputs") && !page.contains("start candidates"));
		page = browse(form + "&startAddress-street=Elm+St").text();
		// Several matches show only the candidate list, whose select is named with the prefix too.
		assertTrue(page, page.contains("start candidates <select name='startAddress-candidates'"));
		assertTrue(page, !page.contains("start inputs") && !page.contains("start error"));
	}

	@Test
	public void geocodesUnderAHandlerSetUpByAPropertiesFile() throws Exception {
		// The probe handler registered GeocodeBean through its Beans parameter, so the request
		// must reach it and end in a redirect; if it does not, the body is printed.
		Page page = get("/servlet/probe?appname=probe&mapinfobean=geocodebean&street=Main+St");
		assertEquals(page.text(), 302, page.status);
	}

	@Test
	public void cancelClearsTheDialogAndClosesIt() throws Exception {
		send("street=Main St");
		// Cancel makes the dialog close its window.
		String dialog = send("cancel=Cancel");
		assertTrue(dialog, dialog.contains("window.close();"));
		// Reopening the dialog in the same session shows an empty form; the candidates and the
		// closing script are gone.
		dialog = get("/jsp/geocodedialog.jsp?appname=mapinfodefault").text();
		assertTrue(dialog, dialog.contains("<input type=text name='street'  size='30'>"));
		assertTrue(dialog, !dialog.contains("<select") && !dialog.contains("window.close"));
	}

	@Test
	public void addressBeanGeocodesFromJava() throws Exception {
		AddressBean address = new AddressBean();
		address.setStreet("Bridge St");
		// geocode returns each match as its own AddressBean.
		AddressBean[] found = address.geocode("http://localhost:8080/mapmarker20/servlet/mapmarker");
		assertEquals(3, found.length);
		assertEquals("130 Bridge St", found[1].getStreet());
		assertEquals("Elmvale Railway Station", found[1].getFirm());
		assertEquals("", found[1].getStreet2());
		// The zero delta means the coordinates must match exactly.
		assertEquals(-73.71, found[1].getLongitude(), 0);
		assertEquals(42.628, found[1].getLatitude(), 0);
		address.setStreet("12 Bridge St");
		found = address.geocode("http://localhost:8080/mapmarker20/servlet/mapmarker");
		assertEquals(1, found.length);
		// With no match geocode still returns one bean, carrying error code 1 and the message the
		// dialog shows.
		assertEquals(1, found[0].getErrorCode());
		assertEquals("No address matches the fields given.", found[0].getErrorMessage());
	}
}
