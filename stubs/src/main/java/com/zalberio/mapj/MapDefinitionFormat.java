/*
 * Part of the map SDK stand-in: its own plain text format for geosets and map definitions. One
 * record a line, fields separated by tabs; '#' starts a comment line. A layer's records follow
 * its "layer" line:
 *
 *   coordsys  <PRJ line>                 display coordinate system
 *   units     <abbreviation>             distance units
 *   view      <x> <y> <zoom>             center and zoom (in the units); absent: all layers shown
 *   layer     <name>
 *   table     <name> <PRJ line> <key columns, comma separated or ->
 *   column    <name> <type: 4 integer, 6 decimal, 7 string>
 *   enabled / selectable / autolabel  <true|false>
 *   zoomlayer <true|false> <min> <max>   distances such as "2.0 mi", or -
 *   style     <rendition>                the layer's default rendition
 *   label     <column or -> <zoom> <min> <max> <overlap> <duplicates>
 *   labelstyle <rendition>
 *   feature   <point|polyline|region> <x y,x y,...> <key> <rendition> <label rendition> <attributes...>
 *   theme     ranged <name> <column>      followed by: bin <lower bound> <rendition or -> (last: upper bound and -)
 *   theme     individual <name> <column>  followed by: value <value> <rendition>
 *   theme     selection <name> <rendition> followed by: key <key>
 *   theme     override <name> <rendition>
 *
 * A rendition is name=value pairs joined by ';': colours #rrggbb (#aarrggbb when not opaque),
 * i<integer>, d<decimal>, D<value> <unit>, s<URL-encoded text>, k<constant>,
 * t<affine transform m00,m10,m01,m11,m02,m12>. A key or an untyped value is i<integer>,
 * d<decimal> or s<text>. Text fields escape tab, newline and backslash.
 */
package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

class MapDefinitionFormat {

	private static final String[] GEOMETRY_TYPES = {null, "point", "polyline", "region"};

	private MapDefinitionFormat() {
	}

	/** Reads a map definition into the map, replacing its layers and view. */
	static void read(MapJ map, InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		ArrayList layers = new ArrayList();
		String[] view = null;
		CoordSys coordSys = map.getDisplayCoordSys();
		LinearUnit units = map.getDistanceUnits();
		Layer layer = null;
		String layerName = null;
		ArrayList columns = new ArrayList();
		Theme theme = null;
		Vector breaks = null;
		Vector renditions = null;
		int lineNumber = 0;
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t", -1);
				String key = f[0];
				if (key.equals("coordsys")) {
					coordSys = CoordSys.createFromPRJ(f[1]);
				} else if (key.equals("units")) {
					units = unit(f[1]);
				} else if (key.equals("view")) {
					view = f;
				} else if (key.equals("layer")) {
					if (layer == null && layerName != null) {
						layers.add(makeLayer(layerName, columns));
					}
					layer = null;
					layerName = unescape(f[1]);
					columns.clear();
				} else if (key.equals("table")) {
					columns.add(f);
				} else if (key.equals("column")) {
					columns.add(f);
				} else {
					if (layer == null) {
						layer = makeLayer(layerName, columns);
						layers.add(layer);
					}
					if (key.equals("enabled")) {
						layer.setEnabled(bool(f[1]));
					} else if (key.equals("selectable")) {
						layer.setSelectable(bool(f[1]));
					} else if (key.equals("autolabel")) {
						layer.setAutoLabel(bool(f[1]));
					} else if (key.equals("zoomlayer")) {
						layer.setZoomLayer(bool(f[1]));
						layer.setMinZoom(distance(f[2]));
						layer.setMaxZoom(distance(f[3]));
					} else if (key.equals("style")) {
						layer.m_rendition = rendition(f[1]);
					} else if (key.equals("label")) {
						BaseLabelProperties labels = layer.getLabelProperties();
						labels.m_column = f[1].equals("-") ? null : unescape(f[1]);
						labels.setZoom(bool(f[2]));
						labels.setZoomMin(distance(f[3]));
						labels.setZoomMax(distance(f[4]));
						labels.setOverlapAllowed(bool(f[5]));
						labels.setDuplicationAllowed(bool(f[6]));
					} else if (key.equals("labelstyle")) {
						layer.getLabelProperties().m_rendition = rendition(f[1]);
					} else if (key.equals("feature")) {
						layer.addFeature(feature(f, layer.m_tableInfo));
					} else if (key.equals("theme")) {
						theme = theme(f);
						if (theme instanceof RangedTheme) {
							breaks = ((RangedTheme) theme).getBreaks();
							renditions = ((RangedTheme) theme).getRenditions();
						}
						layer.getThemeList().add(theme);
					} else if (key.equals("bin")) {
						breaks.add(new Double(f[1]));
						if (!f[2].equals("-")) {
							renditions.add(rendition(f[2]));
						}
					} else if (key.equals("value")) {
						((IndividualValueTheme) theme).add(attribute(f[1]), rendition(f[2]));
					} else if (key.equals("key")) {
						((SelectionTheme) theme).getSelection().addKey(new PrimaryKey(attribute(f[1])));
					} else {
						throw new IllegalArgumentException("unknown record " + key);
					}
				}
			}
		} catch (RuntimeException e) {
			throw new IOException("Map definition line " + lineNumber + ": " + e, e);
		}
		if (layer == null && layerName != null) {
			layers.add(makeLayer(layerName, columns));
		}
		map.getLayers().clear();
		for (int i = 0; i < layers.size(); i++) {
			map.getLayers().add((Layer) layers.get(i), i);
		}
		map.setDisplayCoordSys(coordSys);
		map.setDistanceUnits(units);
		if (view != null) {
			map.setCenter(new DoublePoint(Double.parseDouble(view[1]), Double.parseDouble(view[2])));
			map.setZoom(Double.parseDouble(view[3]));
		} else {
			DoubleRect all = new DoubleRect();
			for (int i = 0; i < layers.size(); i++) {
				java.util.List features = ((Layer) layers.get(i)).getFeatureList();
				for (int j = 0; j < features.size(); j++) {
					all.merge(((Feature) features.get(j)).getGeometry().getBounds());
				}
			}
			map.setBounds(all);
		}
	}

	private static Layer makeLayer(String name, ArrayList records) {
		String tableName = name;
		CoordSys coordSys = MapJ.LONG_LAT;
		int[] keys = new int[0];
		ArrayList names = new ArrayList();
		ArrayList types = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			String[] f = (String[]) records.get(i);
			if (f[0].equals("table")) {
				tableName = unescape(f[1]);
				coordSys = CoordSys.createFromPRJ(f[2]);
				if (!f[3].equals("-")) {
					String[] k = f[3].split(",");
					keys = new int[k.length];
					for (int j = 0; j < k.length; j++) {
						keys[j] = Integer.parseInt(k[j]);
					}
				}
			} else {
				names.add(unescape(f[1]));
				types.add(new Integer(f[2]));
			}
		}
		int[] t = new int[types.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = ((Integer) types.get(i)).intValue();
		}
		return new Layer(name, new TableInfoImpl(tableName, coordSys, (String[]) names.toArray(new String[0]), t, t.length, keys, true));
	}

	private static Feature feature(String[] f, TableInfo table) {
		int type = java.util.Arrays.asList(GEOMETRY_TYPES).indexOf(f[1]);
		String[] pairs = f[2].trim().split(",");
		double[] xy = new double[pairs.length * 2];
		for (int i = 0; i < pairs.length; i++) {
			String[] p = pairs[i].trim().split(" +");
			xy[2 * i] = Double.parseDouble(p[0]);
			xy[2 * i + 1] = Double.parseDouble(p[1]);
		}
		Attribute[] attributes = new Attribute[table.getColumnCount()];
		for (int i = 0; i < attributes.length; i++) {
			String value = 6 + i < f.length ? unescape(f[6 + i]) : "";
			switch (table.getColumnType(i)) {
				case TableInfo.INTEGER:
					attributes[i] = new Attribute(value.length() == 0 ? 0 : Integer.parseInt(value));
					break;
				case TableInfo.DECIMAL:
					attributes[i] = new Attribute(value.length() == 0 ? 0 : Double.parseDouble(value));
					break;
				default:
					attributes[i] = new Attribute(value);
			}
		}
		PrimaryKey key = f[3].equals("-") ? null : new PrimaryKey(attribute(f[3]));
		return new Feature(new Geometry(type, xy), f[4].equals("-") ? null : rendition(f[4]),
			f[5].equals("-") ? null : rendition(f[5]), attributes, key);
	}

	private static Theme theme(String[] f) {
		String name = unescape(f[2]);
		if (f[1].equals("ranged")) {
			return new RangedTheme(unescape(f[3]), new Vector(), new Vector(), name);
		} else if (f[1].equals("individual")) {
			return new IndividualValueTheme(unescape(f[3]), name);
		} else if (f[1].equals("selection")) {
			SelectionTheme theme = new SelectionTheme(name);
			theme.setRendition(rendition(f[3]));
			return theme;
		} else if (f[1].equals("override")) {
			return new OverrideTheme(rendition(f[3]), name);
		}
		throw new IllegalArgumentException("unknown theme " + f[1]);
	}

	/** Writes the map's view and layers as a map definition. */
	static void write(MapJ map, OutputStream out) throws IOException {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
		w.println("# map definition");
		w.println("coordsys\t" + map.getDisplayCoordSys().getPRJ());
		w.println("units\t" + map.getDistanceUnits().getAbbreviation());
		w.println("view\t" + map.getCenter().x + "\t" + map.getCenter().y + "\t" + map.getZoom());
		for (int i = 0; i < map.getLayers().size(); i++) {
			Layer layer = (Layer) map.getLayers().get(i);
			TableInfoImpl table = layer.m_tableInfo;
			w.println("layer\t" + escape(layer.getName()));
			StringBuffer keys = new StringBuffer();
			for (int k = 0; k < table.getKeyColumns().length; k++) {
				keys.append(k == 0 ? "" : ",").append(table.getKeyColumns()[k]);
			}
			w.println("table\t" + escape(table.getTableName()) + "\t" + table.getCoordSys().getPRJ() + "\t"
				+ (keys.length() == 0 ? "-" : keys.toString()));
			for (int c = 0; c < table.getColumnCount(); c++) {
				w.println("column\t" + escape(table.getColumnName(c)) + "\t" + table.getColumnType(c));
			}
			w.println("enabled\t" + layer.isEnabled());
			w.println("selectable\t" + layer.isSelectable());
			w.println("autolabel\t" + layer.isAutoLabel());
			w.println("zoomlayer\t" + layer.isZoomLayer() + "\t" + text(layer.getMinZoom()) + "\t" + text(layer.getMaxZoom()));
			w.println("style\t" + text(layer.getRendition()));
			BaseLabelProperties labels = layer.getLabelProperties();
			w.println("label\t" + (labels.m_column == null ? "-" : escape(labels.m_column.toString())) + "\t" + labels.isZoom()
				+ "\t" + text(labels.getDistanceMin()) + "\t" + text(labels.getDistanceMax()) + "\t"
				+ labels.isOverlapAllowed() + "\t" + labels.isDuplicationAllowed());
			w.println("labelstyle\t" + text(labels.getRendition()));
			for (int t = 0; t < layer.getThemeList().size(); t++) {
				writeTheme(w, layer.getThemeList().elementAt(t));
			}
			for (int j = 0; j < layer.getFeatureList().size(); j++) {
				Feature f = (Feature) layer.getFeatureList().get(j);
				StringBuffer line = new StringBuffer("feature\t");
				line.append(GEOMETRY_TYPES[f.getGeometry().getType()]).append('\t');
				double[] xy = f.getGeometry().getPoints();
				for (int p = 0; p + 1 < xy.length; p += 2) {
					line.append(p == 0 ? "" : ",").append(xy[p]).append(' ').append(xy[p + 1]);
				}
				line.append('\t').append(text(f.getPrimaryKey().getAttribute()));
				line.append('\t').append(text(f.getRendition()));
				line.append('\t').append(f.getLabelRendition() == null ? "-" : text(f.getLabelRendition()));
				for (int a = 0; a < f.getAttributeCount(); a++) {
					line.append('\t').append(escape(f.getAttribute(a).getString()));
				}
				w.println(line);
			}
		}
		w.flush();
		if (w.checkError()) {
			throw new IOException("Could not write the map definition");
		}
	}

	private static void writeTheme(PrintWriter w, Theme theme) {
		String name = escape(theme.getName());
		if (theme instanceof RangedTheme) {
			RangedTheme ranged = (RangedTheme) theme;
			w.println("theme\tranged\t" + name + "\t" + escape(ranged.getColumn()));
			for (int i = 0; i < ranged.getBreaks().size(); i++) {
				w.println("bin\t" + ranged.getBreaks().get(i) + "\t"
					+ (i < ranged.getRenditions().size() ? text((Rendition) ranged.getRenditions().get(i)) : "-"));
			}
		} else if (theme instanceof IndividualValueTheme) {
			IndividualValueTheme individual = (IndividualValueTheme) theme;
			w.println("theme\tindividual\t" + name + "\t" + escape(individual.getColumn()));
			for (int i = 0; i < individual.getBinCount(); i++) {
				w.println("value\t" + text(individual.getValue(i)) + "\t" + text(individual.getBinRendition(i)));
			}
		} else if (theme instanceof SelectionTheme) {
			SelectionTheme selection = (SelectionTheme) theme;
			w.println("theme\tselection\t" + name + "\t" + text(selection.getRendition()));
			PrimaryKey[] keys = selection.getSelection().getPrimaryKeys();
			for (int i = 0; i < keys.length; i++) {
				w.println("key\t" + text(keys[i].getAttribute()));
			}
		} else if (theme instanceof OverrideTheme) {
			w.println("theme\toverride\t" + name + "\t" + text(theme.getBinRendition(0)));
		}
	}

	private static boolean bool(String s) {
		return Boolean.valueOf(s.trim()).booleanValue();
	}

	private static LinearUnit unit(String abbreviation) {
		LinearUnit unit = LinearUnit.forAbbreviation(abbreviation.trim());
		if (unit == null) {
			throw new IllegalArgumentException("unknown unit " + abbreviation);
		}
		return unit;
	}

	private static Distance distance(String s) {
		if (s.trim().equals("-")) {
			return null;
		}
		int space = s.trim().indexOf(' ');
		return new Distance(Double.parseDouble(s.trim().substring(0, space)), unit(s.trim().substring(space + 1)));
	}

	private static String text(Distance d) {
		return d == null ? "-" : d.getScalarValue() + " " + d.getLinearUnit().getAbbreviation();
	}

	private static Attribute attribute(String s) {
		char type = s.charAt(0);
		String value = unescape(s.substring(1));
		if (type == 'i') {
			return new Attribute(Integer.parseInt(value));
		} else if (type == 'd') {
			return new Attribute(Double.parseDouble(value));
		}
		return new Attribute(value);
	}

	private static String text(Attribute a) {
		Object v = a.getValue();
		return (v instanceof Integer ? "i" : v instanceof Number ? "d" : "s") + escape(a.getString());
	}

	static Rendition rendition(String s) {
		Rendition r = new RenditionImpl();
		if (s.trim().length() == 0 || s.trim().equals("-")) {
			return r;
		}
		String[] pairs = s.split(";");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			String name = pairs[i].substring(0, eq).trim();
			String v = pairs[i].substring(eq + 1);
			Rendition.Property property = null;
			for (int j = 0; j < Rendition.PROPERTIES.length; j++) {
				if (Rendition.PROPERTIES[j].getName().equals(name)) {
					property = Rendition.PROPERTIES[j];
				}
			}
			if (property == null) {
				throw new IllegalArgumentException("unknown rendition property " + name);
			}
			r.setValue(property, value(v));
		}
		return r;
	}

	private static Object value(String v) {
		char type = v.charAt(0);
		String rest = v.substring(1);
		switch (type) {
			case '#':
				long argb = Long.parseLong(rest, 16);
				return rest.length() > 6 ? new Color((int) argb, true) : new Color((int) argb);
			case 'i':
				return new Integer(rest);
			case 'd':
				return new Double(rest);
			case 'D':
				return distance(rest);
			case 's':
				try {
					return URLDecoder.decode(rest, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			case 'k':
				if (rest.equals("halo")) {
					return Rendition.FilterEffects.HALO;
				} else if (rest.equals("image")) {
					return Rendition.SymbolMode.IMAGE;
				}
				return rest.equals("italic") ? Rendition.FontStyle.ITALIC : Rendition.FontStyle.NORMAL;
			case 't':
				String[] m = rest.split(",");
				double[] matrix = new double[6];
				for (int i = 0; i < 6; i++) {
					matrix[i] = Double.parseDouble(m[i]);
				}
				return new AffineTransform(matrix);
		}
		throw new IllegalArgumentException("unknown rendition value " + v);
	}

	static String text(Rendition r) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Rendition.PROPERTIES.length; i++) {
			Object v = r.getValue(Rendition.PROPERTIES[i]);
			String s = null;
			if (v instanceof Color) {
				Color c = (Color) v;
				s = c.getAlpha() == 255 ? String.format("#%06x", new Object[] {new Integer(c.getRGB() & 0xFFFFFF)})
					: String.format("#%08x", new Object[] {new Integer(c.getRGB())});
			} else if (v instanceof Integer) {
				s = "i" + v;
			} else if (v instanceof Number) {
				s = "d" + ((Number) v).doubleValue();
			} else if (v instanceof Distance) {
				s = "D" + text((Distance) v);
			} else if (v instanceof String) {
				try {
					s = "s" + URLEncoder.encode((String) v, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			} else if (v instanceof AffineTransform) {
				double[] m = new double[6];
				((AffineTransform) v).getMatrix(m);
				s = "t" + m[0] + "," + m[1] + "," + m[2] + "," + m[3] + "," + m[4] + "," + m[5];
			} else if (v != null && !(v instanceof Rendition)) {
				s = "k" + v;
			}
			if (s != null) {
				sb.append(sb.length() == 0 ? "" : ";").append(Rendition.PROPERTIES[i].getName()).append('=').append(s);
			}
		}
		return sb.length() == 0 ? "-" : sb.toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "");
	}

	private static String unescape(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				sb.append(c == 't' ? '\t' : c == 'n' ? '\n' : c);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
