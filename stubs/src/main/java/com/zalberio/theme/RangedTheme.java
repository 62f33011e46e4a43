/*
 * Stand-in for the map SDK's RangedTheme: gives each feature the rendition of the range its
 * value in one numeric column falls into. The breakpoints are the ranges' bounds, one more than
 * the renditions.
 */
package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

import java.util.Vector;

public class RangedTheme extends Theme {

	private String m_column;
	private Vector m_breaks;
	private Vector m_renditions;

	public RangedTheme(String column, Vector breaks, Vector renditions, String description) {
		super(description);
		m_column = column;
		m_breaks = breaks;
		m_renditions = renditions;
	}

	public String getColumn() {
		return m_column;
	}

	public Vector getBreaks() {
		return m_breaks;
	}

	public Vector getRenditions() {
		return m_renditions;
	}

	public Rendition getRendition(Feature feature, TableInfo tableInfo) {
		int column = tableInfo.getColumnIndex(m_column);
		if (column < 0 || m_renditions.isEmpty()) {
			return null;
		}
		double value = feature.getAttribute(column).getDouble();
		if (Double.isNaN(value)) {
			return null;
		}
		int bin = 0;
		while (bin + 1 < m_renditions.size() && bin + 1 < m_breaks.size()
			&& value >= ((Number) m_breaks.get(bin + 1)).doubleValue()) {
			bin++;
		}
		return (Rendition) m_renditions.get(bin);
	}

	public int getBinCount() {
		return m_renditions.size();
	}

	public String getBinLabel(int bin) {
		String low = bin < m_breaks.size() ? format((Number) m_breaks.get(bin)) : "";
		String high = bin + 1 < m_breaks.size() ? format((Number) m_breaks.get(bin + 1)) : "";
		return low + " to " + high;
	}

	private static String format(Number n) {
		double d = n.doubleValue();
		return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(Math.rint(d * 100) / 100);
	}

	public Rendition getBinRendition(int bin) {
		return (Rendition) m_renditions.get(bin);
	}
}
