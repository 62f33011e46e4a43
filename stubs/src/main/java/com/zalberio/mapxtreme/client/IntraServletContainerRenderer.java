/*
 * Stand-in for the map SDK's renderer that hands the image request to a map server web
 * application in the same servlet container. The other application's context and alias are kept;
 * the image is drawn in this process by MapPainter and written into the response.
 */
package com.zalberio.mapxtreme.client;

import com.zalberio.graphics.MapPainter;
import com.zalberio.graphics.Renderer;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IntraServletContainerRenderer implements Renderer {

	private ServletContext m_context;
	private String m_alias;
	private HttpServletRequest m_request;
	private HttpServletResponse m_response;

	public IntraServletContainerRenderer(ServletContext context, String alias, HttpServletRequest request, HttpServletResponse response) {
		m_context = context;
		m_alias = alias;
		m_request = request;
		m_response = response;
	}

	public void render(ImageRequestComposer request) throws IOException {
		byte[] image = MapPainter.render(request.getMapJ(), request.getBackground(), request.getMimeType(),
			request.getSvgConditions() == null ? null : request.getSvgConditions().getAttributes());
		m_response.setContentType(request.getMimeType());
		m_response.getOutputStream().write(image);
	}
}
