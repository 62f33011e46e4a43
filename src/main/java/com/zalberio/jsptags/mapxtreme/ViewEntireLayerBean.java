package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************
 * <P/><P/>
 * Request Handler for <i>ViewEntireLayer</i>.
 * <P/><P/>
 ***************************************************/
public class ViewEntireLayerBean implements TagBean
{
	// The parameter key that this TagBean looks for in request parameters
	public static final String PARAMETER_KEY = "viewentirelayerbean";

	// Request Constants
	public static final String PARAMETER_LAYER = "viewlayer"; // The index of the layer to view, or "all".

	// Session Constants
	public static final String SESSION_COMPLETE = "viewentirelayer.complete";

	// the set of operating parameters
	private ServerProperties m_ServerProperties;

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
		// The bounds start from initBounds and grow as each feature's bounds are merged in.
		DoubleRect allBounds = new DoubleRect();
		allBounds.initBounds();

		FeatureSet fs = null;

		MapJ mj = session.getMapXtremeSession().getMapJ();

		// Precondition: the request carries viewlayer, either the literal "all" or a layer index.
		// A missing value throws here, and this method does not catch it.
		if (request.getParameter(PARAMETER_LAYER).equals("all"))
		{
			for (int i = 0; i < mj.getLayers().size(); i++)
			{
				AbstractLayer l = mj.getLayers().get(i);
				if (l.getType() == LayerType.FEATURE)
				{
					// The finally disposes each FeatureSet and sets fs back to null. If the next
					// layer's search throws, the set already disposed is then not disposed a
					// second time.
					try
					{
						fs = ((FeatureLayer) l).searchAll(new Vector(), null);
						// In the "all" branch a layer that fails is skipped without logging, and
						// the other layers still count.
						mergeLayerBounds(allBounds, fs);
					}
					catch (Exception e) {}
					finally { if (fs != null) { try { fs.dispose(); } catch (Exception e) { } } fs = null; }
				}
			}
		}
		else
		{
			// A non-numeric value throws NumberFormatException, which this method does not catch.
			int layerIndex = Integer.parseInt(request.getParameter(PARAMETER_LAYER));
			AbstractLayer l = mj.getLayers().get(layerIndex);

			if (l.getType() == LayerType.FEATURE)
			{
				try
				{
					fs = ((FeatureLayer) l).searchAll(new Vector(), null);
					mergeLayerBounds(allBounds, fs);
				}
				catch (Exception e)
				{
					// Unlike the "all" branch, a failure on a single chosen layer is logged.
					if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());
				}
				finally { if (fs != null) { try { fs.dispose(); } catch (Exception e) { } } fs = null; }
			}
		}

		mj.setBounds(allBounds);
		// One-shot flag read by ViewEntireLayerTag on its next render, which removes it again.
		session.setAttribute(SESSION_COMPLETE, new Boolean(true));

		return false;
	}

	/***************************************************
	 * Merge FeatureSet bounds
	 * <P/><P/>
	 * @param bounds The rectangle that the bounds of every feature are merged into
	 * @param featureSet The features whose bounds are merged
	 **************************************************/
	public static void mergeLayerBounds(DoubleRect bounds, FeatureSet featureSet) throws Exception
	{
		Feature f = null;

		// Reads features until getNextFeature returns null, so the set is used up. The caller
		// disposes it, and exceptions propagate to the caller.
		for (f = featureSet.getNextFeature(); f != null; f = featureSet.getNextFeature())
		{
			bounds.merge(f.getGeometry().getBounds());
		}
		f = null;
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
