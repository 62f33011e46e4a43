/*
 * Stand-in for the geocoding client's TCP connection: keeps the host and port; nothing is sent.
 */
package com.zalberio.geocode;

public class TcpCommunicator implements ServerCommunicator {

	private String m_host;
	private int m_port;

	public TcpCommunicator(String host, int port) {
		m_host = host;
		m_port = port;
	}
}
