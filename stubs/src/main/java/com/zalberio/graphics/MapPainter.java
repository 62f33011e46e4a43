/*
 * Part of the map SDK stand-in: draws a map in this process, in place of the map server. The
 * enabled layers are drawn bottom to top, each feature in the rendition of the first theme of its
 * layer that styles it, over its own rendition and the layer's; then the labels of the layers
 * that have auto-labelling on. The output is an image through ImageIO (gif, png, jpeg), or SVG
 * text for image/svg+xml, with one group per layer carrying the given event attributes (a
 * switched-off layer as a hidden group) and a script that passes those events on to the embedding
 * page.
 */
package com.zalberio.graphics;

import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MapJ;
import com.zalberio.theme.ThemeList;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

public class MapPainter {

	public static final String SVG = "image/svg+xml";

	private static final double POINT_RADIUS = 5;
	/** How SVG labels are measured: as graphics() draws them, antialiased. */
	private static final FontRenderContext SVG_TEXT = new FontRenderContext(null, true, true);

	private MapJ m_map;
	private Graphics2D m_g;
	private StringBuffer m_svg;
	private List m_placed = new ArrayList();

	private MapPainter(MapJ map) {
		m_map = map;
	}

	/**
	 * Draws the map at its device size.
	 * @param background the background colour; null for a transparent image
	 * @param svgAttributes for SVG, the attributes put on each layer's group
	 * @return the encoded image
	 */
	public static byte[] render(MapJ map, Color background, String mimeType, Map svgAttributes) throws IOException {
		if (SVG.equals(mimeType)) {
			int w = (int) Math.round(map.getDeviceBounds().width());
			int h = (int) Math.round(map.getDeviceBounds().height());
			MapPainter painter = new MapPainter(map);
			painter.m_svg = new StringBuffer();
			painter.m_svg.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" ")
				.append("xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"" + w + "\" height=\"" + h + "\">\n");
			if (background != null) {
				painter.m_svg.append("<rect width=\"100%\" height=\"100%\" fill=\"" + hex(background) + "\"/>\n");
			}
			painter.script(svgAttributes);
			painter.paint(svgAttributes);
			painter.m_svg.append("</svg>\n");
			return painter.m_svg.toString().getBytes("UTF-8");
		}
		return encode(renderImage(map, background, mimeType), mimeType);
	}

	/** Draws the map at its device size as an image, for the MIME type's format. */
	public static BufferedImage renderImage(MapJ map, Color background, String mimeType) {
		BufferedImage image = newImage((int) Math.round(map.getDeviceBounds().width()), (int) Math.round(map.getDeviceBounds().height()),
			background, mimeType);
		MapPainter painter = new MapPainter(map);
		painter.m_g = graphics(image);
		painter.paint(null);
		painter.m_g.dispose();
		return image;
	}

	/** A new image of the size, filled with the background (transparent when it is null). */
	public static BufferedImage newImage(int w, int h, Color background, String mimeType) {
		boolean alpha = background == null && !mimeType.endsWith("jpeg") && !mimeType.endsWith("jpg");
		BufferedImage image = new BufferedImage(Math.max(w, 1), Math.max(h, 1), alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		if (!alpha) {
			Graphics2D g = image.createGraphics();
			g.setColor(background == null ? Color.white : background);
			g.fillRect(0, 0, w, h);
			g.dispose();
		}
		return image;
	}

	public static Graphics2D graphics(BufferedImage image) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** Encodes the image in the MIME type's format. */
	public static byte[] encode(BufferedImage image, String mimeType) throws IOException {
		String format = mimeType.substring(mimeType.indexOf('/') + 1).toLowerCase();
		if (format.equals("jpg")) {
			format = "jpeg";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, format, out)) {
			throw new IOException("No image writer for " + mimeType);
		}
		return out.toByteArray();
	}

	private void paint(Map svgAttributes) {
		Layers layers = m_map.getLayers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			AbstractLayer layer = layers.get(i);
			// SVG keeps a switched-off layer as a hidden group, so that a page script can show it
			boolean hidden = m_svg != null && !layer.isEnabled() && (!layer.isZoomLayer()
				|| MapJ.inRange(m_map.getZoom(LinearUnit.meter), layer.getMinZoom(), layer.getMaxZoom()));
			if (!(layer instanceof FeatureLayer) || !(layer.isVisibleAtCurrentZoom() || hidden)) {
				continue;
			}
			FeatureLayer fl = (FeatureLayer) layer;
			if (m_svg != null) {
				m_svg.append("<g id=\"Layer_" + xml(layer.getName()) + "\"" + (hidden ? " display=\"none\"" : ""));
				for (Iterator e = svgAttributes == null ? null : svgAttributes.entrySet().iterator(); e != null && e.hasNext();) {
					Map.Entry entry = (Map.Entry) e.next();
					m_svg.append(" " + entry.getKey() + "=\"" + xml(String.valueOf(entry.getValue())) + "\"");
				}
				m_svg.append(">\n");
			}
			List features = fl.getFeatureList();
			for (int j = 0; j < features.size(); j++) {
				Feature f = (Feature) features.get(j);
				if (f.getGeometry() != null) {
					draw(f.getGeometry(), styleOf(fl, f));
				}
			}
			if (m_svg != null) {
				if (!hidden) {
					labels(fl);
				}
				m_svg.append("</g>\n");
			}
		}
		for (int i = layers.size() - 1; i >= 0 && m_svg == null; i--) {
			AbstractLayer layer = layers.get(i);
			if (layer instanceof FeatureLayer && layer.isVisibleAtCurrentZoom()) {
				labels((FeatureLayer) layer);
			}
		}
	}

	/**
	 * Defines each function that the event attributes call (name(...)) as one that passes the
	 * event on to the embedding page's function of that name, if the page has one.
	 */
	private void script(Map svgAttributes) {
		TreeSet names = new TreeSet();
		for (Iterator e = svgAttributes == null ? null : svgAttributes.values().iterator(); e != null && e.hasNext();) {
			String call = String.valueOf(e.next());
			if (call.indexOf('(') > 0) {
				names.add(call.substring(0, call.indexOf('(')).trim());
			}
		}
		if (names.isEmpty()) {
			return;
		}
		m_svg.append("<script type=\"text/ecmascript\"><![CDATA[\n");
		for (Iterator n = names.iterator(); n.hasNext();) {
			String name = (String) n.next();
			m_svg.append("function " + name + "(evt) { var p = window.parent; if (p != window && typeof p." + name + " == \"function\") p."
				+ name + "(evt); }\n");
		}
		m_svg.append("]]></script>\n");
	}

	/** The feature's style: the default, the layer's, the feature's own and its first theme's. */
	public static Rendition styleOf(FeatureLayer layer, Feature f) {
		Rendition r = new RenditionImpl();
		r.merge(RenditionImpl.getDefaultRendition());
		r.merge(layer.getRendition());
		r.merge(f.getRendition());
		ThemeList themes = layer.getThemeList();
		for (int t = 0; t < themes.size(); t++) {
			Rendition themed = themes.elementAt(t).getRendition(f, layer.getTableInfo());
			if (themed != null) {
				r.merge(themed);
				break;
			}
		}
		return r;
	}

	private DoublePoint screen(double x, double y) {
		return m_map.transformNumericToScreen(new DoublePoint(x, y));
	}

	private void draw(Geometry g, Rendition r) {
		double[] xy = g.getPoints();
		if (g.getType() == Geometry.POINT) {
			DoublePoint p = screen(xy[0], xy[1]);
			point(p.x, p.y, r);
			return;
		}
		Path2D.Double path = new Path2D.Double();
		StringBuffer d = new StringBuffer();
		for (int i = 0; i + 1 < xy.length; i += 2) {
			DoublePoint p = screen(xy[i], xy[i + 1]);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
			d.append(i == 0 ? "M" : " L").append(round(p.x)).append(' ').append(round(p.y));
		}
		boolean region = g.getType() == Geometry.REGION;
		if (region) {
			path.closePath();
			d.append(" Z");
		}
		if (m_svg != null) {
			m_svg.append("<path d=\"" + d + "\"" + (region ? fillAttributes(r) : " fill=\"none\"") + strokeAttributes(r) + "/>\n");
			return;
		}
		if (region && color(r.getValue(Rendition.FILL)) != null) {
			m_g.setColor(alpha(color(r.getValue(Rendition.FILL)), r.getNumber(Rendition.FILL_OPACITY)));
			m_g.fill(path);
		}
		stroke(path, r);
	}

	private void stroke(Shape shape, Rendition r) {
		Color c = color(r.getValue(Rendition.STROKE));
		Number width = r.getNumber(Rendition.STROKE_WIDTH);
		if (c != null && (width == null || width.floatValue() > 0)) {
			m_g.setColor(alpha(c, r.getNumber(Rendition.STROKE_OPACITY)));
			m_g.setStroke(new BasicStroke(width == null ? 1 : width.floatValue(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			m_g.draw(shape);
		}
	}

	private void point(double x, double y, Rendition r) {
		AffineTransform shift = (AffineTransform) r.getValue(Rendition.SYMBOL_TRANSFORM);
		double dx = shift == null ? 0 : shift.getTranslateX();
		double dy = shift == null ? 0 : shift.getTranslateY();
		BufferedImage image = Rendition.SymbolMode.IMAGE.equals(r.getValue(Rendition.SYMBOL_MODE)) ? symbol((String) r.getValue(Rendition.SYMBOL_URL)) : null;
		Color fg = color(r.getValue(Rendition.SYMBOL_FOREGROUND));
		Color bg = color(r.getValue(Rendition.SYMBOL_BACKGROUND));
		if (m_svg != null) {
			if (image != null) {
				m_svg.append("<image xlink:href=\"" + xml((String) r.getValue(Rendition.SYMBOL_URL)) + "\" x=\"" + round(x + dx - image.getWidth() / 2.0)
					+ "\" y=\"" + round(y + dy - image.getHeight() / 2.0) + "\" width=\"" + image.getWidth() + "\" height=\"" + image.getHeight() + "\"/>\n");
			} else {
				m_svg.append("<circle cx=\"" + round(x + dx) + "\" cy=\"" + round(y + dy) + "\" r=\"" + POINT_RADIUS + "\" fill=\""
					+ (fg == null ? "none" : hex(fg)) + "\" stroke=\"" + (bg == null ? "none" : hex(bg)) + "\"/>\n");
			}
			return;
		}
		if (image != null) {
			m_g.drawImage(image, (int) Math.round(x + dx - image.getWidth() / 2.0), (int) Math.round(y + dy - image.getHeight() / 2.0), null);
			return;
		}
		Ellipse2D.Double dot = new Ellipse2D.Double(x + dx - POINT_RADIUS, y + dy - POINT_RADIUS, 2 * POINT_RADIUS, 2 * POINT_RADIUS);
		if (fg != null) {
			m_g.setColor(fg);
			m_g.fill(dot);
		}
		if (bg != null) {
			m_g.setColor(bg);
			m_g.setStroke(new BasicStroke(1.5f));
			m_g.draw(dot);
		}
	}

	private static HashMap m_symbols = new HashMap();

	/** The image at the URL, or null when it can't be read. */
	private static synchronized BufferedImage symbol(String url) {
		if (url == null) {
			return null;
		}
		if (!m_symbols.containsKey(url)) {
			BufferedImage image = null;
			try {
				image = ImageIO.read(new URL(url));
			} catch (IOException e) {
				image = null;
			}
			m_symbols.put(url, image);
		}
		return (BufferedImage) m_symbols.get(url);
	}

	/** Draws the layer's labels, if it is labelled at the current zoom. */
	private void labels(FeatureLayer layer) {
		BaseLabelProperties labels = layer.getLabelProperties();
		if (!layer.isAutoLabel() || (labels.isZoom() && !MapJ.inRange(m_map.getZoom(LinearUnit.meter), labels.getDistanceMin(), labels.getDistanceMax()))) {
			return;
		}
		Object labelColumn = labels.getLabelColumn();
		int column = labelColumn instanceof Number ? ((Number) labelColumn).intValue()
			: labelColumn == null ? 0 : layer.getTableInfo().getColumnIndex((String) labelColumn);
		HashSet shown = new HashSet();
		List features = layer.getFeatureList();
		for (int j = 0; j < features.size(); j++) {
			Feature f = (Feature) features.get(j);
			if (column < 0 || column >= f.getAttributeCount() || f.getGeometry() == null) {
				continue;
			}
			String text = f.getAttribute(column).getString();
			if (text.length() == 0 || (!labels.isDuplicationAllowed() && shown.contains(text))) {
				continue;
			}
			Rendition r = new RenditionImpl();
			r.merge(labels.getRendition());
			if (f.getLabelRendition() != null) {
				r.merge(f.getLabelRendition());
			}
			if (label(text, anchor(f.getGeometry()), r, labels.isOverlapAllowed())) {
				shown.add(text);
			}
		}
	}

	/** Where a geometry's label goes, in pixels. */
	private DoublePoint anchor(Geometry g) {
		double[] xy = g.getPoints();
		if (g.getType() == Geometry.POINT) {
			DoublePoint p = screen(xy[0], xy[1]);
			return new DoublePoint(p.x + POINT_RADIUS + 2, p.y);
		}
		if (g.getType() == Geometry.POLYLINE) {
			int n = xy.length / 2;
			int i = (n - 1) / 2;
			int k = Math.min(i + 1, n - 1);
			return screen((xy[2 * i] + xy[2 * k]) / 2, (xy[2 * i + 1] + xy[2 * k + 1]) / 2);
		}
		return screen(g.getBounds().center().x, g.getBounds().center().y);
	}

	/** The font a label rendition asks for. */
	public static Font font(Rendition r) {
		String family = (String) r.getValue(Rendition.FONT_FAMILY);
		Distance size = r.getDistance(Rendition.FONT_SIZE);
		Number weight = r.getNumber(Rendition.FONT_WEIGHT);
		int style = (weight != null && weight.doubleValue() > 1.5 ? Font.BOLD : Font.PLAIN)
			| (Rendition.FontStyle.ITALIC.equals(r.getValue(Rendition.FONT_STYLE)) ? Font.ITALIC : Font.PLAIN);
		Font font = new Font(family == null ? "SansSerif" : family, style, 10);
		font = font.deriveFont(size == null ? 10f : (float) size.getScalarValue(LinearUnit.point));
		Integer decorations = r.getInteger(Rendition.TEXT_DECORATIONS);
		if (decorations != null && decorations.intValue() == 1) {
			Map attributes = new HashMap();
			attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			font = font.deriveFont(attributes);
		}
		return font;
	}

	/** Draws a label left-aligned at p, unless it would overlap a placed one; true if drawn. */
	private boolean label(String text, DoublePoint p, Rendition r, boolean overlap) {
		Font font = font(r);
		TextLayout layout = new TextLayout(text, font, m_g != null ? m_g.getFontRenderContext() : SVG_TEXT);
		Rectangle2D bounds = layout.getBounds();
		double x = p.x;
		double y = p.y + bounds.getHeight() / 2;
		Rectangle2D box = new Rectangle2D.Double(x + bounds.getX() - 1, y + bounds.getY() - 1, bounds.getWidth() + 2, bounds.getHeight() + 2);
		if (!overlap) {
			for (int i = 0; i < m_placed.size(); i++) {
				if (box.intersects((Rectangle2D) m_placed.get(i))) {
					return false;
				}
			}
		}
		m_placed.add(box);
		Color fg = color(r.getValue(Rendition.SYMBOL_FOREGROUND));
		Color halo = Rendition.FilterEffects.HALO.equals(r.getValue(Rendition.FILTER_EFFECTS)) ? color(r.getValue(Rendition.SYMBOL_BACKGROUND)) : null;
		if (m_svg != null) {
			String attributes = " x=\"" + round(x) + "\" y=\"" + round(y) + "\" font-family=\"" + xml(font.getFamily()) + "\" font-size=\"" + font.getSize2D()
				+ "\"" + (font.isBold() ? " font-weight=\"bold\"" : "") + (font.isItalic() ? " font-style=\"italic\"" : "")
				+ (font.getAttributes().get(TextAttribute.UNDERLINE) != null ? " text-decoration=\"underline\"" : "");
			if (halo != null) {
				m_svg.append("<text" + attributes + " fill=\"none\" stroke=\"" + hex(halo) + "\" stroke-width=\"3\">" + xml(text) + "</text>\n");
			}
			m_svg.append("<text" + attributes + " fill=\"" + hex(fg == null ? Color.black : fg) + "\">" + xml(text) + "</text>\n");
			return true;
		}
		if (halo != null) {
			Shape outline = layout.getOutline(AffineTransform.getTranslateInstance(x, y));
			m_g.setColor(halo);
			m_g.setStroke(new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			m_g.draw(outline);
		}
		m_g.setColor(fg == null ? Color.black : fg);
		m_g.setFont(font);
		m_g.drawString(text, (float) x, (float) y);
		return true;
	}

	/** Draws a legend swatch for the rendition in the box: a filled box, a line or a symbol. */
	public static void swatch(Graphics2D g, Rendition style, int x, int y, int w, int h) {
		Rendition r = new RenditionImpl();
		r.merge(RenditionImpl.getDefaultRendition());
		r.merge(style);
		MapPainter painter = new MapPainter(null);
		painter.m_g = g;
		if (style.getValue(Rendition.FILL) != null || (style.getValue(Rendition.STROKE) == null && style.getValue(Rendition.SYMBOL_FOREGROUND) == null)) {
			Rectangle2D box = new Rectangle2D.Double(x, y, w, h);
			g.setColor(alpha(color(r.getValue(Rendition.FILL)), r.getNumber(Rendition.FILL_OPACITY)));
			g.fill(box);
			painter.stroke(box, r);
		} else if (style.getValue(Rendition.STROKE) != null) {
			painter.stroke(new java.awt.geom.Line2D.Double(x, y + h / 2.0, x + w, y + h / 2.0), r);
		} else {
			painter.point(x + w / 2.0, y + h / 2.0, r);
		}
	}

	/** A colour value: a Color, or a rendition whose symbol foreground is the colour. */
	static Color color(Object value) {
		if (value instanceof Rendition) {
			value = ((Rendition) value).getValue(Rendition.SYMBOL_FOREGROUND);
		}
		return value instanceof Color ? (Color) value : null;
	}

	private static Color alpha(Color c, Number opacity) {
		if (opacity == null) {
			return c;
		}
		int a = (int) Math.round(255 * Math.max(0, Math.min(1, opacity.doubleValue())) * c.getAlpha() / 255.0);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
	}

	private static String fillAttributes(Rendition r) {
		Color c = color(r.getValue(Rendition.FILL));
		if (c == null) {
			return " fill=\"none\"";
		}
		Number opacity = r.getNumber(Rendition.FILL_OPACITY);
		return " fill=\"" + hex(c) + "\"" + (opacity == null ? "" : " fill-opacity=\"" + opacity + "\"");
	}

	private static String strokeAttributes(Rendition r) {
		Color c = color(r.getValue(Rendition.STROKE));
		if (c == null) {
			return "";
		}
		Number width = r.getNumber(Rendition.STROKE_WIDTH);
		Number opacity = r.getNumber(Rendition.STROKE_OPACITY);
		return " stroke=\"" + hex(c) + "\" stroke-width=\"" + (width == null ? 1 : width.floatValue()) + "\""
			+ (opacity == null ? "" : " stroke-opacity=\"" + opacity + "\"") + " stroke-linejoin=\"round\" stroke-linecap=\"round\"";
	}

	private static String hex(Color c) {
		return String.format("#%06x", new Object[] {new Integer(c.getRGB() & 0xFFFFFF)});
	}

	private static String round(double v) {
		return Double.toString(Math.rint(v * 10) / 10);
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
