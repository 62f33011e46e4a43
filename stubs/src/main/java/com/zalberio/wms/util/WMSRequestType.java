/*
 * Stand-in for the map SDK's WMSRequestType: an operation a WMS server offers (GetCapabilities,
 * GetMap, ...) and the formats it answers in.
 */
package com.zalberio.wms.util;

import java.util.List;

public class WMSRequestType {

	private String m_type;
	private List m_formats;

	WMSRequestType(String type, List formats) {
		m_type = type;
		m_formats = formats;
	}

	/** The operation's element name in the capabilities, such as "GetMap". */
	public String getType() {
		return m_type;
	}

	/** The MIME types (Strings) the operation answers in. */
	public List getFormats() {
		return m_formats;
	}
}
