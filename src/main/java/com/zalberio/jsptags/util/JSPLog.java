package com.zalberio.jsptags.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A centralized logging class that all of the JSP tags can use to log 
 * messages, warnings, and errors.
 *
 */
public final class JSPLog {

	private static final String LOG_NAME = "com.zalberio.jsp";

	private static final Log LOG = LogFactory.getLog(LOG_NAME);
	
	/**
	 * Gets a reference to the log object.
	 */
	public static final Log getLog() {
		return LOG;
	}
}
