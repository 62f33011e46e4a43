/*
 * Stand-in for the map SDK's SelectionTheme: draws the features of its selection in its
 * highlight rendition.
 */
package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.Selection;

public class SelectionTheme extends Theme {

	private Rendition m_rendition = new RenditionImpl();
	private Selection m_selection = new Selection();

	public SelectionTheme(String name) {
		super(name);
	}

	public Rendition getRendition() {
		return m_rendition;
	}

	public void setRendition(Rendition rendition) {
		m_rendition = rendition;
	}

	public Selection getSelection() {
		return m_selection;
	}

	public void setSelection(Selection selection) {
		m_selection = selection;
	}

	public Rendition getRendition(Feature feature, TableInfo tableInfo) {
		return m_selection.contains(feature) ? m_rendition : null;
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
