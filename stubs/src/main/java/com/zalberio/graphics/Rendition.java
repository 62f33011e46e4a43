/*
 * Stand-in for the map SDK's Rendition: the drawing style of a feature or a label, a set of
 * properties with their values. An unset property is null.
 */
package com.zalberio.graphics;

import java.io.Serializable;

public interface Rendition extends Serializable {

	/** A style property, the key of a value in a rendition. */
	public static final class Property implements Serializable {
		private final String m_name;

		Property(String name) {
			m_name = name;
		}

		public String getName() {
			return m_name;
		}

		public String toString() {
			return m_name;
		}
	}

	/** Values of FILTER_EFFECTS. */
	public static final class FilterEffects implements Serializable {
		public static final FilterEffects HALO = new FilterEffects("halo");
		private final String m_name;

		private FilterEffects(String name) {
			m_name = name;
		}

		public String toString() {
			return m_name;
		}

		private Object readResolve() {
			return HALO;
		}
	}

	/** Values of FONT_STYLE. */
	public static final class FontStyle implements Serializable {
		public static final FontStyle NORMAL = new FontStyle("normal");
		public static final FontStyle ITALIC = new FontStyle("italic");
		private final String m_name;

		private FontStyle(String name) {
			m_name = name;
		}

		public String toString() {
			return m_name;
		}

		private Object readResolve() {
			return m_name.equals("italic") ? ITALIC : NORMAL;
		}
	}

	/** Values of SYMBOL_MODE. */
	public static final class SymbolMode implements Serializable {
		public static final SymbolMode IMAGE = new SymbolMode("image");
		private final String m_name;

		private SymbolMode(String name) {
			m_name = name;
		}

		public String toString() {
			return m_name;
		}

		private Object readResolve() {
			return IMAGE;
		}
	}

	/** Fill of regions: a Color. */
	public static final Property FILL = new Property("fill");
	/** Opacity of the fill, a Double from 0 (transparent) to 1. */
	public static final Property FILL_OPACITY = new Property("fill-opacity");
	/** Colour of lines and region borders: a Color. */
	public static final Property STROKE = new Property("stroke");
	/** Width of lines in pixels: an Integer. */
	public static final Property STROKE_WIDTH = new Property("stroke-width");
	/** Opacity of lines, a Double from 0 to 1. */
	public static final Property STROKE_OPACITY = new Property("stroke-opacity");
	/** Colour of point symbols and of label text: a Color. */
	public static final Property SYMBOL_FOREGROUND = new Property("symbol-foreground");
	/** Outline colour of point symbols and halo colour of labels: a Color. */
	public static final Property SYMBOL_BACKGROUND = new Property("symbol-background");
	/** SymbolMode.IMAGE draws points with the image at SYMBOL_URL. */
	public static final Property SYMBOL_MODE = new Property("symbol-mode");
	/** The URL of a point's image, a String. */
	public static final Property SYMBOL_URL = new Property("symbol-url");
	/** An AffineTransform applied to a point's image, in pixels. */
	public static final Property SYMBOL_TRANSFORM = new Property("symbol-transform");
	/** A font family name, a String. */
	public static final Property FONT_FAMILY = new Property("font-family");
	/** A font size, a Distance. */
	public static final Property FONT_SIZE = new Property("font-size");
	/** A font weight, a Number: 1 normal, 2 bold. */
	public static final Property FONT_WEIGHT = new Property("font-weight");
	/** A FontStyle. */
	public static final Property FONT_STYLE = new Property("font-style");
	/** FilterEffects.HALO draws a halo of SYMBOL_BACKGROUND around label text. */
	public static final Property FILTER_EFFECTS = new Property("filter-effects");
	/** An Integer: 1 underlines label text. */
	public static final Property TEXT_DECORATIONS = new Property("text-decorations");

	/** All properties, in the order they are written out. */
	public static final Property[] PROPERTIES = {FILL, FILL_OPACITY, STROKE, STROKE_WIDTH, STROKE_OPACITY,
		SYMBOL_FOREGROUND, SYMBOL_BACKGROUND, SYMBOL_MODE, SYMBOL_URL, SYMBOL_TRANSFORM, FONT_FAMILY, FONT_SIZE,
		FONT_WEIGHT, FONT_STYLE, FILTER_EFFECTS, TEXT_DECORATIONS};

	Object getValue(Property property);

	void setValue(Property property, Object value);

	Number getNumber(Property property);

	Integer getInteger(Property property);

	com.zalberio.unit.Distance getDistance(Property property);

	/** Copies the values set in other over this rendition's. */
	void merge(Rendition other);
}
