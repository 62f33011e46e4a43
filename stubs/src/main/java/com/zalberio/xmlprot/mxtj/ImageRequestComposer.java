/*
 * Stand-in for the map SDK's ImageRequestComposer: a request for an image of a map: the map, the
 * number of colours, the background and the MIME type, and for SVG the event attributes of its
 * layer groups.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.mapj.MapJ;

import java.awt.Color;

public class ImageRequestComposer {

	private MapJ m_map;
	private int m_numColors;
	private Color m_background;
	private String m_mimeType;
	private SvgConditions m_svgConditions = null;

	private ImageRequestComposer(MapJ map, int numColors, Color background, String mimeType) {
		m_map = map;
		m_numColors = numColors;
		m_background = background;
		m_mimeType = mimeType;
	}

	public static ImageRequestComposer create(MapJ map, int numColors, Color background, String mimeType) {
		return new ImageRequestComposer(map, numColors, background, mimeType);
	}

	public MapJ getMapJ() {
		return m_map;
	}

	public int getNumColors() {
		return m_numColors;
	}

	public Color getBackground() {
		return m_background;
	}

	public String getMimeType() {
		return m_mimeType;
	}

	public SvgConditions getSvgConditions() {
		return m_svgConditions;
	}

	public void setSvgConditions(SvgConditions svgConditions) {
		m_svgConditions = svgConditions;
	}
}
