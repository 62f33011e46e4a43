/*
 * Checks the map page and the servlet commands behind its tools by rendering the map and finding
 * place symbols in the image by colour. blobs is used here as a list of x, y pairs for regions of
 * one colour, and place() picks the pair nearest to a point. This lets a test click on a symbol it
 * found, instead of on fixed coordinates, and then measure where that symbol moved. The default
 * image is 640 by 480, so its centre is (320, 240). Zoom values are read back from the map page's
 * zoom field.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.WebAppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

/** The map page: the image, the click tools, resizing, the dialogs, the overview and print preview. */
public class MapTest extends WebAppTestBase {

	/**
	 * Common prefix of every servlet command; the bean name and its parameters are appended.
	 */
	private static final String H = "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=";
	/** The places' symbol colour and the region fill of the shipped map. */
	private static final int PLACE = 0xc02020, WARD = 0xe8e4cc;

	/** The map drawn at the session's size; the page is loaded first, as a browser does. */
	private BufferedImage map() throws Exception {
		// The image URL is taken from the mapimage tag, so it carries whatever size and parameters
		// the page currently writes.
		String page = get("/map.jsp").text();
		// With (?s), .* spans line breaks, so the whole page collapses to the captured src value.
		String src = page.replaceAll("(?s).*name='mapimage' src='([^']*)'.*", "$1");
		// A relative src gets a leading slash; an absolute one is used as it is.
		return get((src.startsWith("/") ? "" : "/") + src).image();
	}

	private double zoom() throws Exception {
		// Each call reloads the map page and parses its zoom form field.
		return Double.parseDouble(field(get("/map.jsp").text(), "zoom"));
	}

	/** The place symbol nearest to a pixel. */
	private static double[] place(BufferedImage map, double x, double y) {
		// Linear search for the smallest Euclidean distance; it returns null when no symbol has
		// the colour, and on a tie the strict < keeps the earlier pair.
		List places = blobs(map, PLACE);
		double[] nearest = null;
		for (int i = 0; i < places.size(); i++) {
			double[] p = (double[]) places.get(i);
			if (nearest == null || Math.hypot(p[0] - x, p[1] - y) < Math.hypot(nearest[0] - x, nearest[1] - y)) {
				nearest = p;
			}
		}
		return nearest;
	}

	@Test
	public void drawsTheMapImage() throws Exception {
		String page = get("/map.jsp").text();
		// The form action may be written as absolute or relative, and either form passes.
		assertTrue(page, page.contains("<form action='/jsptags/servlet/mapinfodefault' name='mapcontrol'")
			|| page.contains("<form action='servlet/mapinfodefault' name='mapcontrol'"));
		assertTrue(page, page.contains("mapinfobean=rendermap") && page.contains("resize.js") && page.contains("rubberband.js"));
		Page image = get(H + "rendermap&width=300&height=200&backcolor=FFFFFF&numofcolors=256");
		assertEquals("image/gif", image.contentType);
		BufferedImage map = image.image();
		assertEquals(300, map.getWidth());
		assertEquals(200, map.getHeight());
		// The shipped map shows seven place symbols and some ward fill at this size.
		assertEquals(7, blobs(map, PLACE).size());
		assertTrue(blobs(map, WARD).size() > 0);
		// under 40 pixels the session's size is kept; the root tag's mimeType is the session's
		get("/pngmap.jsp");
		// pngmap.jsp has switched the session to PNG; a width of 20 with no colour count must
		// still give a PNG 640 pixels wide.
		image = get(H + "rendermap&width=20&height=200&backcolor=000000");
		assertEquals("image/png", image.contentType);
		assertEquals(640, image.image().getWidth());
		// a width alone keeps the session's height
		assertEquals(480, get(H + "rendermap&width=320").image().getHeight());
		assertImagesServed("/map.jsp");
	}

	@Test
	public void zoomInCentresOnTheClickAndHalvesTheZoom() throws Exception {
		double zoom = zoom();
		double[] hall = place(map(), 260, 296);
		// Clicks on the symbol found near (260, 296); the servlet answers with a redirect.
		assertEquals(302, get(H + "zoomin&mapimage.x=" + (int) hall[0] + "&mapimage.y=" + (int) hall[1]).status);
		// Zooming in halves the zoom value; for example, 4 becomes 2.
		assertEquals(zoom / 2, zoom(), 1e-9);
		// The clicked symbol is now the one nearest the image centre, within 1.5 pixels.
		double[] centre = place(map(), 320, 240);
		assertEquals(320, centre[0], 1.5);
		assertEquals(240, centre[1], 1.5);
	}

	@Test
	public void zoomInToADraggedBox() throws Exception {
		BufferedImage before = map();
		double[] school = place(before, 171, 165);
		// a box of the map's shape, 320 by 240 pixels, from (100, 100)
		get(H + "zoomin&zoombox=1&x1=420&y1=340&x2=100&y2=100");
		// A symbol at (sx, sy) moves to ((sx - 100) * 2, (sy - 100) * 2); for example, (171, 165)
		// lands at (142, 130).
		double[] after = place(map(), (school[0] - 100) * 2, (school[1] - 100) * 2);
		assertEquals((school[0] - 100) * 2, after[0], 2);
		assertEquals((school[1] - 100) * 2, after[1], 2);
		// a box under 8 pixels is a click at its first corner
		double zoom = zoom();
		get(H + "zoomin&zoombox=1&x1=320&y1=240&x2=325&y2=300");
		assertEquals(zoom / 2, zoom(), 1e-9);
	}

	@Test
	public void zoomOutAndRecenter() throws Exception {
		double zoom = zoom();
		double[] station = place(map(), 527, 296);
		get(H + "zoomout&mapimage.x=" + (int) station[0] + "&mapimage.y=" + (int) station[1]);
		// Zooming out doubles the zoom and centres the view on the clicked symbol.
		assertEquals(zoom * 2, zoom(), 1e-9);
		double[] centre = place(map(), 320, 240);
		assertEquals(320, centre[0], 1.5);
		assertEquals(240, centre[1], 1.5);
		double[] park = place(map(), 200, 210);
		get(H + "recenter&mapimage.x=" + (int) park[0] + "&mapimage.y=" + (int) park[1]);
		// Recentring moves the view to the click and leaves the zoom at twice the original.
		assertEquals(zoom * 2, zoom(), 1e-9);
		centre = place(map(), 320, 240);
		assertEquals(320, centre[0], 1.5);
		assertEquals(240, centre[1], 1.5);
	}

	@Test
	public void resizeSetsTheMapSize() throws Exception {
		get(H + "resizebean&width=400&height=300");
		// The page writes the session's new size back as floating-point values.
		assertTrue(get("/map.jsp").text().contains("&width=400.0&height=300.0&"));
		BufferedImage map = map();
		assertEquals(400, map.getWidth());
		assertEquals(300, map.getHeight());
	}

	@Test
	public void numericZoomDialog() throws Exception {
		String map = get("/map.jsp").text();
		assertTrue(map, map.contains("window.open('jsp/mapdisplaydialog.jsp?appname=mapinfodefault"));
		String dialog = get("/jsp/mapdisplaydialog.jsp").text();
		// The dialog's defaults for the shipped map: the centre, a zoom range of 5.5 and miles as
		// the distance unit.
		assertEquals("-73.75", field(dialog, "centerx"));
		assertEquals("42.6375", field(dialog, "centery"));
		assertEquals("5.5", field(dialog, "zoomrange"));
		assertTrue(dialog, dialog.contains("<option value='mi' selected>"));
		// These fields set the centre, a zoom of 4 and kilometres; the reply targets the map
		// window through its refresh form and closes the dialog.
		Page sent = browse(H + "mapdisplaybean&redirect=jsp/mapdisplaydialog.jsp&centerx=-73.76&centery=42.628&zoomrange=4&distanceunit=km");
		assertTrue(sent.text(), sent.text().contains("target='mapinfodefaultmapwindow'") && sent.text().contains("document.refreshform.submit();\nwindow.close();"));
		dialog = get("/jsp/mapdisplaydialog.jsp").text();
		assertEquals("4.0", field(dialog, "zoomrange"));
		assertTrue(dialog, dialog.contains("<option value='km' selected>"));
		// The new centre lies on a place symbol, which now sits at the image centre.
		double[] hall = place(map(), 320, 240);
		assertEquals(320, hall[0], 1.5);
		assertEquals(240, hall[1], 1.5);
	}

	@Test
	public void viewEntireLayer() throws Exception {
		get(H + "mapdisplaybean&centerx=-73.76&centery=42.628&zoomrange=0.5");
		// A zoom range of 0.5 around that centre leaves one symbol in view.
		assertEquals(1, blobs(map(), PLACE).size());
		String dialog = get("/jsp/viewentirelayerdialog.jsp").text();
		assertTrue(dialog, dialog.contains("<select name='viewlayer'") && dialog.contains("<option value='all'>"));
		// viewlayer=0 fits the view to the first layer, so all seven symbols appear, reaching from
		// the left edge to past x 560.
		browse(H + "viewentirelayerbean&redirect=jsp/viewentirelayerdialog.jsp&viewlayer=0");
		List places = blobs(map(), PLACE);
		assertEquals(7, places.size());
		assertTrue(((double[]) places.get(0))[0] < 5 && ((double[]) places.get(6))[0] > 560);
		browse(H + "viewentirelayerbean&viewlayer=all");
		// Fitting all layers gives a wider extent, so the leftmost symbol sits more than 40 pixels
		// in.
		assertTrue(((double[]) blobs(map(), PLACE).get(0))[0] > 40);
	}

	@Test
	public void overviewShowsTheViewAndRecentresTheMap() throws Exception {
		double[] station = place(map(), 527, 296);
		BufferedImage overview = get(H + "overviewmapbean&width=160&height=120&zoomoutfactor=2.0&showpoints=false"
			+ "&showpolylines=false&showpolygons=true&backcolor=FFFFFF&numofcolors=256").image();
		assertEquals(160, overview.getWidth());
		// the view's box, half the overview's width, in red over the wards
		int left = 160, right = 0;
		for (int x = 0; x < 160; x++) {
			int rgb = overview.getRGB(x, 60);
			if ((rgb >> 16 & 0xff) > 200 && (rgb >> 8 & 0xff) < 90) {
				left = Math.min(left, x);
				right = Math.max(right, x);
			}
		}
		// With a zoom-out factor of 2, the view's box covers half of the 160-pixel overview,
		// centred on it: from 40 to 120.
		assertEquals(40, left, 1.5);
		assertEquals(120, right, 1.5);
		// Inside the box the overview shows the ward fill, since polygons are switched on.
		assertEquals(WARD, overview.getRGB(80, 50) & 0xFFFFFF);
		get(H + "overviewmapbean&width=160&height=120&zoomoutfactor=2.0&overviewmap.x=120&overviewmap.y=60");
		assertEquals(station[0] - 320, place(map(), station[0] - 320, station[1])[0], 2);
	}

	@Test
	public void printPreviewAndRefresh() throws Exception {
		assertTrue(get("/map.jsp").text().contains("window.open('jsp/printpreview.jsp?appname=mapinfodefault"));
		String preview = get("/jsp/printpreview.jsp").text();
		// The print preview renders the map without the resizing script or size fields.
		assertTrue(preview, preview.contains("mapinfobean=rendermap") && !preview.contains("resize.js") && !preview.contains("mapwidth"));
		String refresh = get("/pngmap.jsp").text();
		// pngmap.jsp also writes a refresh form that targets the map window and submits itself at
		// once.
		assertTrue(refresh, refresh.contains("<form name='refreshform' action='") && refresh.contains("target='mapinfodefaultmapwindow'")
			&& refresh.contains("<input type=hidden name='mapinfobean' value='null'></form>\n<script language='JavaScript'>\ndocument.refreshform.submit();\n</script>"));
	}
}
