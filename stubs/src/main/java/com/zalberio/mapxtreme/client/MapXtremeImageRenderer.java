/*
 * Stand-in for the map SDK's client of the map server's image service. The server URL is kept;
 * the image is drawn in this process by MapPainter.
 */
package com.zalberio.mapxtreme.client;

import com.zalberio.graphics.MapPainter;
import com.zalberio.graphics.Renderer;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.io.IOException;
import java.io.OutputStream;

public class MapXtremeImageRenderer implements Renderer {

	private String m_serverURL;
	private byte[] m_image = null;

	public MapXtremeImageRenderer(String serverURL) {
		m_serverURL = serverURL;
	}

	public String getServerURL() {
		return m_serverURL;
	}

	public void render(ImageRequestComposer request) throws IOException {
		m_image = MapPainter.render(request.getMapJ(), request.getBackground(), request.getMimeType(),
			request.getSvgConditions() == null ? null : request.getSvgConditions().getAttributes());
	}

	/** Writes the image drawn by the last render. */
	public void toStream(OutputStream out) throws IOException {
		if (m_image == null) {
			throw new IOException("Nothing rendered");
		}
		out.write(m_image);
	}
}
