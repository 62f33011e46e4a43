/*
 * Stand-in for the map SDK's WMSException: a WMS request that can't be made.
 */
package com.zalberio.wms.util;

public class WMSException extends Exception {

	public WMSException(String message) {
		super(message);
	}
}
