/*
 * Checks the dialogs that change how the default map's layers are drawn. Each test sends a
 * dialog's form to its bean, reads the dialog back, and renders the map to look for known colours.
 * The shipped map has layers 0 Places, 1 Streets and 2 Wards, and each test works in its own
 * session that starts at the map's starting zoom. Render checks go through map and shows, which
 * look for a colour anywhere in the image rather than at a fixed pixel.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.WebAppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The dialogs that change how layers are drawn: layer control, options, legend and themes. */
public class LayerDialogsTest extends WebAppTestBase {

	/**
	 * Prefix for requests to the default handler; the bean key and its parameters are appended.
	 */
	private static final String H = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=";
	/** Colours of the shipped map: place symbols and labels, streets, Route 9, ward fill. */
	private static final int PLACE = 0xc02020, PLACE_LABEL = 0x400000, STREET = 0x909090, WARD = 0xe8e4cc;

	/**
	 * Loads the map page first so the session has a mapping session, then renders the map at 640
	 * by 480 and decodes the GIF.
	 */
	private BufferedImage map() throws Exception {
		get("/map.jsp");
		return get(H + "rendermap&width=640&height=480").image();
	}

	/** Whether the image has pixels of this colour (GIF encoding may round a channel by one). */
	private static boolean shows(BufferedImage map, int rgb) {
		// Scans pixels row by row and stops at the first close match; a miss costs a full pass of
		// 307200 pixels at this size.
		for (int y = 0; y < map.getHeight(); y++) {
			for (int x = 0; x < map.getWidth(); x++) {
				int p = map.getRGB(x, y);
				// Each channel may differ by at most 1, so PLACE 0xc02020 also matches 0xc12021
				// but not 0xc22020.
				if (Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) < 2 && Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) < 2
					&& Math.abs((p & 255) - (rgb & 255)) < 2) {
					return true;
				}
			}
		}
		return false;
	}

	/** Sends a dialog's form and returns the dialog page it comes back to. */
	private String submit(String query, String dialog) throws Exception {
		// Encoding the dialog keeps its own query, such as ?layer=2, inside the redirect value
		// instead of turning it into parameters of the bean request.
		return browse(H + query + "&redirect=" + java.net.URLEncoder.encode(dialog, "UTF-8")).text();
	}

	private static boolean closes(String page) {
		// After a successful submission the dialog refreshes the map window and closes; a dialog
		// that stays open lacks this script.
		return page.contains("document.refreshform.submit();\nwindow.close();");
	}

	@Test
	public void layerControlSwitchesAndRemovesLayers() throws Exception {
		assertTrue(get("/map.jsp").text().contains("window.open('jsp/layercontroldialog.jsp?appname=mapinfodefault"));
		String dialog = get("/jsp/layercontroldialog.jsp").text();
		// Rows are numbered by layer index, and each checkbox's value mirrors its current state.
		assertTrue(dialog, dialog.contains("<td><input type=checkbox name=visible1 value=true checked></td>"));
		assertTrue(dialog, dialog.contains("<input type=checkbox name=label2 value=false>")
			&& dialog.contains("name=select2 value=true checked") && dialog.contains(">Streets</a>")
			&& dialog.contains("<td>2 ") && dialog.contains("name='remove2'") && dialog.contains("document.layercontrolform.submit();"));
		// The process flags tell the bean which columns to apply. Unticked boxes are not sent, so
		// any layer without visibleN, labelN or selectN is switched off.
		String rows = "layercontrolbean&processvisible=true&processlabel=true&processselect=true&select0=true";
		dialog = submit(rows + "&visible0=true&visible2=true", "jsp/layercontroldialog.jsp");
		assertTrue(dialog, dialog.contains("name=visible1 value=false>") && dialog.contains("name=label0 value=false>")
			&& dialog.contains("name=select0 value=true checked") && dialog.contains("name=select2 value=false>"));
		BufferedImage map = map();
		assertFalse(shows(map, STREET));
		assertFalse(shows(map, PLACE_LABEL));
		assertTrue(shows(map, PLACE) && shows(map, WARD));
		// remove0.x and remove0.y are what a clicked image button sends; they remove layer 0.
		submit("layercontrolbean&remove0.x=3&remove0.y=4", "jsp/layercontroldialog.jsp");
		dialog = get("/jsp/layercontroldialog.jsp").text();
		assertFalse(dialog, dialog.contains(">Places</a>"));
		assertFalse(shows(map(), PLACE));
		// Every image on the dialog must load, image buttons included.
		assertImagesServed("/jsp/layercontroldialog.jsp");
	}

	@Test
	public void displayOptionsHideALayerOutsideItsZoomRange() throws Exception {
		assertTrue(get("/jsp/layercontroldialog.jsp").text().contains("window.open('displayoptionsdialog.jsp?layer=2&appname=mapinfodefault"));
		String dialog = get("/jsp/displayoptionsdialog.jsp?layer=2").text();
		// With no zoom range set, the range fields are disabled and minzoom shows 0.0.
		assertTrue(dialog, dialog.contains("<input type=text name='minzoom' value='0.0' size='5' disabled>"));
		// Limits Wards to zooms 1 to 3. The starting zoom of 5.5 lies outside that range, so the
		// ward fill disappears.
		assertTrue(closes(submit("displayoptionsbean&layer=2&zoomrange=on&minzoom=1&maxzoom=3", "jsp/displayoptionsdialog.jsp?layer=2")));
		assertFalse(shows(map(), WARD));
		get(H + "mapdisplaybean&zoomrange=2");
		assertTrue(shows(map(), WARD));
		// the range shows in the map's units, in which the form is read back
		get(H + "mapdisplaybean&distanceunit=km");
		dialog = get("/jsp/displayoptionsdialog.jsp?layer=2").text();
		// After the switch to kilometres, the dialog shows the 3-mile maximum as 3 × 1.609344 =
		// 4.828032.
		assertEquals(3 * 1.609344, Double.parseDouble(field(dialog, "maxzoom")), 1e-9);
		assertTrue(dialog, dialog.contains("name='zoomrange' checked"));
		// Sending the form without zoomrange switches the range off, so the wards are drawn even
		// at zoom 50.
		submit("displayoptionsbean&layer=2", "jsp/displayoptionsdialog.jsp?layer=2");
		get(H + "mapdisplaybean&zoomrange=50");
		assertTrue(shows(map(), WARD));
	}

	@Test
	public void fontOptionsShowAndChangeTheLabelStyle() throws Exception {
		assertTrue(get("/jsp/layercontroldialog.jsp").text().contains("window.open('fontoptionsdialog.jsp?layer=0&appname=mapinfodefault"));
		String dialog = get("/jsp/fontoptionsdialog.jsp?layer=0").text();
		assertTrue(dialog, dialog.contains("<option selected>SansSerif<") && dialog.contains("<option>Serif<"));
		assertEquals("9.0", field(dialog, "fontsize"));
		// The starting label colour is not in the named list, so it shows as Other (64, 0, 0),
		// which is PLACE_LABEL, 0x400000.
		assertTrue(dialog, dialog.contains("Other (64, 0, 0)") && dialog.contains("<input type=checkbox name='fontbold'>"));
		assertTrue(closes(submit("fontoptionsbean&layer=0&fontname=Serif&fontsize=14&fontcolor=" + Color.blue.getRGB()
			+ "&fonthalo=on&fonthalocolor=" + Color.white.getRGB() + "&fontbold=on&fontunderline=on", "jsp/fontoptionsdialog.jsp?layer=0")));
		dialog = get("/jsp/fontoptionsdialog.jsp?layer=0").text();
		assertTrue(dialog, dialog.contains("<option selected>Serif<") && dialog.contains("<option value='" + Color.blue.getRGB() + "' selected>Blue"));
		assertTrue(dialog, dialog.contains("name='fonthalo' checked") && dialog.contains("name='fontbold' checked")
			&& dialog.contains("name='fontunderline' checked") && dialog.contains("<input type=checkbox name='fontitalic'>"));
		assertEquals("14.0", field(dialog, "fontsize"));
		BufferedImage map = map();
		// Labels are now drawn in blue, and the old label colour is gone.
		assertTrue(shows(map, 0x0000ff));
		assertFalse(shows(map, PLACE_LABEL));
		// unticked, the halo goes off
		submit("fontoptionsbean&layer=0&fontname=Serif", "jsp/fontoptionsdialog.jsp?layer=0");
		dialog = get("/jsp/fontoptionsdialog.jsp?layer=0").text();
		assertTrue(dialog, dialog.contains("<input type=checkbox name='fonthalo'>"));
	}

	@Test
	public void labelOptionsSetColumnRangeOverlapAndDuplicates() throws Exception {
		String dialog = get("/jsp/labeloptionsdialog.jsp?layer=0").text();
		// KIND is column 1, and the dialog's script preselects column 0 at the start.
		assertTrue(dialog, dialog.contains("<option value='1'>KIND") && dialog.contains("labeloptionsform.column.selectedIndex=0;"));
		assertTrue(dialog, dialog.contains("<input type=checkbox name='overlapping'>") && dialog.contains("name='duplicates' checked"));
		assertTrue(shows(map(), PLACE_LABEL));
		// The bean key here is labeloptionstag; duplicates is left out, which turns it off.
		assertTrue(closes(submit("labeloptionstag&layer=0&column=1&zoomrange=on&minzoom=0&maxzoom=2&overlapping=on", "jsp/labeloptionsdialog.jsp?layer=0")));
		dialog = get("/jsp/labeloptionsdialog.jsp?layer=0").text();
		assertTrue(dialog, dialog.contains("labeloptionsform.column.selectedIndex=1;") && dialog.contains("name='overlapping' checked")
			&& dialog.contains("<input type=checkbox name='duplicates'>") && dialog.contains("name='zoomrange' checked"));
		assertEquals("2.0", field(dialog, "maxzoom"));
		// With labels limited to zooms 0 to 2, none show at the starting zoom of 5.5; at zoom 1.5
		// they return.
		assertFalse(shows(map(), PLACE_LABEL));
		get(H + "mapdisplaybean&zoomrange=1.5");
		assertTrue(shows(map(), PLACE_LABEL));
	}

	@Test
	public void themeWizardMakesThemesThatShowInLayerControlAndLegend() throws Exception {
		assertTrue(get("/map.jsp").text().contains("window.open('jsp/themewizard.jsp?appname=mapinfodefault"));
		String wizard = get("/jsp/themewizard.jsp").text();
		// The wizard keeps its step in the session: first a layer, then a column, then the
		// distribution.
		assertTrue(wizard, wizard.contains("<select name='layer' size='1'><option value='0'>Places<option value='1'>Streets<option value='2'>Wards</select>"));
		wizard = submit("thematic&layer=2", "jsp/themewizard.jsp");
		assertTrue(wizard, wizard.contains("<select name='column'><option value='0'>NAME<option value='1'>POPULATION<option value='2'>AREA</select>"));
		// POPULATION is numeric, so choosing it leads to the ranged step, where breaks defaults to
		// 5.
		wizard = submit("thematic&column=1", "jsp/themewizard.jsp");
		assertTrue(wizard, wizard.contains("<option value='2'>Standard Deviation") && wizard.contains("name='breaks' value='5'"));
		// Distribution 0 with 3 breaks shades from yellow to red, and finishing closes the dialog.
		assertTrue(closes(submit("thematic&distributiontype=0&breaks=3&startcolor=" + Color.yellow.getRGB() + "&endcolor=" + Color.red.getRGB(), "jsp/themewizard.jsp")));
		BufferedImage map = map();
		assertTrue(shows(map, 0xffff00) && shows(map, 0xff0000));
		// The theme covers the plain ward fill.
		assertFalse(shows(map, WARD));
		// a string column makes an individual value theme at once
		submit("thematic&layer=2", "jsp/themewizard.jsp");
		// A string column ends the wizard at once, with no distribution step.
		assertTrue(closes(submit("thematic&column=0", "jsp/themewizard.jsp")));
		String layers = get("/jsp/layercontroldialog.jsp").text();
		// Themes are listed newest first, so the individual value theme comes before the ranged
		// one, which takes removal index 1.
		assertTrue(layers, layers.indexOf("Individual Value on NAME") < layers.indexOf("WARDS by POPULATION")
			&& layers.contains("name='remove2removetheme1'"));
		String legend = get("/jsp/legenddialog.jsp").text();
		// The legend dialog asks legendbean for one image per theme, with SansSerif 12 as the
		// default title font.
		assertTrue(legend, legend.contains("mapinfobean=legendbean&layer=2&theme=0&titlefont=SansSerif&titlefontsize=12")
			&& legend.contains("mapinfobean=legendbean&layer=2&theme=1"));
		Page image = get(H + "legendbean&layer=2&theme=1&title=Population&titlefont=Serif&titlefontsize=14&font=Serif&fontsize=10");
		assertEquals("image/gif", image.contentType);
		BufferedImage ranged = image.image();
		// The ranged legend shows both end colours and is taller than 48 pixels for its three
		// ranges.
		assertTrue(shows(ranged, 0xffff00) && shows(ranged, 0xff0000) && ranged.getHeight() > 3 * 16);
		// the trash button removes a theme; cancel clears the wizard
		submit("layercontrolbean&remove2removetheme0.x=1&remove2removetheme0.y=1", "jsp/layercontroldialog.jsp");
		assertFalse(get("/jsp/layercontroldialog.jsp").text().contains("Individual Value on NAME"));
		submit("thematic&layer=1", "jsp/themewizard.jsp");
		// Cancelling in mid-wizard closes it, and the next visit starts again at the layer choice.
		assertTrue(closes(submit("thematic&cancel=Cancel", "jsp/themewizard.jsp")));
		assertTrue(get("/jsp/themewizard.jsp").text().contains("<select name='layer'"));
	}

	@Test
	public void layerAndColumnChoosers() throws Exception {
		String page = get("/choosers.jsp").text();
		// Either form of the layer chooser is accepted: the whole select named layers, or just its
		// options.
		assertTrue(page, page.contains("<select name='layers' size='1'><option value='0'>Places<option value='1'>Streets<option value='2'>Wards</select>")
			|| page.contains("<option value='0'>Places<option value='1'>Streets<option value='2'>Wards</select>"));
		assertTrue(page, page.contains("<select name='col'><option value='0'>NAME<option value='1'>POPULATION<option value='2'>AREA</select>"));
	}
}
