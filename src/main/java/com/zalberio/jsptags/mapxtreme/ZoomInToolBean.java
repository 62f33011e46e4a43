package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************
 * <P/><P/>
 * Request Handler for <i>ZoomIn</i>.
 * <P/><P/>
 ***************************************************/
public class ZoomInToolBean implements TagBean
{
	// The parameter key that this TagBean looks for in request parameters
	public static final String PARAMETER_KEY = "zoomin";

	/**
	 * If zoombox is present, the request is handled as a box drag; otherwise as a click on
	 * mapimage.
	 */
	public static final String PARAMETER_ZOOMBOX = "zoombox";

	public static final String PARAMETER_X1 = "x1";
	public static final String PARAMETER_Y1 = "y1";
	public static final String PARAMETER_X2 = "x2";
	public static final String PARAMETER_Y2 = "y2";

	// the set of operating parameters
	private ServerProperties m_ServerProperties = null;

	/***************************************************
	 * Process map requests.
	 * <P/><P/>
	 * @param session a <code>MappingSession</code> object containing the session information.
	 * @param request a <code>HttpServletRequest</code> object containing the request information.
	 * @param response a <code>HttpServletResponse</code> object containing the response information.
	 * @return boolean Always returns false as this is terminal point in the request processing logic.
	 ***************************************************/
	public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response)
	{
		MapJ mj = session.getMapXtremeSession().getMapJ();

		if (request.getParameter(PARAMETER_ZOOMBOX) != null)
		{
			// These parses run outside the try, so missing or non-numeric corners throw out of
			// process.
			int x1 = Integer.parseInt(request.getParameter(PARAMETER_X1));
			int y1 = Integer.parseInt(request.getParameter(PARAMETER_Y1));
			int x2 = Integer.parseInt(request.getParameter(PARAMETER_X2));
			int y2 = Integer.parseInt(request.getParameter(PARAMETER_Y2));

			// Math.abs makes the size test independent of drag direction. A larger box is
			// converted to map coordinates and becomes the new bounds.
			try
			{
				// A box smaller than 8 pixels on either side is treated as a click.
				if (Math.abs(x1 - x2) < 8 || Math.abs(y1 - y2) < 8)
				{
					// The first corner becomes the centre. The zoom is divided by the zoom factor:
					// zoom 1000 with factor 2 becomes 500.
					DoublePoint pt = mj.transformScreenToNumeric(new DoublePoint(x1, y1));
					// setServerProperties must have been called first. Otherwise the failure here
					// is caught and only logged.
					mj.setZoomAndCenter(mj.getZoom() / m_ServerProperties.getZoomFactor(), pt);
				}
				else mj.setBounds(mj.transformScreenToNumeric(new DoubleRect(x1, y1, x2, y2)));
			}
			catch (Exception e)
			{
				if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());
			}
		}
		else if (request.getParameter("mapimage.x") != null)
		{
			try
			{
				// mapimage.x and mapimage.y are the click coordinates a browser sends for an image
				// input named mapimage. Parsing them here inside the try means bad values are
				// logged, not thrown.
				int x = Integer.parseInt(request.getParameter("mapimage.x"));
				int y = Integer.parseInt(request.getParameter("mapimage.y"));

				DoublePoint pt = mj.transformScreenToNumeric(new DoublePoint(x, y));
				mj.setZoomAndCenter(mj.getZoom() / m_ServerProperties.getZoomFactor(), pt);
			}
			catch (Exception e)
			{
				if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());
			}
		}

		return false;
	}

	/***************************************************
	 * Set the servler operating properties
	 * <P/><P/>
	 * @param p A ServerProperties object containing the operating parameters.
	 **************************************************/
	public void setServerProperties(ServerProperties p)
	{
		m_ServerProperties = p;
	}

	/***************************************************
	 * Returns the parameter key associated with this request handler.
	 * <P/><P/>
	 * @return String The parameter key.
	 **************************************************/
	public String getParameterKey()
	{
		return PARAMETER_KEY;
	}

}
