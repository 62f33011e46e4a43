/*
 * Drives the example application over HTTP to check the RequestHandler servlet's start-up, status
 * page and bean dispatch, and the tags that pages are built on. Each test gets a fresh cookie-less
 * session from the base class, so mapping-session state carries only between requests within one
 * test. The ProbeScript counters are static and shared by all tests, so tests compare them before
 * and after rather than with fixed values.
 */
package com.zalberio.jsptags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The servlet's start, status page and dispatch, the page bootstrap and the core tags. */
public class CoreTest extends WebAppTestBase {

	@Test
	public void startsFromItsSettingsWithBeansAndScripts() throws Exception {
		// probe reads a properties file; its unknown bean class is skipped, ProbeBean registered
		Page page = get("/servlet/probe?mapinfobean=probe&write=1&x=7");
		// With write set, ProbeBean writes the response itself. No appname was sent, so the
		// session belongs to the default app, and startup=1 shows ProbeScript ran once when the
		// servlet loaded.
		assertTrue(page.text(), page.text().startsWith("probe mapinfodefault x=7 page=probe.jsp startup=1 sessions="));
		// Takes the number after sessions=; this first request's own new session is already
		// counted in it.
		int sessions = Integer.parseInt(page.text().replaceAll(".*sessions=", ""));
		// Dropping the cookie makes the next request start a new mapping session, so the count
		// must rise by exactly one, e.g. from 4 to 5.
		newSession();
		String again = get("/servlet/probe?mapinfobean=probe&write=1").text();
		assertTrue(again, again.endsWith("startup=1 sessions=" + (sessions + 1)));
	}

	@Test
	public void statusPageListsVersionsAndBeans() throws Exception {
		// debug=1 makes the servlet answer with its status page instead of dispatching to a bean.
		String status = get("/servlet/probe?debug=1").text();
		assertTrue(status, status.contains("RequestHandler Version: 1.4"));
		assertTrue(status, status.contains("Build: 2.0.27"));
		assertTrue(status, status.contains("Servlet has been running since"));
		// Each registered bean is listed as its key followed by its class in parentheses.
		assertTrue(status, status.contains("<li>probe (com.zalberio.jsptags.ProbeBean)</li>"));
	}

	@Test
	public void redirectsAfterTheBeanOnlyToLocalPages() throws Exception {
		// Without write, ProbeBean returns false, so the servlet redirects to the probe handler's
		// map page. It adds a refresh number, which may be negative, and echoes mapinfobean and
		// appname.
		Page page = get("/servlet/probe?mapinfobean=probe&appname=probe");
		assertEquals(302, page.status);
		assertTrue(page.location, page.location.matches(".*/probe\\.jsp\\?refresh=-?\\d+&mapinfobean=probe&appname=probe"));
		// A relative redirect target keeps its own query, a=1, and the added parameters follow it
		// after an ampersand.
		page = get("/servlet/probe?mapinfobean=probe&appname=probe&redirect=jsp/x.jsp%3Fa%3D1");
		assertTrue(page.location, page.location.matches(".*/jsp/x\\.jsp\\?a=1&refresh=-?\\d+&mapinfobean=probe&appname=probe"));
		// A target on another host is not used; the browser is sent to the map page on the
		// application's own host and port instead.
		page = get("/servlet/probe?mapinfobean=null&appname=probe&redirect=http://elsewhere.example/x");
		assertTrue(page.location, page.location.matches(".*127\\.0\\.0\\.1:\\d+/jsptags/probe\\.jsp\\?refresh=-?\\d+&mapinfobean=null&appname=probe"));
		// The decoded target starts with a space and two backslashes, and it too falls back to the
		// map page.
		page = get("/servlet/probe?mapinfobean=null&appname=probe&redirect=%20%5C%5Celsewhere.example/x");
		assertTrue(page.location, page.location.contains("/probe.jsp?"));
	}

	@Test
	public void rootTagStartsTheMappingSession() throws Exception {
		String map = get("/map.jsp").text();
		// The root tag writes script variables for the handler servlet, the image folder and the
		// app name, with the servlet path ending in the app name.
		assertTrue(map, map.contains("var REQUEST_HANDLER_SERVLET = \""));
		assertTrue(map, map.contains("servlet/mapinfodefault\";"));
		assertTrue(map, map.contains("images/\";"));
		assertTrue(map, map.contains("var APP_NAME = \"mapinfodefault\";"));
		// the probe app's map file does not exist, so its session can't be made
		Page probe = get("/probe.jsp");
		// The missing map file fails the page with status 500 and names its path in the error
		// text.
		assertEquals(500, probe.status);
		assertTrue(probe.text(), probe.text().contains("while trying to load map file /no-such-map.gst"));
	}

	@Test
	public void tagsNeedARootTag() throws Exception {
		Page page = get("/noroot.jsp");
		assertEquals(500, page.status);
		// A tag used without RootTag above it fails the page with this message.
		assertTrue(page.text(), page.text().contains("Must have parent tag com.zalberio.jsptags.RootTag"));
	}

	@Test
	public void coreTagsWriteTheirWidgets() throws Exception {
		String page = get("/coretags.jsp").text();
		assertTrue(page, page.contains("js/toolbar.js'></script>"));
		assertTrue(page, page.matches("(?s).*<form name=tools><a href='' onClick=\"window.open\\('jsp/about.jsp\\?appname=mapinfodefault&refresh=-?\\d+','about','width=200'\\);"
			+ "  return false;\"><img src='images/icon32.gif' border='0' name='about' alt='About'></a></form>.*"));
		assertTrue(page, page.contains("<select name='fill'>"));
		assertTrue(page, page.contains("<a href='jsp/about.jsp' target='help'><img src='images/icon32.gif' border='0' name='help' alt='Help'></a>"));
		assertTrue(page, page.contains("<option value='" + java.awt.Color.red.getRGB() + "' selected>Red"));
		// Thirteen option elements on the whole page, the colour chooser's list included.
		assertEquals(13, page.split("<option").length - 1);
		assertTrue(page, page.contains("Cancel\n<input type=button value='Cancel' onClick=\"window.close(); return false;\">"));
	}

	@Test
	public void colorTagSelectsAColorValueAndDropsARemovedColor() throws Exception {
		// selected takes a colour's RGB int, which is negative here because getRGB sets the alpha
		// bits, and marks that option.
		String page = get("/colors.jsp?selected=" + java.awt.Color.blue.getRGB()).text();
		assertTrue(page, page.contains("<option value='" + java.awt.Color.blue.getRGB() + "' selected>Blue"));
		assertTrue(get("/colors.jsp?add=Teal").text().contains(">Teal"));
		// Within one session the colour added with add is removed again, leaving the 13 options
		// the page starts with.
		page = get("/colors.jsp?remove=Teal").text();
		assertTrue(page, !page.contains("Teal") && page.split("<option").length - 1 == 13);
	}

	@Test
	public void roundsTheMapCenterAndZoom() throws Exception {
		// the map starts at (-73.75, 42.6375) with a zoom of 5.5 miles
		assertTrue(get("/rounded.jsp").text().contains("[-73.75 42.64 6]"));
		// A German default locale would write decimal commas; the output must still show points.
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			assertTrue(get("/rounded.jsp").text().contains("[-73.75 42.64 6]"));
		} finally {
			java.util.Locale.setDefault(locale);
		}
		get("/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=mapdisplaybean&centerx=-73.758&centery=42.6375&distanceunit=mm&zoomrange=12345678.4");
		assertTrue(get("/rounded.jsp").text().contains("[-73.76 42.64 12345678]"));
	}
}
