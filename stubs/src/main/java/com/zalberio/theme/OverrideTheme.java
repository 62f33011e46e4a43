/*
 * Stand-in for the map SDK's OverrideTheme: draws every feature of its layer in one rendition.
 */
package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;

public class OverrideTheme extends Theme {

	private Rendition m_rendition;

	public OverrideTheme(Rendition rendition, String name) {
		super(name);
		m_rendition = rendition;
	}

	public Rendition getRendition(Feature feature, TableInfo tableInfo) {
		return m_rendition;
	}

	public int getBinCount() {
		return 1;
	}

	public String getBinLabel(int bin) {
		return getName();
	}

	public Rendition getBinRendition(int bin) {
		return m_rendition;
	}
}
