package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************
 * <P/><P/>
 * Request Handler for <i>UnselectTool</i>.
 * <P/><P/>
 ***************************************************/
public class UnselectToolBean implements TagBean
{
	// The parameter key that this TagBean looks for in request parameters
	public static final String PARAMETER_KEY = "unselecttool";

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
		// Holds the theme found on the current layer; it is cleared after each removal and
		// assigned again for every feature layer.
		Theme select = null;

		Layers ls = session.getMapXtremeSession().getMapJ().getLayers();
		for (int i = 0; i < ls.size(); i++)
		{
			AbstractLayer l = ls.get(i);
			// Only feature layers have theme lists, so other layer types are skipped and the cast
			// below cannot fail.
			if (l.getType() == LayerType.FEATURE)
			{
				FeatureLayer fl = (FeatureLayer) l;

				ThemeList t = fl.getThemeList();
				// The selection theme is found by name; a null result leaves the layer unchanged.
				// Every feature layer is checked, so a selection theme on several layers is
				// removed from each.
				if ((select = t.getTheme("selectionToolTheme")) != null)
				{
					t.remove(select);
					select = null;
				}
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
