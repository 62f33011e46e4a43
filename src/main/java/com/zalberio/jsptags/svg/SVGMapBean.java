package com.zalberio.jsptags.svg;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapxtreme.client.MapXtremeImageRenderer;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.ImageRequestComposer;
import com.zalberio.xmlprot.mxtj.SvgConditions;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Renders the current map as SVG and writes it to the response.
 */
public class SVGMapBean implements TagBean {
	/**
	 * The bean's parameter name.
	 */
	public static final String PARAMETER_KEY = "svgmapbean";
	public static final String PARAMETER_WIDTH = "width";
	public static final String PARAMETER_HEIGHT = "height";
	
	private static final SvgConditions SVG_CONDITIONS;
	// Maps SVG event attributes to the script handlers they call.
	static {
		Map eventMap = new HashMap();

		eventMap.put("onmouseover", "mouseOverEvent(evt);");
		eventMap.put("onload", "loadEvent(evt);");

		eventMap.put("onmouseover", "mouseOverEvent(evt)");
		eventMap.put("onmouseout", "mouseOutEvent(evt)");
		eventMap.put("onfocusin", "focusInEvent(evt)");
		eventMap.put("onfocusout", "focusOutEvent(evt)");
		eventMap.put("onactivate", "activateEvent(evt)");
		eventMap.put("onclick", "clickEvent(evt)");
		eventMap.put("onmousedown", "mouseDownEvent(evt)");
		eventMap.put("onmouseup", "mouseUpEvent(evt)");
		eventMap.put("onload", "loadEvent(evt)");
		eventMap.put("onzoom", "zoomEvent(evt)");
		SVG_CONDITIONS = new SvgConditions(eventMap);
	}

	/**
	 * The ServerProperties object format contains the mapping file, the remote map path, etc.
	 */
	private ServerProperties m_serverProperties = null;	

	/**
	 * Constructs a new instance of this class.
	 */
	public SVGMapBean() {
	}

	/**
	 * Gets the parameter key that this bean responds to.
	 */
	public String getParameterKey() {
		return PARAMETER_KEY;
	}

	/**
	 * Sets the server properties object for this bean.
	 * @param serverProperties The server properties object.
	 */
	public void setServerProperties(ServerProperties serverProperties) {
		m_serverProperties = serverProperties;
	}

	/**
	 * Processes the bean.
	 * @param ms The current mapping session.
	 * @param request The current request.
	 * @param response The current response.
	 */
	public boolean process(MappingSession ms, HttpServletRequest request, HttpServletResponse response) {
   		// Get a reference to the session objects.
  		MapJ mapj = ms.getMapXtremeSession().getMapJ();

		OutputStream out = null;
		try {
			String temp = null;
			int width = SVGMapTag.DEFAULT_WIDTH, height = SVGMapTag.DEFAULT_HEIGHT;
			temp = request.getParameter(PARAMETER_WIDTH);
			if (temp != null) {
				width = Integer.parseInt(temp);
			}
			
			temp = request.getParameter(PARAMETER_HEIGHT);	
			if (temp != null) {
				height = Integer.parseInt(temp);
			}
			mapj.setDeviceBounds(new DoubleRect(0, 0, width, height));
			
			ImageRequestComposer irc = ImageRequestComposer.create(mapj, 256, Color.white, "image/svg+xml");
			irc.setSvgConditions(SVG_CONDITIONS);
			
			MapXtremeImageRenderer imageRenderer = new MapXtremeImageRenderer(m_serverProperties.getMapXtremeURL());
			imageRenderer.render(irc);
			out = response.getOutputStream();
			response.setContentType("image/svg+xml");
			imageRenderer.toStream(out);
			out.flush();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignore) {
				}
			}
			ms.saveSession();
		}
		return true;
	}
}
