/*
 * Stand-in for the map SDK's IndividualValueTheme: gives each feature the rendition set for its
 * value in one column.
 */
package com.zalberio.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

import java.util.ArrayList;

public class IndividualValueTheme extends Theme {

	private String m_column;
	private ArrayList m_values = new ArrayList();
	private ArrayList m_renditions = new ArrayList();

	public IndividualValueTheme(String column, String description) {
		super(description);
		m_column = column;
	}

	public String getColumn() {
		return m_column;
	}

	public void add(Attribute value, Rendition rendition) {
		m_values.add(value);
		m_renditions.add(rendition);
	}

	public void remove(Attribute value) {
		int i = m_values.indexOf(value);
		if (i >= 0) {
			m_values.remove(i);
			m_renditions.remove(i);
		}
	}

	public Attribute getValue(int bin) {
		return (Attribute) m_values.get(bin);
	}

	public Rendition getRendition(Feature feature, TableInfo tableInfo) {
		int column = tableInfo.getColumnIndex(m_column);
		int i = column < 0 ? -1 : m_values.indexOf(feature.getAttribute(column));
		return i < 0 ? null : (Rendition) m_renditions.get(i);
	}

	public int getBinCount() {
		return m_values.size();
	}

	public String getBinLabel(int bin) {
		return getValue(bin).getString();
	}

	public Rendition getBinRendition(int bin) {
		return (Rendition) m_renditions.get(bin);
	}
}
