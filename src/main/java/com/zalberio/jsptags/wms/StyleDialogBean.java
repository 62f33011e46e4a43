/*
 * Applies a style choice from a request. It reads the layername and stylename parameters, finds
 * that layer in the WMS session and leaves the matching style as the layer's only selected one. A
 * layer not found in the session is left untouched.
 */
package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.jsptags.util.WMSSession;
import com.zalberio.wms.util.WMSLayer;
import com.zalberio.wms.util.WMSLayerStyle;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StyleDialogBean implements TagBean 
{
	public static final String PARAMETER_KEY = "stylechooser";
	public static final String PARAMETER_LAYERNAME = "layername";
	public static final String PARAMETER_STYLENAME = "stylename";
	
	public boolean process(MappingSession session, HttpServletRequest request, HttpServletResponse response) 
	{
		WMSSession wmsSession = session.getWMSSession();
		boolean changed = false;
		
		String theLayer = request.getParameter(PARAMETER_LAYERNAME);
		String theStyle = request.getParameter(PARAMETER_STYLENAME);
		
		WMSLayer layer = wmsSession.getLayer(theLayer);
		// A layer that is not in the session, such as the dialog's "null", changes nothing
		if (layer == null)
			return changed;
		List layerStyleList = layer.getStyles();
		Iterator it = layerStyleList.iterator();
		// Deselect them all first, then mark only the first style whose name equals the requested
		// one, case-sensitive.
		while (it.hasNext())
		{
			((WMSLayerStyle)it.next()).setSelected(false);
		}
		it = layerStyleList.iterator();
		while (it.hasNext())
		{
			WMSLayerStyle lstyle = (WMSLayerStyle)it.next();
			// A missing stylename parameter makes equals(null) false for every style, so the layer
			// ends with no style selected.
			if (lstyle.getName().equals(theStyle))
			{
				lstyle.setSelected(true);
				break;
			}
		}		
		
		return changed;
	}

	public void setServerProperties(ServerProperties serverProperties)
	{
	}

	public String getParameterKey()
	{
		return PARAMETER_KEY;
	}

}
