/*
 * Stand-in for the geocoding client's HTTP connection: keeps the servlet URL (which must be a
 * well-formed URL); nothing is sent.
 */
package com.zalberio.geocode;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpCommunicator implements ServerCommunicator {

	private String m_url;

	public HttpCommunicator(String url) throws MalformedURLException {
		new URL(url);
		m_url = url;
	}
}
