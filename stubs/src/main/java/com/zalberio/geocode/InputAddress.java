/*
 * Stand-in for the geocoding client's input address: the fields to match, "" for a field not
 * given.
 */
package com.zalberio.geocode;

public class InputAddress {

	String m_firm;
	String m_street;
	String m_street2;
	String m_city;
	String m_countrySubdivision;
	String m_postalCode;
	String m_postalAddOnCode;

	/** A postal code (and add-on) alone. */
	public InputAddress(String postalCode, String postalAddOnCode) {
		this("", "", "", "", "", postalCode, postalAddOnCode);
	}

	public InputAddress(String firm, String street, String street2, String city, String countrySubdivision,
		String postalCode, String postalAddOnCode) {
		m_firm = text(firm);
		m_street = text(street);
		m_street2 = text(street2);
		m_city = text(city);
		m_countrySubdivision = text(countrySubdivision);
		m_postalCode = text(postalCode);
		m_postalAddOnCode = text(postalAddOnCode);
	}

	private static String text(String s) {
		return s == null ? "" : s.trim();
	}
}
