/*
 * Stand-in for the map SDK's LinearUnit: a unit of length, known by its abbreviation and its
 * size in meters.
 */
package com.zalberio.unit;

import java.io.Serializable;

public class LinearUnit implements Serializable {

	public static final LinearUnit centimeter = new LinearUnit("cm", 0.01);
	public static final LinearUnit chain = new LinearUnit("ch", 20.1168);
	public static final LinearUnit foot = new LinearUnit("ft", 0.3048);
	public static final LinearUnit inch = new LinearUnit("in", 0.0254);
	public static final LinearUnit kilometer = new LinearUnit("km", 1000.0);
	public static final LinearUnit link = new LinearUnit("li", 0.201168);
	public static final LinearUnit meter = new LinearUnit("m", 1.0);
	public static final LinearUnit mile = new LinearUnit("mi", 1609.344);
	public static final LinearUnit millimeter = new LinearUnit("mm", 0.001);
	public static final LinearUnit nauticalMile = new LinearUnit("nmi", 1852.0);
	public static final LinearUnit rod = new LinearUnit("rd", 5.0292);
	public static final LinearUnit surveyFoot = new LinearUnit("ftUS", 1200.0 / 3937.0);
	public static final LinearUnit yard = new LinearUnit("yd", 0.9144);
	public static final LinearUnit point = new LinearUnit("pt", 0.0254 / 72);

	private static final LinearUnit[] ALL = {centimeter, chain, foot, inch, kilometer, link, meter, mile,
		millimeter, nauticalMile, rod, surveyFoot, yard, point};

	private String m_abbreviation;
	private double m_meters;

	private LinearUnit(String abbreviation, double meters) {
		m_abbreviation = abbreviation;
		m_meters = meters;
	}

	public String getAbbreviation() {
		return m_abbreviation;
	}

	/** Returns value, given in the unit from, in this unit. */
	public double convert(double value, LinearUnit from) {
		return value * from.m_meters / m_meters;
	}

	/** Returns the unit with this abbreviation, or null. */
	public static LinearUnit forAbbreviation(String abbreviation) {
		for (int i = 0; i < ALL.length; i++) {
			if (ALL[i].m_abbreviation.equals(abbreviation)) {
				return ALL[i];
			}
		}
		return null;
	}

	/** Keeps the constants unique through serialization. */
	private Object readResolve() {
		return forAbbreviation(m_abbreviation);
	}

	public String toString() {
		return m_abbreviation;
	}
}
