/*
 * Stand-in for the map SDK's SvgConditions: the event attributes (name to script call) that an
 * SVG map puts on its layers.
 */
package com.zalberio.xmlprot.mxtj;

import java.util.Map;
import java.util.TreeMap;

public class SvgConditions {

	private Map m_attributes;

	public SvgConditions(Map attributes) {
		m_attributes = new TreeMap(attributes);
	}

	public Map getAttributes() {
		return m_attributes;
	}
}
