package com.zalberio.jsptags.svg;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Bean that handles zooming for the MapXtremeRequest and MapXtremeResult
 * interface
 * 
 */
public class SVGZoomBean implements TagBean {
	/**
	 * The bean's parameter name.
	 */
	public static final String PARAMETER_KEY = "svgzoom";
	public static final String PARAMETER_ZOOM_FACTOR = "zoomfactor";	
	public static final String PARAMETER_CENTER_X = "centerx";
	public static final String PARAMETER_CENTER_Y = "centery";

	/**
	 * The server properties used by this bean.
	 */
	private ServerProperties m_serverProperties = null;	

	/**
	 * Constructs a new instance of this class.
	 */
	public SVGZoomBean() {
	}

	/**
	 * Returns the bean's parameter key.
	 */
	public String getParameterKey() {
		return PARAMETER_KEY;
	}

	/**
	 * Sets the server properties used by the bean.
	 * @param serverProperties The server properties.
	 */
	public void setServerProperties(ServerProperties serverProperties) {
		m_serverProperties = serverProperties;
	}

	/**
	 * Processes the bean.  The expected attributes are 
	 * <ol>
	 * <li><code>zoomfactor</code>, where to zoom in, (zoomFactor <1.0)
	 * 	   and out (zoomFactor >1.0)</li>
	 * <li><code>centerx</code>, the x-value of the new screen map center</li>
	 * <li><code>centery</code>, the y-value of the new screen map center</li>
	 * </ol>
	 */
	public boolean process(MappingSession ms, HttpServletRequest request, HttpServletResponse response) {
   		// Get a reference to the session objects.
  		MapJ mapj = ms.getMapXtremeSession().getMapJ();
	
		// Get the variables sent as parameters.		
		String zoomFactorString = request.getParameter(PARAMETER_ZOOM_FACTOR);		
		String centerXString = request.getParameter(PARAMETER_CENTER_X);
		String centerYString = request.getParameter(PARAMETER_CENTER_Y);
		
		try{
			// Set map centre if necessary
			if (centerXString != null && centerYString != null) {
				DoublePoint centerPoint = new DoublePoint(Double.parseDouble(centerXString), Double.parseDouble(centerYString));
				mapj.setCenter(mapj.transformScreenToNumeric(centerPoint));
			}

			// Set the zoom if necessary.	
			if (zoomFactorString != null) {
				double zoom = mapj.getZoom() / Double.parseDouble(zoomFactorString);
				mapj.setZoom(zoom);
			}

			// A size left out of the request is left out of the redirect, so the map bean takes its default.
			response.sendRedirect(request.getRequestURI() + "?" + "appname" + "=" + ms.getAppName() + "&" + "mapinfobean" + "=" + SVGMapBean.PARAMETER_KEY+
					(request.getParameter(SVGMapBean.PARAMETER_WIDTH) != null ? "&"+SVGMapBean.PARAMETER_WIDTH+"="+request.getParameter(SVGMapBean.PARAMETER_WIDTH) : "")+
					(request.getParameter(SVGMapBean.PARAMETER_HEIGHT) != null ? "&"+SVGMapBean.PARAMETER_HEIGHT+"="+request.getParameter(SVGMapBean.PARAMETER_HEIGHT) : ""));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Unexpected " + e.getClass().getName() + " occurred: " + e.getMessage());
		}
		
		return true;
	}

}
