/*
 * Exercises the info, select and unselect tools and the selection and table info dialogs over
 * HTTP. places() loads the map page and returns the place symbols found by colour in a 640 by 480
 * render. click() sends a tool command at one of those points, so every click follows a symbol
 * wherever it is drawn. Selections stay in the session between requests; renders are then searched
 * for the highlight colours, and dialog pages are flattened so their markup can be matched as one
 * string.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.WebAppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

/** The info tool, selecting and unselecting, the selection info and the table info pages. */
public class SelectionTest extends WebAppTestBase {

	private static final String H = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=";
	/** The places' symbol colour, and the highlights of selected places and wards. */
	private static final int PLACE = 0xc02020, SELECTED_PLACE = 0x5affff, SELECTED_WARD = 0x202648;

	private BufferedImage map() throws Exception {
		return get(H + "rendermap&width=640&height=480&backcolor=FFFFFF&numofcolors=256").image();
	}

	/** Loads the map page; the place symbols, left to right (2 the town hall, 6 the station). */
	private List places() throws Exception {
		get("/map.jsp");
		return blobs(map(), PLACE);
	}

	/** A click on the map with the tool chosen. */
	private Page click(String tool, Object place) throws Exception {
		// The pair comes from blobs; its coordinates are truncated to whole pixels for the
		// image-map parameters.
		double[] at = (double[]) place;
		return get(H + tool + "&mapimage.x=" + (int) at[0] + "&mapimage.y=" + (int) at[1]);
	}

	private static String flat(String page) {
		// Removes every line break together with the whitespace around it, so the expected HTML
		// can be written without newlines or indentation.
		return page.replaceAll("\\s*\n\\s*", "");
	}

	@Test
	public void infoToolListsTheFeaturesAtTheClick() throws Exception {
		List places = places();
		// The info tool's button sends the form to a window named infotool.
		assertTrue(get("/map.jsp").text().contains("changeImage('infotool'); document.mapcontrol.target='infotool';"));
		Page sent = click("infotool", places.get(2));
		assertEquals(302, sent.status);
		// The info click redirects to the info dialog, and the location carries what the dialog
		// needs.
		assertTrue(sent.location, sent.location.contains("/jsptags/jsp/infodialog.jsp?"));
		String info = flat(get(sent.location).text());
		// Every layer gets a heading, top layer first; Places and Wards have a hit at the click,
		// while Streets has no table because no street is there.
		assertTrue(info, info.contains("<h4>Places</h4><table border=\"1\"><tr><th>NAME</th><td>Town Hall</td></tr>"
			+ "<tr><th>KIND</th><td>civic</td></tr></table><h4>Streets</h4><h4>Wards</h4><table border=\"1\">"
			+ "<tr><th>NAME</th><td>Old Town</td></tr><tr><th>POPULATION</th><td>6100</td></tr><tr><th>AREA</th><td>10.12</td></tr></table>"));
	}

	@Test
	public void selectTogglesTheFeaturesAtTheClick() throws Exception {
		double[] hall = (double[]) places().get(2);
		assertEquals(302, click("select", hall).status);
		BufferedImage map = map();
		// The town hall now has the selection colour, leaving six ordinary symbols and one
		// selected one at the same x.
		assertEquals(6, blobs(map, PLACE).size());
		List selected = blobs(map, SELECTED_PLACE);
		assertEquals(1, selected.size());
		assertEquals(hall[0], ((double[]) selected.get(0))[0], 1);
		// the town hall's ward, selectable too, is highlighted
		assertEquals(SELECTED_WARD, map.getRGB((int) hall[0], (int) hall[1] - 30) & 0xFFFFFF);
		// Selecting the same point again toggles both selections off.
		click("select", hall);
		map = map();
		assertEquals(7, blobs(map, PLACE).size());
		assertEquals(0, blobs(map, SELECTED_WARD).size());
	}

	@Test
	public void firstSelectableModeSelectsOnTheTopLayerOnly() throws Exception {
		Object hall = places().get(2);
		get("/firstselectable.jsp");
		click("select", hall);
		BufferedImage map = map();
		assertEquals(1, blobs(map, SELECTED_PLACE).size());
		// The place is selected but the ward under it is not.
		assertEquals(0, blobs(map, SELECTED_WARD).size());
	}

	@Test
	public void unselectClearsEverySelection() throws Exception {
		List places = places();
		click("select", places.get(2));
		click("select", places.get(6));
		assertEquals(2, blobs(map(), SELECTED_PLACE).size());
		// The unselect button links to the unselecttool command.
		assertTrue(get("/map.jsp").text().contains("mapinfobean=unselecttool'><img"));
		assertEquals(302, get(H + "unselecttool").status);
		BufferedImage map = map();
		assertEquals(7, blobs(map, PLACE).size());
		assertEquals(0, blobs(map, SELECTED_WARD).size());
		// After unselecting, the selection info dialog has no layer section at all.
		assertFalse(get("/jsp/selectioninfodialog.jsp").text().contains("<h4>"));
	}

	@Test
	public void selectionInfoListsTheSelectedFeatures() throws Exception {
		List places = places();
		assertTrue(get("/map.jsp").text().contains("window.open('jsp/selectioninfodialog.jsp?appname=mapinfodefault"));
		// The station is selected before the town hall, yet the dialog lists the town hall first,
		// so its order does not follow the clicks.
		click("select", places.get(6));
		click("select", places.get(2));
		String info = flat(get("/jsp/selectioninfodialog.jsp").text());
		assertTrue(info, info.contains("<h4>Places</h4><table border=\"1\"><tr><th>NAME</th><th>KIND</th></tr>"
			+ "<tr><td>Town Hall</td><td>civic</td></tr><tr><td>Railway Station</td><td>transport</td></tr></table>"
			+ "<h4>Wards</h4><table border=\"1\"><tr><th>NAME</th><th>POPULATION</th><th>AREA</th></tr>"
			+ "<tr><td>Old Town</td><td>6100</td><td>10.12</td></tr><tr><td>Station Quarter</td><td>3300</td><td>11.81</td></tr></table>"));
		// No street was selected, so the Streets layer gets no section.
		assertFalse(info.contains("Streets"));
	}

	@Test
	public void tableInfoPagesThroughTheRows() throws Exception {
		// as the layer control's link opens it, for the streets
		String page = flat(get("/jsp/tableinfodialog.jsp?appname=mapinfodefault&layer=1&page=jsp/tableinfodialog.jsp&title=Streets+%26+Roads").text());
		// The first page lists rows 0 to 4 and offers Next 5.
		assertTrue(page, page.contains("<tr><th>#</th><th>NAME</th><th>CLASS</th></tr><tr><td>0</td><td>Main St</td><td>local</td></tr>"));
		assertTrue(page, page.contains("<tr><td>4</td><td>River Rd</td><td>local</td></tr></table>") && page.contains("value='Next 5'"));
		// The Next link keeps the title URL-encoded, with its ampersand as %26.
		assertTrue(next(page), next(page).contains("&title=Streets+%26+Roads&"));
		// The second page holds rows 5 to 8, the layer's last rows.
		page = flat(get(next(page)).text());
		assertTrue(page, page.contains("<tr><td>5</td><td>Oak Ave</td><td>local</td></tr>")
			&& page.contains("<tr><td>8</td><td>Bridge St</td><td>local</td></tr></table>"));
		// the button follows the row count of each request
		assertTrue(get("/tablerows.jsp?layer=1&page=tablerows.jsp&rows=3").text().contains("value='Next 3'"));
		assertTrue(get("/tablerows.jsp?layer=1&page=tablerows.jsp&rows=2").text().contains("value='Next 2'"));
		// past the last row it starts again at the first
		page = flat(get(next(page)).text());
		// Following Next from the last page wraps back to row 0.
		assertTrue(page, page.contains("<tr><td>0</td><td>Main St</td><td>local</td></tr>") && !page.contains("Oak Ave"));
	}

	/** Where the page's Next button goes. */
	private static String next(String page) {
		// Takes the location.href target, turns &amp; back into &, and prefixes /jsp/ because the
		// link is relative to the dialog's directory.
		return "/jsp/" + page.replaceAll("(?s).*document.location.href='([^']*)'.*", "$1").replace("&amp;", "&");
	}
}
