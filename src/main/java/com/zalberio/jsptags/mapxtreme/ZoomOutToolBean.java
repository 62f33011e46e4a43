package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************
 * <P/><P/>
 * Request Handler for <i>ZoomOut</i>.
 * <P/><P/>
 ***************************************************/
public class ZoomOutToolBean implements TagBean
{
	// The parameter key that this TagBean looks for in request parameters
	public static final String PARAMETER_KEY = "zoomout";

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
		// Only image clicks are handled; there is no box mode as in ZoomInToolBean. mapimage.y is
		// expected whenever mapimage.x is present.
		if (request.getParameter("mapimage.x") != null)
		{
			try
			{
				MapJ mj = session.getMapXtremeSession().getMapJ();
				int x = Integer.parseInt(request.getParameter("mapimage.x"));
				int y = Integer.parseInt(request.getParameter("mapimage.y"));

				DoublePoint pt = mj.transformScreenToNumeric(new DoublePoint(x, y));
				// The zoom is multiplied by the zoom factor: zoom 1000 with factor 2 becomes 2000.
				// This is the inverse of the zoom-in step, so zooming in and then out at the same
				// point restores the zoom value.
				mj.setZoomAndCenter(mj.getZoom() * m_ServerProperties.getZoomFactor(), pt);
			}
			catch (Exception e)
			{
				// Any failure, including a null m_ServerProperties, is logged and not thrown.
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
