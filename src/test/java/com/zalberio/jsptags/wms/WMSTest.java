/*
 * Drives the WMS page of the web app through HTTP requests and checks what it renders. The `maps`
 * helper pulls the GetMap image URLs out of the returned HTML. The `param`, `layers`, `box` and
 * `assertBox` helpers read their query parameters, while `image` and `drawn` fetch and inspect the
 * pictures. Each test sends the form fields the page's buttons, image clicks and dialogs would
 * send, then reads the page that comes back. Within a test, later requests start from the map
 * state that earlier ones left, as the box numbers of the tool test show.
 */
package com.zalberio.jsptags.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.jsptags.WebAppTestBase;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The WMS page: its map images, tools, layer control, layer and server dialogs and styles. */
public class WMSTest extends WebAppTestBase {

	/**
	 * The `mapinfobean` value appended to this prefix chooses the action: zoomall, zoomin,
	 * layercontrol, addlayer, addserver or stylechooser.
	 */
	private static final String HANDLER = "/servlet/wms?appname=wms&mapinfobean=";
	/**
	 * A layercontrol request hides every layer whose checkbox field it leaves out, so most
	 * layercontrol requests send all three to keep the map whole.
	 */
	private static final String ALL_VISIBLE = "&0_Wards_visible=on&0_Streets_visible=on&0_Places_visible=on";

	/**
	 * The WMS server inside the app: it starts each GetMap URL, is an option of the add-layer
	 * dialog and names the server's remove button.
	 */
	private String server() {
		return base + CONTEXT + "/wmsserver";
	}

	/** The GetMap URLs of the page, bottom first. */
	private static List<String> maps(String page) {
		List<String> urls = new ArrayList<String>();
		// Takes each quoted `src` value that begins with http and holds `REQUEST=GetMap`, in the
		// order the images appear in the HTML.
		Matcher m = Pattern.compile("src=\"(http[^\"]*REQUEST=GetMap[^\"]*)\"").matcher(page);
		while (m.find()) {
			urls.add(m.group(1));
		}
		return urls;
	}

	private static String param(String url, String name) throws Exception {
		// The name goes into the regex unquoted, so it must hold no metacharacters. Only the first
		// match counts. Absence gives null, and an empty value gives "": for
		// `...&STYLES=&SRS=epsg%3A4326`, STYLES is "" and SRS is "epsg:4326".
		Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
		return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
	}

	private static String layers(List<String> urls) throws Exception {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < urls.size(); i++) {
			// The layer names are joined bottom first with no leading comma, so three images give
			// "Wards,Streets,Places".
			names.append(i == 0 ? "" : ",").append(param(urls.get(i), "LAYERS"));
		}
		return names.toString();
	}

	private static double[] box(String url) throws Exception {
		// BBOX holds minx,miny,maxx,maxy; fewer than four values fails with an index error.
		String[] b = param(url, "BBOX").split(",");
		return new double[] {Double.parseDouble(b[0]), Double.parseDouble(b[1]), Double.parseDouble(b[2]), Double.parseDouble(b[3])};
	}

	private static void assertBox(double[] expected, String url) throws Exception {
		double[] b = box(url);
		for (int i = 0; i < 4; i++) {
			// The tolerance absorbs rounding from the server's pixel-to-degree arithmetic, and the
			// URL is the failure message.
			assertEquals(url, expected[i], b[i], 1e-9);
		}
	}

	/** Fetches a map image as the browser does and checks its format and size. */
	private BufferedImage image(String url, String format) throws Exception {
		// 450x300 is the map's pixel size, which the tool test uses to turn clicks into
		// coordinates.
		Page page = get(url);
		assertEquals(200, page.status);
		assertEquals(format, page.contentType);
		BufferedImage image = page.image();
		assertEquals(450, image.getWidth());
		assertEquals(300, image.getHeight());
		return image;
	}

	private static int drawn(BufferedImage image) {
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				// A pixel counts only when it is not fully transparent and not pure white. So
				// 0xFFFFFFFF and 0x00000000 count 0, while 0xFF000000 counts 1.
				n += (argb >>> 24) > 0 && (argb & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void showsTheDefaultLayersAsStackedImages() throws Exception {
		String page = get("/wms.jsp").text();
		List<String> urls = maps(page);
		assertEquals("Wards,Streets,Places", layers(urls));
		// The top image is also the clickable `mapimage` input, whose clicks arrive as
		// `mapimage.x` and `mapimage.y`.
		assertTrue(page, page.contains("<input type=\"IMAGE\" name=\"mapimage\" src=\"" + urls.get(2) + "\""));
		assertTrue(urls.get(0), urls.get(0).startsWith(server() + "?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=Wards&STYLES=&SRS=epsg%3A4326&"));
		assertBox(new double[] {-169, -62, 172, 58}, urls.get(0));
		// The bottom layer asks for no transparency and has an opaque white corner. Upper layers
		// ask for `TRANSPARENT=TRUE` and have an alpha-0 corner, so the layers below show through.
		assertEquals(null, param(urls.get(0), "TRANSPARENT"));
		BufferedImage bottom = image(urls.get(0), "image/gif");
		assertEquals(0xFFFFFFFF, bottom.getRGB(0, 0));
		assertEquals("TRUE", param(urls.get(2), "TRANSPARENT"));
		BufferedImage top = image(urls.get(2), "image/gif");
		assertEquals(0, top.getRGB(0, 0) >>> 24);
		assertTrue(drawn(top) > 20);
		assertImagesServed("/wms.jsp");
	}

	@Test
	public void toolsChangeTheBoxAroundTheClickedPoint() throws Exception {
		String page = get("/wms.jsp").text();
		assertTrue(page, page.contains("changeImage('zoomin')") && page.contains("changeImage('recenter')"));
		assertTrue(page, page.contains("servlet/wms?appname=wms&mapinfobean=zoomall' target='wmsmapwindow'>"));
		// zoomall fits the layers' boxes, not reaching out to (0,0)
		List<String> urls = maps(browse(HANDLER + "zoomall").text());
		// The box is 0.1 degrees wide and 0.075 high, so one pixel is 0.1/450 by 0.075/300
		// degrees.
		assertBox(new double[] {-73.8, 42.6, -73.7, 42.675}, urls.get(0));
		// pixel (90,60) of 450x300 is (-73.78, 42.66); zoom in halves the box around it
		page = browse(HANDLER + "zoomin&mapimage.x=90&mapimage.y=60").text();
		assertTrue(page, page.contains("changeImage('zoomin');"));
		// -73.78±0.025 and 42.66±0.01875 give half of 0.1 by 0.075.
		assertBox(new double[] {-73.805, 42.64125, -73.755, 42.67875}, maps(page).get(0));
		// recenter on the bottom right corner
		urls = maps(browse(HANDLER + "recenter&mapimage.x=450&mapimage.y=300").text());
		// Pixel (450,300) of the zoomed box is (-73.755, 42.64125), and the box keeps its 0.05 by
		// 0.0375 size around it.
		assertBox(new double[] {-73.78, 42.6225, -73.73, 42.66}, urls.get(0));
		urls = maps(browse(HANDLER + "zoomout&mapimage.x=225&mapimage.y=150").text());
		// The centre pixel keeps (-73.755, 42.64125) while the size doubles to 0.1 by 0.075. Every
		// layer shares the box, so the second image is checked.
		assertBox(new double[] {-73.805, 42.60375, -73.705, 42.67875}, urls.get(1));
	}

	@Test
	public void layerControlSetsVisibilityOrderLayersStylesAndSrs() throws Exception {
		String page = get("/wms.jsp").text();
		assertTrue(page, page.contains("<input type=\"checkbox\" name=\"0_Places_visible\" checked>"));
		assertTrue(page, page.contains("layers0[0] = \"Places\";") && page.contains("mimetypes0[0] = \"image/png\";"));
		assertTrue(page, page.contains("lyrStyles0[1] = \"grey\"") && page.contains("lyrSrsnames0[0] = \"EPSG:4326\""));
		String control = HANDLER + "layercontrol";
		// Moving Wards up from the bottom swaps it with Streets, and the image-button coordinates
		// stand for the click.
		assertEquals("Streets,Wards,Places", layers(maps(browse(control + ALL_VISIBLE + "&0_Wards_layerup.x=3&0_Wards_layerup.y=3").text())));
		// the bottom layer goes no lower and the top one no higher (as a page from before a move asks)
		assertEquals("Streets,Wards,Places", layers(maps(browse(control + ALL_VISIBLE + "&0_Streets_layerdown.x=3&0_Streets_layerdown.y=3").text())));
		assertEquals("Streets,Wards,Places", layers(maps(browse(control + ALL_VISIBLE + "&0_Places_layerup.x=3&0_Places_layerup.y=3").text())));
		// Moving Places down from the top of Streets,Wards,Places puts it below Wards.
		assertEquals("Streets,Places,Wards", layers(maps(browse(control + ALL_VISIBLE + "&0_Places_layerdown.x=3&0_Places_layerdown.y=3").text())));
		assertEquals("Places,Wards", layers(maps(browse(control + ALL_VISIBLE + "&0_Streets_remove.x=3&0_Streets_remove.y=3").text())));
		// Places,Wards remain after the removal; hiding Places leaves Wards as the only image.
		assertEquals("Wards", layers(maps(browse(control + "&0_Wards_visible=on").text())));
		// The add-layer fields of the control form put Streets on top, and resending ALL_VISIBLE
		// shows Places again.
		List<String> urls = maps(browse(control + ALL_VISIBLE + "&addlayerbutton=+Ok+&categoria=" + URLEncoder.encode(server(), "UTF-8")
			+ "&serverlayers=Streets&servermimetypes=image%2Fpng&layername=Streets&mimetype=image%2Fpng").text());
		assertEquals("Places,Wards,Streets", layers(urls));
		assertTrue(drawn(image(urls.get(2), "image/png")) > 0);
		// `Color.red.getRGB()` is 0xFFFF0000. The edit changes only Wards, now the middle image,
		// while the colour sets BGCOLOR on the bottom image, which is Places.
		urls = maps(browse(control + ALL_VISIBLE + "&color=" + java.awt.Color.red.getRGB() + "&editlayer=Wards&editlayername=Wards"
			+ "&stylenameselect=grey&stylename=grey&srsnameselect=EPSG%3A4326&srsname=EPSG%3A4326&editlayerbutton=Ok+").text());
		assertEquals("grey", param(urls.get(1), "STYLES"));
		assertEquals("EPSG:4326", param(urls.get(1), "SRS"));
		assertEquals("", param(urls.get(0), "STYLES"));
		assertEquals("epsg:4326", param(urls.get(0), "SRS"));
		assertEquals("0xFF0000", param(urls.get(0), "BGCOLOR"));
		// The bottom image is PNG because Places was listed as image/png.
		assertEquals(0xFFFF0000, image(urls.get(0), "image/png").getRGB(0, 0));
	}

	@Test
	public void addLayerDialogAndRemoveLayerPage() throws Exception {
		assertTrue(get("/wms.jsp").text().contains("window.open('jsp/addlayerdialog.jsp'"));
		String remove = get("/wmsremovelayer.jsp").text();
		assertTrue(remove, remove.contains("<select name=\"subannounce\" onchange=\"closeselect(this,'layername')\">"));
		// Sending `removelayerbutton` to the addlayer action removes the named layer.
		List<String> urls = maps(browse(HANDLER + "addlayer&categoria=" + URLEncoder.encode(server(), "UTF-8")
			+ "&subannounce=Places&layername=Places&removelayerbutton=+Ok+").text());
		assertEquals("Wards,Streets", layers(urls));
		String dialog = get("/jsp/addlayerdialog.jsp").text();
		assertTrue(dialog, dialog.contains("<option value=\"" + server() + "\">"));
		assertTrue(dialog, dialog.contains("<select name=\"mimetypes1\" id=\"mimetypes1\" onchange=\"closeselect(this,'mimetype')\">\n<option value=\"image/png\">"));
		// The action is taken up to the first `?` or quote and resolved against the dialog's own
		// URL, so a relative action still reaches the handler.
		Matcher action = Pattern.compile("<form action=\"([^\"?]*)").matcher(dialog);
		assertTrue(action.find());
		String handler = new URI(base + CONTEXT + "/jsp/addlayerdialog.jsp").resolve(action.group(1)).toString();
		urls = maps(browse(handler + "?categoria=" + URLEncoder.encode(server(), "UTF-8") + "&layers1=Places&mimetypes1=image%2Fpng"
			+ "&layername=Places&mimetype=image%2Fpng&addlayerbutton=+Ok+&appname=wms&mapinfobean=addlayer").text());
		assertEquals("Wards,Streets,Places", layers(urls));
		assertEquals("image/png", param(urls.get(2), "FORMAT"));
		// a layer on the map twice (here one above the other) is removed twice
		browse(handler + "?categoria=" + URLEncoder.encode(server(), "UTF-8") + "&layername=Places&mimetype=image%2Fpng&addlayerbutton=+Ok+&appname=wms&mapinfobean=addlayer");
		// The removal names no server.
		urls = maps(browse(HANDLER + "addlayer&layername=Places&removelayerbutton=+Ok+").text());
		assertEquals("Wards,Streets", layers(urls));
	}

	@Test
	public void serversAreAddedByUrlAndRemovedWithTheirLayers() throws Exception {
		String page = get("/wms.jsp").text();
		// The remove control is an image input named after the server. Its URL-encoded name with
		// `.x` and `.y` fields acts as a click.
		String trash = URLEncoder.encode(server() + "_remove", "UTF-8");
		assertTrue(page, page.contains("<input type=\"image\" name=\"" + server() + "_remove\""));
		// a bad URL and a document that is no capabilities are logged; nothing is added
		browse(HANDLER + "addserver&serveraddbutton=Add&serverurl=http://");
		page = browse(HANDLER + "addserver&serveraddbutton=Add&serverurl=" + URLEncoder.encode(base + CONTEXT + "/js/wms.js", "UTF-8")).text();
		// Splitting on the quoted button name gives one more piece than there are buttons, so 1
		// means the server is still listed once.
		assertEquals(1, page.split(Pattern.quote("name=\"" + server() + "_remove\"")).length - 1);
		assertEquals(3, maps(page).size());
		// Removing the server takes its layers with it, leaving no GetMap images.
		page = browse(HANDLER + "addserver&serverurl=http://&" + trash + ".x=4&" + trash + ".y=4").text();
		assertFalse(page, page.contains(server()));
		assertEquals(0, maps(page).size());
		// The dialog still loads with no servers left.
		assertEquals(200, get("/jsp/addlayerdialog.jsp").status);
		String dialog = get("/jsp/wmsaddserver.jsp").text();
		assertTrue(dialog, dialog.contains("<input type=\"submit\" name=\"serveraddbutton\" value=\" Ok \""));
		page = browse(HANDLER + "addserver&serverurl=" + URLEncoder.encode(server(), "UTF-8") + "&serveraddbutton=+Ok+").text();
		assertTrue(page, page.contains("<input type=\"image\" name=\"" + server() + "_remove\""));
		// Re-adding the server fills the page's layer list from its capabilities again.
		assertTrue(page, page.contains("layers0[2] = \"Wards\";"));
	}

	@Test
	public void styleDialogChoosesTheStyleGetMapAsksFor() throws Exception {
		get("/wms.jsp");
		// Zoomall leaves Wards at the bottom as the first image.
		browse(HANDLER + "zoomall");
		String dialog = get("/jsp/wmsstyle.jsp?layername=Wards").text();
		// The default entry has an empty value and comes first and selected, before the server's
		// own styles.
		assertTrue(dialog, dialog.contains("<option selected value=\"\">Default</option>\n<option value=\"default\">default</option>\n<option value=\"grey\">grey</option>"));
		assertTrue(dialog, dialog.contains("<input type=\"hidden\" name=\"layername\" value=\"Wards\">"));
		String urlGrey = maps(browse(HANDLER + "stylechooser&stylename=grey&layername=Wards").text()).get(0);
		assertEquals("grey", param(urlGrey, "STYLES"));
		int rgb = image(urlGrey, "image/gif").getRGB(100, 75);
		// In a grey pixel the red, green and blue bytes are equal.
		assertTrue(Integer.toHexString(rgb), (rgb & 0xFF) == ((rgb >> 8) & 0xFF) && (rgb & 0xFF) == ((rgb >> 16) & 0xFF));
		assertEquals("default", param(maps(browse(HANDLER + "stylechooser&stylename=default&layername=Wards").text()).get(0), "STYLES"));
		// The empty Default choice sends an empty STYLES value.
		assertEquals("", param(maps(browse(HANDLER + "stylechooser&stylename=&layername=Wards").text()).get(0), "STYLES"));
		// a server's style names are written as text, markup characters and all
		String styles = URLEncoder.encode(base + CONTEXT + "/wmsstyles.xml", "UTF-8");
		browse(HANDLER + "addserver&serverurl=" + styles + "&serveraddbutton=+Ok+");
		// Roads is a layer of the wmsstyles.xml server.
		browse(HANDLER + "addlayer&categoria=" + styles + "&layername=Roads&mimetype=image%2Fpng&addlayerbutton=+Ok+");
		dialog = get("/jsp/wmsstyle.jsp?layername=Roads").text();
		assertTrue(dialog, dialog.contains("<option value=\"red &amp; &quot;thin&quot;\">red &amp; &quot;thin&quot;</option>"));
	}
}
