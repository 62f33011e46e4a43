/*
 * Stand-in for the map SDK's ThemeList: the themes of a layer, the first one on top.
 */
package com.zalberio.theme;

import java.util.ArrayList;

public class ThemeList {

	private ArrayList m_themes = new ArrayList();

	public int size() {
		return m_themes.size();
	}

	public Theme elementAt(int index) {
		return (Theme) m_themes.get(index);
	}

	/** The theme with this name, or null. */
	public Theme getTheme(String name) {
		for (int i = 0; i < m_themes.size(); i++) {
			if (elementAt(i).getName().equals(name)) {
				return elementAt(i);
			}
		}
		return null;
	}

	public void insert(Theme theme, int index) {
		m_themes.add(index, theme);
	}

	public void add(Theme theme) {
		m_themes.add(theme);
	}

	public void remove(Object theme) {
		m_themes.remove(theme);
	}
}
