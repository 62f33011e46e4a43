/*
 * Checks that ExtensionFileFilter matches file names by extension regardless of case. It also
 * checks that the third constructor argument decides whether directories pass, while the
 * two-argument form lets them through, and that the filter survives writing to and reading from a
 * JDOM element.
 */
package com.zalberio.mjm.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.jdom.Element;
import org.junit.Test;

public class ExtensionFileFilterTest {

	@Test
	public void acceptsByExtensionAndDirectoriesWhenAsked() {
		// Relies on a `src` directory in the working directory.
		File dir = new File("src");
		ExtensionFileFilter maps = new ExtensionFileFilter(new String[] {".mdf", ".gst"}, "Maps", false);
		// Upper-case .GST still matches .gst.
		assertTrue(maps.accept(new File("town.GST")));
		assertFalse(maps.accept(new File("town.txt")));
		assertFalse(maps.accept(dir));
		assertTrue(new ExtensionFileFilter(new String[] {".mdf"}, "Maps").accept(dir));
	}

	@Test
	public void roundTripsThroughXml() throws Exception {
		Element xml = new ExtensionFileFilter(new String[] {".mdf", ".gst"}, "Maps", false).toXML();
		assertEquals("<filter desc=\"Maps\" incdirs=\"false\"><ext>.mdf</ext><ext>.gst</ext></filter>",
			new org.jdom.output.XMLOutputter().outputString(xml));
		ExtensionFileFilter read = new ExtensionFileFilter();
		// `set` restores the description, extensions and incdirs flag, so the directory is still
		// refused below.
		read.set(xml);
		assertEquals("Maps", read.getDescription());
		assertArrayEquals(new String[] {".mdf", ".gst"}, read.getExtensions());
		assertFalse(read.accept(new File("src")));
	}
}
