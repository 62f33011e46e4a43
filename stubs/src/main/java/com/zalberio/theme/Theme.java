/*
 * Stand-in for the map SDK's Theme: a named rule that gives some features of a layer their
 * rendition, and the bins that its legend shows.
 */
package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.ThemeLegend;

public abstract class Theme {

	private String m_name;
	private ThemeLegend m_legend = null;

	protected Theme(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	/** The legend made for this theme, or null. */
	public ThemeLegend getLegend() {
		return m_legend;
	}

	/** Makes, keeps and returns a legend listing the theme's bins. */
	public ThemeLegend createDefaultLegend(Object options) {
		m_legend = new ThemeLegend(this);
		return m_legend;
	}

	/** The rendition this theme gives the feature, or null when it does not style it. */
	public abstract Rendition getRendition(Feature feature, TableInfo tableInfo);

	public abstract int getBinCount();

	public abstract String getBinLabel(int bin);

	public abstract Rendition getBinRendition(int bin);
}
