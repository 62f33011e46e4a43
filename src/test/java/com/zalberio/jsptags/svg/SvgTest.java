/*
 * Checks svg.jsp, which embeds the current map as SVG next to a zoom form and layer check boxes.
 * submit() imitates a browser by scraping a form's action and fields from the HTML and building
 * the query it would send. svgOf() fetches and parses the embedded SVG, and group() and
 * firstPlace() look inside it for a layer's g element and the first place circle. Changes go
 * through the forms, and their effect is checked in the next SVG the page embeds.
 */
package com.zalberio.jsptags.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.jsptags.WebAppTestBase;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** svg.jsp: the SVG map, its zoom and its layer switches. */
public class SvgTest extends WebAppTestBase {

	/** The URL a page's relative or absolute link points at. */
	private static String resolve(String url) {
		// A relative link is taken as relative to the context root.
		return url.startsWith("/") ? url : CONTEXT + "/" + url;
	}

	/** What the named form of the page sends: its action and its fields, with the changes (null drops one). */
	private static String submit(String page, String form, Map changes) throws Exception {
		// Matches the named form up to its closing tag and captures its action; the name attribute
		// must come before action in the tag.
		Matcher f = Pattern.compile("(?s)<form name=['\"]" + form + "['\"][^>]*action=['\"]([^'\"]*)['\"].*?</form>").matcher(page);
		assertTrue(page, f.find());
		StringBuffer query = new StringBuffer();
		// Each match is either an input tag, with its attributes in group 1, or a select, with its
		// name and the value of its selected option.
		Matcher field = Pattern.compile("(?s)<input([^>]*)>|<select name=(\\w+)>.*?<option value=\"([^\"]*)\" selected").matcher(f.group());
		while (field.find()) {
			String input = field.group(1) == null ? "" : field.group(1);
			Matcher name = Pattern.compile("name=['\"]?(\\w+)").matcher(input);
			Matcher value = Pattern.compile("value=['\"]([^'\"]*)").matcher(input);
			String key = field.group(2) != null ? field.group(2) : name.find() ? name.group(1) : null;
			// A checkbox sends 'on' only when checked, as a browser does; other inputs send their
			// value or an empty string.
			String sent = field.group(2) != null ? field.group(3) : input.contains("checkbox") ? (input.contains("checked") ? "on" : null) : value.find() ? value.group(1) : "";
			// A change replaces the scraped value and a null change drops the field; a key the
			// form lacks is never sent.
			if (changes.containsKey(key)) {
				sent = (String) changes.get(key);
			}
			if (key != null && sent != null) {
				// Only values are URL-encoded; names are word characters and go as they are.
				query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(URLEncoder.encode(sent, "UTF-8"));
			}
		}
		return resolve(f.group(1)) + "?" + query;
	}

	/** The SVG map the page embeds, parsed. */
	private Document svgOf(String page) throws Exception {
		// The EMBED tag must have exactly these attributes, in this order and quote style.
		Matcher src = Pattern.compile("<EMBED WIDTH='640' HEIGHT='480' SRC='([^']*)' NAME='svgmap' type='image/svg\\+xml'>").matcher(page);
		assertTrue(page, src.find());
		// The SVG URL must carry a numeric refresh value and the 640 by 480 size.
		assertTrue(src.group(1), src.group(1).matches(".*mapinfobean=svgmapbean&refresh=[\\d.]+&width=640&height=480"));
		return parse(get(resolve(src.group(1))));
	}

	private static Document parse(Page svg) throws Exception {
		// The content type is checked before parsing, with the body shown if it fails.
		assertEquals(svg.text(), "image/svg+xml", svg.contentType);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(svg.body));
	}

	private static Element group(Document svg, String layer) {
		NodeList groups = svg.getElementsByTagName("g");
		for (int i = 0; i < groups.getLength(); i++) {
			// A layer's group has the id 'Layer_' plus the layer name; null comes back if none
			// matches.
			if (((Element) groups.item(i)).getAttribute("id").equals("Layer_" + layer)) {
				return (Element) groups.item(i);
			}
		}
		return null;
	}

	private static double[] firstPlace(Document svg) {
		// Reads cx and cy of the first circle in the Places group, so the SVG must contain that
		// group.
		Element place = (Element) group(svg, "Places").getElementsByTagName("circle").item(0);
		return new double[] {Double.parseDouble(place.getAttribute("cx")), Double.parseDouble(place.getAttribute("cy"))};
	}

	@Test
	public void svgMapIsTheCurrentMapAsSvgWithAGroupPerLayer() throws Exception {
		Document svg = svgOf(get("/svg.jsp").text());
		Element root = svg.getDocumentElement();
		assertEquals("640", root.getAttribute("width"));
		assertEquals("480", root.getAttribute("height"));
		NodeList groups = svg.getElementsByTagName("g");
		// There is exactly one group per layer, in the order Wards, Streets, Places, each with
		// both handlers and an empty display.
		assertEquals(3, groups.getLength());
		String[] layers = {"Wards", "Streets", "Places"};
		for (int i = 0; i < layers.length; i++) {
			Element g = (Element) groups.item(i);
			assertEquals("Layer_" + layers[i], g.getAttribute("id"));
			assertEquals("clickEvent(evt)", g.getAttribute("onclick"));
			assertEquals("mouseOverEvent(evt)", g.getAttribute("onmouseover"));
			assertEquals("", g.getAttribute("display"));
		}
		assertTrue(group(svg, "Streets").getElementsByTagName("path").getLength() > 0);
		// the handlers the groups call are defined in the SVG, passing the events to the page
		String script = svg.getElementsByTagName("script").item(0).getTextContent();
		// The handler forwards only when the SVG is embedded and the parent page defines
		// clickEvent.
		assertTrue(script, script.contains("function clickEvent(evt) { var p = window.parent; if (p != window && typeof p.clickEvent == \"function\") p.clickEvent(evt); }"));
		// Splitting on 'function ' gives one piece more than there are definitions, so ten
		// functions are expected.
		assertEquals(10, script.split("function ").length - 1);
	}

	@Test
	public void svgZoomCentresOnThePointAndDividesTheZoom() throws Exception {
		String page = get("/svg.jsp").text();
		double[] before = firstPlace(svgOf(page));
		Map changes = new java.util.HashMap();
		// The zoom point (100, 300) is given in the SVG's pixel coordinates.
		changes.put("centerx", "100");
		changes.put("centery", "300");
		Page zoomed = get(submit(page, "svgzoom", changes));
		assertEquals(302, zoomed.status);
		// The zoom redirects to the svgmapbean command and keeps the size.
		assertTrue(zoomed.location, zoomed.location.endsWith(CONTEXT + "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=svgmapbean&width=640&height=480"));
		Document svg = parse(get(zoomed.location));
		assertEquals("640", svg.getDocumentElement().getAttribute("width"));
		// the clicked point is the new centre, and everything is twice as far from it
		double[] after = firstPlace(svg);
		// A point at offset d from the click moves to 2d from (320, 240); for example, a circle at
		// (150, 280) ends at (420, 200).
		assertEquals((before[0] - 100) * 2 + 320, after[0], 0.15);
		assertEquals((before[1] - 300) * 2 + 240, after[1], 0.15);
		// without a size, the map comes in the map bean's default size
		zoomed = get(CONTEXT + "/servlet/mapinfodefault?appname=mapinfodefault&mapinfobean=svgzoom&zoomfactor=1");
		assertEquals("640", parse(get(zoomed.location)).getDocumentElement().getAttribute("width"));
	}

	@Test
	public void layerSwitchesShowAtOnceAndSubmittingKeepsTheVisibility() throws Exception {
		String page = get("/svg.jsp").text();
		// Each checkbox calls toggleLayer from svg.js with its group's id, so the layer switches
		// without a request.
		assertTrue(page, page.contains("<input type=checkbox name=visible1 onClick=\"toggleLayer(this, 'Layer_Streets');\" checked>"));
		assertTrue(page, page.contains("<script type=\"text/javascript\" src=\"js/svg.js\"></script>"));
		assertTrue(get("/js/svg.js").text().contains("function toggleLayer(checkbox, id) {"));
		Map changes = new java.util.HashMap();
		// Dropping visible1 sends what an unticked checkbox would, which is nothing.
		changes.put("visible1", null);
		Page back = get(submit(page, "layercontrolform", changes));
		// The layer control redirects to svg.jsp with a numeric refresh value.
		assertTrue(back.location, back.location.matches(".*/jsptags/svg\\.jsp\\?refresh=-?\\d+&mapinfobean=layercontrolbean&appname=mapinfodefault"));
		page = get(back.location).text();
		assertTrue(page, page.contains("<input type=checkbox name=visible1 onClick=\"toggleLayer(this, 'Layer_Streets');\">"));
		assertTrue(page, page.contains("name=visible0 onClick=\"toggleLayer(this, 'Layer_Places');\" checked>"));
		// the switched-off layer is a hidden group that toggleLayer can show before the next submit
		Document svg = svgOf(page);
		// The switched-off layer is still drawn in full, only with display none.
		assertEquals("none", group(svg, "Streets").getAttribute("display"));
		assertTrue(group(svg, "Streets").getElementsByTagName("path").getLength() > 0);
		assertEquals("", group(svg, "Wards").getAttribute("display"));
		changes.put("visible1", "on");
		page = browse(submit(page, "layercontrolform", changes)).text();
		// Ticking the box again and following the redirect shows the group again.
		assertEquals("", group(svgOf(page), "Streets").getAttribute("display"));
	}

	@Test
	public void layerSwitchesNeedALayerControl() throws Exception {
		Page page = get("/svgnolayercontrol.jsp");
		// Without an enclosing layer control tag the page fails with status 500 and names the
		// missing parent tag.
		assertEquals(500, page.status);
		assertTrue(page.text(), page.text().contains("Must have parent tag com.zalberio.jsptags.mapxtreme.LayerControlTag."));
	}
}
