/*
 * Stand-in for a Web Map Service server: a servlet that serves one map (the init parameter
 * MapFile, read with the map engine stand-in) as WMS 1.1.1. GetCapabilities lists the map's
 * feature layers in EPSG:4326 with their extents and two styles; GetMap draws the asked layers
 * with the renderer stand-in, bottom first, covering exactly the asked box at the asked size.
 * Faults come back as a service exception report.
 */
package com.zalberio.wms.server;

import com.zalberio.dp.Feature;
import com.zalberio.graphics.MapPainter;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class WMSMapServer extends HttpServlet {

	private static final String SRS = "EPSG:4326";
	private static final List FORMATS = Arrays.asList(new String[] {"image/png", "image/gif"});
	/** The styles of every layer: as the map draws it, and in shades of grey. */
	private static final List STYLES = Arrays.asList(new String[] {"default", "grey"});
	private static final String[] STYLE_TITLES = {"Default", "Greyscale"};
	private static final int MAX_SIZE = 4096;
	private static final Namespace XLINK = Namespace.getNamespace("xlink", "http://www.w3.org/1999/xlink");

	private String m_mapFile;

	/** A fault to report to the client, with its WMS exception code (or null). */
	private static class ServiceException extends Exception {
		String m_code;

		ServiceException(String code, String message) {
			super(message);
			m_code = code;
		}
	}

	public void init() throws ServletException {
		m_mapFile = getInitParameter("MapFile");
		try {
			loadMap();
		} catch (IOException e) {
			throw new ServletException("Can't read the map " + m_mapFile + ": " + e.getMessage());
		}
	}

	/** A fresh copy of the map, so that requests don't share its view. */
	private MapJ loadMap() throws IOException {
		MapJ map = new MapJ();
		map.loadGeoset(m_mapFile, "", null);
		return map;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String operation = param(request, "REQUEST");
		try {
			if ("GetCapabilities".equalsIgnoreCase(operation)) {
				capabilities(request, response);
			} else if ("GetMap".equalsIgnoreCase(operation)) {
				map(request, response);
			} else {
				throw new ServiceException("OperationNotSupported", "No such request: " + operation);
			}
		} catch (ServiceException e) {
			Element report = new Element("ServiceExceptionReport").setAttribute("version", "1.1.1");
			Element exception = new Element("ServiceException").setText(e.getMessage());
			if (e.m_code != null) {
				exception.setAttribute("code", e.m_code);
			}
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.setContentType("application/vnd.ogc.se_xml");
			new XMLOutputter().output(new Document(report.addContent(exception)), response.getOutputStream());
		}
	}

	private void capabilities(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String url = request.getRequestURL().toString();
		MapJ map = loadMap();
		Element service = new Element("Service").addContent(text("Name", "OGC:WMS")).addContent(text("Title", new File(m_mapFile).getName()))
			.addContent(new Element("OnlineResource").setAttribute("href", url, XLINK));
		Element operations = new Element("Request").addContent(operation("GetCapabilities", Arrays.asList(new String[] {"application/vnd.ogc.wms_xml"}), url))
			.addContent(operation("GetMap", FORMATS, url));
		Element top = new Element("Layer").addContent(text("Title", new File(m_mapFile).getName())).addContent(text("SRS", SRS));
		Element all = new Element("LatLonBoundingBox");
		top.addContent(all);
		DoubleRect extent = new DoubleRect();
		Layers layers = map.getLayers();
		for (int i = 0; i < layers.size(); i++) {
			if (!(layers.get(i) instanceof FeatureLayer)) {
				continue;
			}
			DoubleRect box = extent((FeatureLayer) layers.get(i));
			extent.merge(box);
			Element layer = new Element("Layer").addContent(text("Name", layers.get(i).getName())).addContent(text("Title", layers.get(i).getName()))
				.addContent(latLon(new Element("LatLonBoundingBox"), box));
			for (int s = 0; s < STYLES.size(); s++) {
				layer.addContent(new Element("Style").addContent(text("Name", (String) STYLES.get(s))).addContent(text("Title", STYLE_TITLES[s])));
			}
			top.addContent(layer);
		}
		latLon(all, extent);
		Element capability = new Element("Capability").addContent(operations)
			.addContent(new Element("Exception").addContent(text("Format", "application/vnd.ogc.se_xml"))).addContent(top);
		Element root = new Element("WMT_MS_Capabilities").setAttribute("version", "1.1.1").addContent(service).addContent(capability);
		root.addNamespaceDeclaration(XLINK);
		response.setContentType("application/vnd.ogc.wms_xml");
		new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), response.getOutputStream());
	}

	private void map(HttpServletRequest request, HttpServletResponse response) throws IOException, ServiceException {
		String[] names = required(request, "LAYERS").split(",");
		String styleList = param(request, "STYLES");
		String[] styles = styleList == null || styleList.length() == 0 ? new String[0] : styleList.split(",", -1);
		if (styles.length > 0 && styles.length != names.length) {
			throw new ServiceException("StyleNotDefined", "STYLES must name one style for each layer");
		}
		if (!SRS.equalsIgnoreCase(required(request, "SRS"))) {
			throw new ServiceException("InvalidSRS", "Only " + SRS + " is served");
		}
		String format = required(request, "FORMAT");
		if (!FORMATS.contains(format)) {
			throw new ServiceException("InvalidFormat", "No such format: " + format);
		}
		DoubleRect box;
		int width;
		int height;
		Color background;
		try {
			String[] b = required(request, "BBOX").split(",");
			box = new DoubleRect(Double.parseDouble(b[0]), Double.parseDouble(b[1]), Double.parseDouble(b[2]), Double.parseDouble(b[3]));
			width = Integer.parseInt(required(request, "WIDTH"));
			height = Integer.parseInt(required(request, "HEIGHT"));
			String bgColor = param(request, "BGCOLOR");
			background = bgColor == null ? Color.white : Color.decode(bgColor);
		} catch (RuntimeException e) {
			throw new ServiceException(null, "BBOX needs four numbers, WIDTH and HEIGHT integers and BGCOLOR 0xRRGGBB: " + e.getMessage());
		}
		if (!(box.width() > 0) || !(box.height() > 0) || width < 1 || height < 1 || width > MAX_SIZE || height > MAX_SIZE) {
			throw new ServiceException(null, "The box must have a size, WIDTH and HEIGHT be 1 to " + MAX_SIZE);
		}

		// MapJ keeps one scale for x and y: draw at the box's shape, then stretch over the size
		MapJ map = loadMap();
		double scale = Math.min(Math.max(width / box.width(), height / box.height()), MAX_SIZE / Math.max(box.width(), box.height()));
		map.setDeviceBounds(new DoubleRect(0, 0, Math.max(1, Math.round(box.width() * scale)), Math.max(1, Math.round(box.height() * scale))));
		map.setBounds(box);
		BufferedImage image = MapPainter.newImage(width, height, "TRUE".equalsIgnoreCase(param(request, "TRANSPARENT")) ? null : background, format);
		Graphics2D g = MapPainter.graphics(image);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		Layers layers = map.getLayers();
		for (int i = 0; i < names.length; i++) {
			int index = layers.indexOf(names[i]);
			String style = i < styles.length ? styles[i] : "";
			if (index < 0 || !(layers.get(index) instanceof FeatureLayer)) {
				throw new ServiceException("LayerNotDefined", "No such layer: " + names[i]);
			}
			if (style.length() > 0 && !STYLES.contains(style)) {
				throw new ServiceException("StyleNotDefined", "No such style: " + style);
			}
			for (int j = 0; j < layers.size(); j++) {
				layers.get(j).setEnabled(j == index);
			}
			BufferedImage drawn = MapPainter.renderImage(map, null, "image/png");
			if (style.equals("grey")) {
				grey(drawn);
			}
			g.drawImage(drawn, 0, 0, width, height, null);
		}
		g.dispose();
		if (format.equals("image/gif") && image.getColorModel().hasAlpha()) {
			opaque(image);
		}
		byte[] bytes = MapPainter.encode(image, format);
		response.setContentType(format);
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
	}

	/** Turns the image's colours into greys of the same brightness, keeping their alpha. */
	private static void grey(BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				int v = (((argb >> 16) & 255) * 30 + ((argb >> 8) & 255) * 59 + (argb & 255) * 11) / 100;
				image.setRGB(x, y, (argb & 0xFF000000) | (v << 16) | (v << 8) | v);
			}
		}
	}

	/**
	 * GIF keeps only wholly opaque pixels of a transparent image: makes the mostly opaque ones so,
	 * so that smoothed lines and labels keep their shape, and the rest transparent.
	 */
	private static void opaque(BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				image.setRGB(x, y, (argb >>> 24) >= 96 ? argb | 0xFF000000 : 0);
			}
		}
	}

	/** The box of a layer's features. */
	private static DoubleRect extent(FeatureLayer layer) {
		DoubleRect box = new DoubleRect();
		List features = layer.getFeatureList();
		for (int i = 0; i < features.size(); i++) {
			Feature f = (Feature) features.get(i);
			if (f.getGeometry() != null) {
				box.merge(f.getGeometry().getBounds());
			}
		}
		return box;
	}

	private static Element latLon(Element e, DoubleRect box) {
		return e.setAttribute("minx", "" + box.xmin).setAttribute("miny", "" + box.ymin).setAttribute("maxx", "" + box.xmax).setAttribute("maxy", "" + box.ymax);
	}

	private static Element operation(String name, List formats, String url) {
		Element operation = new Element(name);
		for (int i = 0; i < formats.size(); i++) {
			operation.addContent(text("Format", (String) formats.get(i)));
		}
		Element get = new Element("Get").addContent(new Element("OnlineResource").setAttribute("href", url, XLINK));
		return operation.addContent(new Element("DCPType").addContent(new Element("HTTP").addContent(get)));
	}

	private static Element text(String name, String text) {
		return new Element(name).setText(text);
	}

	/** A request parameter; WMS parameter names are case-insensitive. */
	private static String param(HttpServletRequest request, String name) {
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(name)) {
				return request.getParameter(key);
			}
		}
		return null;
	}

	private static String required(HttpServletRequest request, String name) throws ServiceException {
		String value = param(request, name);
		if (value == null || value.length() == 0) {
			throw new ServiceException("MissingParameterValue", "Missing " + name);
		}
		return value;
	}
}
