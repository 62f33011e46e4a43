/*
 * Drives the map servlet over HTTP to check the projection dialog and the saving and opening of
 * map files. Each test relies on the session state its earlier requests leave behind, so the order
 * of requests matters. A command changes the session's map, and map() then renders it at a fixed
 * size so that raw image bytes can be compared before and after. Files a test expects to see are
 * deleted first, so an existence check proves that the request itself wrote the file, or refused
 * to.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.WebAppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** The projection dialog, and saving and opening maps. */
public class MapFileTest extends WebAppTestBase {

	/**
	 * Common prefix of every servlet command; the command's bean name follows mapinfobean=, and
	 * its own parameters follow that.
	 */
	private static final String H = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=";
	/**
	 * Shipped map directory, relative to the working directory; the open dialog's second form
	 * names the same directory.
	 */
	private static final String MAPS = "src/main/webapp/WEB-INF/maps";
	/**
	 * A projection option value exactly as the dialog lists it, with Java escaping; it is
	 * URL-encoded when sent and compared verbatim afterwards.
	 */
	private static final String UTM18 = "\"UTM Zone 18, Northern Hemisphere (WGS 84)\\p32618\", 8, 104, 7, -75, 0, 0.9996, 500000, 0";

	/** The map image's bytes, drawn at the session's size. */
	private byte[] map() throws Exception {
		// A fixed size, background and colour count keep two renders of the same state
		// byte-identical, which the array comparisons depend on.
		return get(H + "rendermap&width=640&height=480&backcolor=FFFFFF&numofcolors=256").body;
	}

	@Test
	public void projectionDialogChangesTheDisplayCoordSys() throws Exception {
		assertTrue(get("/map.jsp").text().contains("window.open('jsp/projectiondialog.jsp?appname=mapinfodefault"));
		String dialog = get("/jsp/projectiondialog.jsp").text();
		// Before any change, the dialog marks the Longitude / Latitude category and its WGS 84
		// member as selected.
		assertTrue(dialog, dialog.contains("<option value='0' selected> Longitude / Latitude<option value='2'>"));
		assertTrue(dialog, dialog.contains("\\p4326\", 1, 104' selected>Longitude / Latitude (WGS 84)"));
		// a category chosen lists its members
		String category = H + "projectionbean&redirect=jsp/projectiondialog.jsp&category=2";
		dialog = browse(category).text();
		assertTrue(dialog, dialog.contains("<option value='2' selected> Universal Transverse Mercator (WGS 84)")
			&& dialog.contains(">UTM Zone 18, Northern Hemisphere (WGS 84)<") && !dialog.contains("NAD 83"));
		// Adding changeProjection applies the chosen zone; the reply reloads the map window
		// through its refresh form and closes the dialog.
		dialog = browse(category + "&projection=" + URLEncoder.encode(UTM18, "UTF-8") + "&changeProjection=Change+Projection").text();
		assertTrue(dialog, dialog.contains("document.refreshform.submit();\nwindow.close();"));
		// A fresh load shows the change kept in the session: the UTM category and the zone are
		// both selected.
		dialog = get("/jsp/projectiondialog.jsp").text();
		assertTrue(dialog, dialog.contains("<option value='2' selected>") && dialog.contains("<option value='" + UTM18 + "' selected>"));
	}

	@Test
	public void savedMapOpensTheSame() throws Exception {
		assertTrue(get("/map.jsp").text().contains("window.open('jsp/savedialog.jsp?appname=mapinfodefault"));
		// The shipped map's image before anything changes; reopening the shipped file at the end
		// must give these bytes again.
		byte[] shipped = map();
		// a selection (a theme) and a view of the map's own
		get(H + "select&mapimage.x=260&mapimage.y=296");
		get(H + "zoomin&mapimage.x=300&mapimage.y=250");
		// The state that gets saved; opening the saved file must reproduce exactly these bytes.
		byte[] saved = map();
		// Deleted first, so the isFile check can only pass if this save wrote the file.
		new File(SAVE_DIRECTORY, "roundtrip.mdf").delete();
		String dialog = get("/jsp/savedialog.jsp").text();
		// The save dialog offers the save directory with a trailing slash, and that value is sent
		// back unchanged.
		assertEquals(SAVE_DIRECTORY + "/", field(dialog, "directory"));
		// The filename has no extension; the check that follows expects .mdf to be added.
		Page sent = browse(H + "savedatafile&redirect=jsp/savedialog.jsp&directory=" + field(dialog, "directory") + "&filename=roundtrip");
		assertTrue(sent.text(), sent.text().contains("document.refreshform.submit();\nwindow.close();"));
		assertTrue(new File(SAVE_DIRECTORY, "roundtrip.mdf").isFile());
		// an empty name saves nothing
		new File(SAVE_DIRECTORY, ".mdf").delete();
		get(H + "savedatafile&directory=" + SAVE_DIRECTORY + "&filename=");
		// An empty name would produce a file called .mdf; its absence shows the save was refused.
		assertFalse(new File(SAVE_DIRECTORY, ".mdf").exists());

		get(H + "unselecttool");
		// Unselecting and zooming out change the image, so matching bytes after the open prove the
		// file restored the state.
		assertFalse(Arrays.equals(saved, map()));
		get(H + "zoomout&mapimage.x=100&mapimage.y=100");
		// the saved maps, then the shipped ones
		String open = get("/jsp/opendialog.jsp").text();
		// The open dialog has a form for the save directory, then one for the shipped maps after
		// the Maps heading; the first form must not list shipped files.
		String[] forms = open.split("<p>Maps</p>");
		assertTrue(open, forms[0].contains("<option>roundtrip.mdf") && !forms[0].contains("elmvale"));
		assertEquals(MAPS, field(forms[1], "directory"));
		assertTrue(open, forms[1].contains("<option>elmvale.gst</select>"));
		Page opened = get(H + "opendatafile&directory=" + field(forms[0], "directory") + "&filename=roundtrip.mdf");
		// Opening a file answers with a redirect to the map page.
		assertTrue(opened.location, opened.location.contains("/jsptags/map.jsp?"));
		assertArrayEquals(saved, map());
		get(H + "opendatafile&directory=" + MAPS + "&filename=elmvale.gst");
		// Reopening the shipped file restores the first image, without the selection or the zoom.
		assertArrayEquals(shipped, map());
	}

	@Test
	public void openListsTheDirectoryGivenOnItsTag() throws Exception {
		get("/map.jsp");
		get(H + "savedatafile&directory=" + SAVE_DIRECTORY + "&filename=given.mdf");
		// opensaved.jsp lists the save directory, so the file just saved appears, named as given,
		// and no shipped map does.
		String open = get("/opensaved.jsp").text();
		assertTrue(open, open.contains("<option>given.mdf") && !open.contains("elmvale"));
	}

	@Test
	public void mapFilesAreReadAndWrittenOnlyInTheMapDirectories() throws Exception {
		get("/map.jsp");
		get(H + "zoomin&mapimage.x=300&mapimage.y=250");
		// The zoomed view is the reference, and each refused open must leave it unchanged.
		byte[] zoomed = map();
		get(H + "opendatafile&directory=src/main/webapp/WEB-INF&filename=maps/elmvale.gst");
		get(H + "opendatafile&directory=" + SAVE_DIRECTORY + "&filename=../../" + MAPS + "/elmvale.gst");
		// Neither a parent of the map directory nor a filename climbing out with ../ opened the
		// shipped map, so the render is identical.
		assertArrayEquals(zoomed, map());
		// saving, and the overview's map file, keep to them too
		new File("target/elsewhere.mdf").delete();
		get(H + "savedatafile&directory=target&filename=elsewhere");
		// A save into a directory outside the allowed ones writes nothing.
		assertFalse(new File("target/elsewhere.mdf").exists());
		get(H + "savedatafile&directory=" + SAVE_DIRECTORY + "&filename=overview");
		String overview = H + "overviewmapbean&width=160&height=120&mapfile=";
		// A map file in the save directory gives an overview 160 pixels wide.
		assertEquals(160, get(overview + SAVE_DIRECTORY + "/overview.mdf").image().getWidth());
		Files.copy(new File(SAVE_DIRECTORY, "overview.mdf").toPath(), new File("target/elsewhere.mdf").toPath());
		// The same file copied outside the allowed directories gives an empty body, so the file's
		// location decides and not its content.
		assertEquals(0, get(overview + "target/elsewhere.mdf").body.length);
	}
}
