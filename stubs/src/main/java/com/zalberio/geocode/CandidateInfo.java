/*
 * Stand-in for the geocoding client's candidate: an address of the stand-in's address table with
 * its longitude and latitude. Fields the table leaves out are "".
 */
package com.zalberio.geocode;

public class CandidateInfo {

	private String[] m_fields;
	private double m_longitude;
	private double m_latitude;

	/** fields: firm, street, city, state, postal code, add-on. */
	CandidateInfo(String[] fields, double longitude, double latitude) {
		m_fields = fields;
		m_longitude = longitude;
		m_latitude = latitude;
	}

	public String getFirm() {
		return m_fields[0];
	}

	public String getStreet() {
		return m_fields[1];
	}

	public String getStreet2() {
		return "";
	}

	public String getCity() {
		return m_fields[2];
	}

	public String getCountryDivision() {
		return m_fields[3];
	}

	public String getPostalCode() {
		return m_fields[4];
	}

	public String getPostalAddOnCode() {
		return m_fields[5];
	}

	public String getCountry() {
		return "";
	}

	public double getLongitude() {
		return m_longitude;
	}

	public double getLatitude() {
		return m_latitude;
	}
}
