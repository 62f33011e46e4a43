/*
 * Stand-in for the map SDK's FileUtilities: finds files on the classpath.
 */
package com.zalberio.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileUtilities {

	private FileUtilities() {
	}

	/** The named resource, or null when it is not on the classpath. */
	public static URL getFileAsURL(String name) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(name);
		return url != null ? url : FileUtilities.class.getClassLoader().getResource(name);
	}

	public static InputStream getFileAsStream(String name) throws IOException {
		URL url = getFileAsURL(name);
		return url == null ? null : url.openStream();
	}
}
