/*
 * Stand-in for the map SDK's SRSDoubleRect: a rectangle tagged with the SRS its numbers are in.
 */
package com.zalberio.wms.util;

import com.zalberio.util.DoubleRect;

public class SRSDoubleRect extends DoubleRect {

	private String m_srs;

	/** An empty box in the SRS. */
	public SRSDoubleRect(String srs) {
		m_srs = srs;
	}

	public String getSRS() {
		return m_srs;
	}
}
