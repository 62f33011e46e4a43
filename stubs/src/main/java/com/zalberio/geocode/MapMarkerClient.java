/*
 * Stand-in for the geocoding client: matches the given address fields against the stand-in's
 * address table (com/zalberio/geocode/addresses.txt on the classpath: addresses and street
 * intersections on the streets of the shipped Elmvale map, with their longitude and latitude) in
 * this process. The server communicator is kept; nothing is sent.
 *
 * Each field given must match: the street with its house number (without one it matches every
 * number on that street; "A St & B Ave" matches an intersection when the preferences allow), the
 * city, state, postal code and add-on exactly, the firm as a part of the name, case aside.
 * Nothing matched gives return code 1, nothing given return code 2.
 */
package com.zalberio.geocode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapMarkerClient {

	private static final String TABLE = "com/zalberio/geocode/addresses.txt";
	private static final String[] ABBREVIATIONS = {"street", "st", "avenue", "ave", "road", "rd", "lane", "ln"};

	private static ArrayList s_table = null;

	private ServerCommunicator m_communicator = null;
	private GeocodingPreferences m_preferences = new GeocodingPreferences();

	public MapMarkerClient() {
	}

	public void setServerCommunicator(ServerCommunicator communicator) {
		m_communicator = communicator;
	}

	public GeocodingPreferences getGeocodingPreferences() {
		return m_preferences;
	}

	/** A one-line address: lastLine holds the city, state and postal code. */
	public ReturnResult geocodeAddress(String firm, String street, String lastLine) throws MapMarkerException, IOException {
		return match(new InputAddress(firm, street, "", "", "", "", ""), lastLine == null ? "" : lastLine);
	}

	public ReturnResult geocodeAddress(String firm, String street, String street2, String city, String countrySubdivision,
		String postalCode, String postalAddOnCode) throws MapMarkerException, IOException {
		return match(new InputAddress(firm, street, street2, city, countrySubdivision, postalCode, postalAddOnCode), "");
	}

	public ReturnResult geocodeAddress(InputAddress address) throws MapMarkerException, IOException {
		return match(address, "");
	}

	private ReturnResult match(InputAddress a, String lastLine) throws MapMarkerException, IOException {
		if (m_communicator == null) {
			throw new MapMarkerException("No geocoding server is set.");
		}
		String[] words = lastLine.trim().toLowerCase().split("[\\s,-]+");
		if ((a.m_firm + a.m_street + a.m_city + a.m_countrySubdivision + a.m_postalCode + a.m_postalAddOnCode + lastLine).trim().length() == 0) {
			return new ReturnResult(2, "No address was given.", new CandidateInfo[0]);
		}
		String street = normal(a.m_street);
		List table = table();
		ArrayList found = new ArrayList();
		for (int i = 0; i < table.size(); i++) {
			CandidateInfo c = (CandidateInfo) table.get(i);
			String have = normal(c.getStreet());
			boolean streetMatches = street.length() == 0 || (street.indexOf('&') < 0
				? have.equals(street) || have.replaceFirst("^\\d+ ", "").equals(street)
				: m_preferences.isMatchIntersections() && have.equals(street));
			String lastLineFields = (" " + c.getCity() + " " + c.getCountryDivision() + " " + c.getPostalCode() + " " + c.getPostalAddOnCode() + " ").toLowerCase();
			boolean lastLineMatches = true;
			for (int w = 0; w < words.length; w++) {
				lastLineMatches &= words[w].length() == 0 || lastLineFields.indexOf(" " + words[w] + " ") >= 0;
			}
			if (streetMatches && lastLineMatches && c.getFirm().toLowerCase().indexOf(a.m_firm.toLowerCase()) >= 0
				&& same(c.getCity(), a.m_city) && same(c.getCountryDivision(), a.m_countrySubdivision)
				&& same(c.getPostalCode(), a.m_postalCode) && same(c.getPostalAddOnCode(), a.m_postalAddOnCode)) {
				found.add(c);
			}
		}
		if (found.isEmpty()) {
			return new ReturnResult(1, "No address matches the fields given.", new CandidateInfo[0]);
		}
		return new ReturnResult(0, found.size() + " candidate(s) found.", (CandidateInfo[]) found.toArray(new CandidateInfo[found.size()]));
	}

	private static boolean same(String have, String wanted) {
		return wanted.length() == 0 || have.equalsIgnoreCase(wanted);
	}

	/** A street in one spelling: lower case, abbreviated, the names of an intersection sorted. */
	private static String normal(String street) {
		String s = (" " + street.toLowerCase().replace('.', ' ').replace("&", " & ") + " ").replaceAll("\\s+", " ").replace(" and ", " & ");
		for (int i = 0; i < ABBREVIATIONS.length; i += 2) {
			s = s.replace(" " + ABBREVIATIONS[i] + " ", " " + ABBREVIATIONS[i + 1] + " ");
		}
		String[] names = s.split("&");
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i].trim();
		}
		Arrays.sort(names);
		StringBuffer buf = new StringBuffer(names[0]);
		for (int i = 1; i < names.length; i++) {
			buf.append(" & ").append(names[i]);
		}
		return buf.toString();
	}

	/** The address table: firm, street, city, state, postal code, add-on, longitude, latitude. */
	private static synchronized List table() throws IOException {
		if (s_table == null) {
			InputStream in = MapMarkerClient.class.getClassLoader().getResourceAsStream(TABLE);
			if (in == null) {
				throw new IOException("No address table " + TABLE + " on the classpath");
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			ArrayList rows = new ArrayList();
			for (String line; (line = reader.readLine()) != null;) {
				if (line.length() > 0 && !line.startsWith("#")) {
					String[] f = line.split("\t", -1);
					rows.add(new CandidateInfo(Arrays.copyOf(f, 6), Double.parseDouble(f[6]), Double.parseDouble(f[7])));
				}
			}
			reader.close();
			s_table = rows;
		}
		return s_table;
	}
}
