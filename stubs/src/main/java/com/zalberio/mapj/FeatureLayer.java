/*
 * Stand-in for the map SDK's FeatureLayer: a layer whose table rows are features, held in
 * memory, with its default rendition, its themes and its label settings.
 */
package com.zalberio.mapj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.util.ListFeatureSet;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.theme.ThemeList;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeatureLayer extends DataLayer {

	/** How near, in pixels, a point or a line must be to a searched point. */
	private static final double SEARCH_PIXELS = 4;

	TableInfoImpl m_tableInfo;
	ArrayList m_features;
	Rendition m_rendition;
	BaseLabelProperties m_labels;
	ThemeList m_themes;
	boolean m_selectable = true;
	boolean m_autoLabel = false;
	int m_lastKey = 0;

	FeatureLayer(String name, TableInfoImpl tableInfo) {
		super(name);
		m_tableInfo = tableInfo;
		m_features = new ArrayList();
		m_rendition = new RenditionImpl();
		m_labels = new BaseLabelProperties();
		m_themes = new ThemeList();
	}

	/** A layer that shares the other's table, themes and label settings. */
	FeatureLayer(FeatureLayer other) {
		super(other.m_name);
		m_enabled = other.m_enabled;
		m_zoomLayer = other.m_zoomLayer;
		m_minZoom = other.m_minZoom;
		m_maxZoom = other.m_maxZoom;
		m_map = other.m_map;
		m_tableInfo = other.m_tableInfo;
		m_features = other.m_features;
		m_rendition = other.m_rendition;
		m_labels = other.m_labels;
		m_themes = other.m_themes;
		m_selectable = other.m_selectable;
		m_autoLabel = other.m_autoLabel;
		m_lastKey = other.m_lastKey;
	}

	public TableInfo getTableInfo() {
		return m_tableInfo;
	}

	public ThemeList getThemeList() {
		return m_themes;
	}

	public BaseLabelProperties getLabelProperties() {
		return m_labels;
	}

	/** The layer's default rendition, live. */
	public Rendition getRendition() {
		return m_rendition;
	}

	public boolean isSelectable() {
		return m_selectable;
	}

	public void setSelectable(boolean selectable) {
		m_selectable = selectable;
	}

	public boolean isAutoLabel() {
		return m_autoLabel;
	}

	public void setAutoLabel(boolean autoLabel) {
		m_autoLabel = autoLabel;
	}

	/** The stored features, with all their attributes, in table order. */
	public List getFeatureList() {
		return m_features;
	}

	/** Adds a feature; one without a key gets the next row number. */
	public void addFeature(Feature feature) {
		if (feature.getPrimaryKey() == null) {
			feature = new Feature(feature.getGeometry(), feature.getRendition(), feature.getLabelRendition(),
				attributes(feature), new PrimaryKey(new Attribute(m_lastKey + 1)));
		}
		Object key = feature.getPrimaryKey().getAttribute().getValue();
		if (key instanceof Integer) {
			m_lastKey = Math.max(m_lastKey, ((Integer) key).intValue());
		}
		m_features.add(feature);
	}

	private static Attribute[] attributes(Feature f) {
		Attribute[] a = new Attribute[f.getAttributeCount()];
		for (int i = 0; i < a.length; i++) {
			a[i] = f.getAttribute(i);
		}
		return a;
	}

	/** Every feature, with the named columns (all columns for null) as attributes. */
	public FeatureSet searchAll(List columns, QueryParams params) {
		return result(m_features, columns);
	}

	/** The features at or under the point, given in numeric coordinates. */
	public FeatureSet searchAtPoint(List columns, DoublePoint point, QueryParams params) {
		double tolerance = 0;
		if (m_map != null) {
			tolerance = SEARCH_PIXELS * m_map.getBounds().width() / m_map.getDeviceBounds().width();
		}
		ArrayList found = new ArrayList();
		for (int i = 0; i < m_features.size(); i++) {
			Feature f = (Feature) m_features.get(i);
			if (f.getGeometry() != null && hits(f.getGeometry(), point, tolerance)) {
				found.add(f);
			}
		}
		return result(found, columns);
	}

	/** The sorted numeric values of a column, which Bucketer divides into ranges. */
	public double[] fetchColumnStatistics(String column) {
		int c = m_tableInfo.getColumnIndex(column);
		if (c < 0) {
			throw new IllegalArgumentException("No column " + column + " in " + m_name);
		}
		double[] values = new double[m_features.size()];
		int n = 0;
		for (int i = 0; i < m_features.size(); i++) {
			double v = ((Feature) m_features.get(i)).getAttribute(c).getDouble();
			if (!Double.isNaN(v)) {
				values[n++] = v;
			}
		}
		values = Arrays.copyOf(values, n);
		Arrays.sort(values);
		return values;
	}

	/** A feature set of the given features, each with the named columns only. */
	FeatureSet result(List features, List columns) {
		int[] indexes = new int[columns == null ? m_tableInfo.getColumnCount() : columns.size()];
		String[] names = new String[indexes.length];
		int[] types = new int[indexes.length];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = columns == null ? i : m_tableInfo.getColumnIndex((String) columns.get(i));
			if (indexes[i] < 0) {
				throw new IllegalArgumentException("No column " + columns.get(i) + " in " + m_name);
			}
			names[i] = m_tableInfo.getColumnName(indexes[i]);
			types[i] = m_tableInfo.getColumnType(indexes[i]);
		}
		ArrayList selected = new ArrayList();
		for (int i = 0; i < features.size(); i++) {
			selected.add(((Feature) features.get(i)).select(indexes));
		}
		TableInfoImpl info = new TableInfoImpl(m_tableInfo.getTableName(), m_tableInfo.getCoordSys(), names, types,
			names.length, new int[0], false);
		return new ListFeatureSet(selected, info, m_rendition);
	}

	/** Whether the geometry lies within tolerance of the point, or holds it. */
	static boolean hits(Geometry g, DoublePoint p, double tolerance) {
		double[] xy = g.getPoints();
		if (g.getType() == Geometry.POINT) {
			return Math.hypot(xy[0] - p.x, xy[1] - p.y) <= tolerance;
		}
		int n = xy.length / 2;
		boolean inside = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = xy[2 * i], yi = xy[2 * i + 1], xj = xy[2 * j], yj = xy[2 * j + 1];
			if (i > 0 || g.getType() == Geometry.REGION) {
				if (segmentDistance(p, xj, yj, xi, yi) <= tolerance) {
					return true;
				}
				if ((yi > p.y) != (yj > p.y) && p.x < (xj - xi) * (p.y - yi) / (yj - yi) + xi) {
					inside = !inside;
				}
			}
		}
		return g.getType() == Geometry.REGION && inside;
	}

	private static double segmentDistance(DoublePoint p, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - x1) * dx + (p.y - y1) * dy) / len));
		return Math.hypot(x1 + t * dx - p.x, y1 + t * dy - p.y);
	}
}
