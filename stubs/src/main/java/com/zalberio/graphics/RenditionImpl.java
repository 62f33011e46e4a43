/*
 * Stand-in for the map SDK's RenditionImpl: a rendition held in a map of property values.
 */
package com.zalberio.graphics;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import java.awt.Color;
import java.util.HashMap;

public class RenditionImpl implements Rendition {

	private static final Rendition DEFAULT = new RenditionImpl();

	static {
		DEFAULT.setValue(FILL, new Color(0xE0E0C0));
		DEFAULT.setValue(STROKE, Color.darkGray);
		DEFAULT.setValue(STROKE_WIDTH, new Integer(1));
		DEFAULT.setValue(SYMBOL_FOREGROUND, Color.black);
		DEFAULT.setValue(SYMBOL_BACKGROUND, Color.white);
		DEFAULT.setValue(FONT_FAMILY, "SansSerif");
		DEFAULT.setValue(FONT_SIZE, new Distance(10, LinearUnit.point));
	}

	private HashMap m_values = new HashMap();

	public RenditionImpl() {
	}

	/** The style used where a rendition leaves a property unset. */
	public static Rendition getDefaultRendition() {
		return DEFAULT;
	}

	public Object getValue(Property property) {
		return m_values.get(property.getName());
	}

	public void setValue(Property property, Object value) {
		if (value == null) {
			m_values.remove(property.getName());
		} else {
			m_values.put(property.getName(), value);
		}
	}

	public Number getNumber(Property property) {
		return (Number) getValue(property);
	}

	public Integer getInteger(Property property) {
		Number n = getNumber(property);
		return n == null || n instanceof Integer ? (Integer) n : new Integer(n.intValue());
	}

	public Distance getDistance(Property property) {
		return (Distance) getValue(property);
	}

	public void merge(Rendition other) {
		for (int i = 0; i < PROPERTIES.length; i++) {
			if (other.getValue(PROPERTIES[i]) != null) {
				setValue(PROPERTIES[i], other.getValue(PROPERTIES[i]));
			}
		}
	}
}
