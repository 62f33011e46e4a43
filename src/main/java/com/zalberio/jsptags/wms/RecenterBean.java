package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.util.DoublePoint;

/**
 * Tool bean that moves the map center to the clicked point.
 */
public class RecenterBean extends WMSToolBean
{
    
    /**
     * Shared with RecenterTag so the tag and this bean use the same key.
     */
    public static final String PARAMETER_KEY = "recenter";
    private ServerProperties m_serverProperties = null;
    
    
    /**
     * Processes the recenter command. The map is centered about the coordinates passed into the request.
     * @param session  The session whose map is being recentered.
     * @param clickedPoint the clicked point.
     */
	public void processTool(WMSSession session, DoublePoint clickedPoint)
    {
    	session.recenter(clickedPoint);
    }
    public String getParameterKey()
    {
    	return PARAMETER_KEY;
    }
}
