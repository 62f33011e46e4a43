package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/***********************************************************************
 * <P/><P/>
 * The <i><b>ViewEntireLayerListTag</b></i> creates a select box containing the features layers on which <i>
 * ViewEntireLayerTag</i> can operate.
 * <P/><P/>This tag understands the following attributes:<br>
 * &nbsp;&nbsp;&nbsp;<b>name</b>&nbsp;The name of the layer list select box. Default is <i>viewlayer</i><br>
 * &nbsp;&nbsp;&nbsp;<b>class</b>&nbsp;The style sheet class to associate with the layer select box.<br>
 * &nbsp;&nbsp;&nbsp;<b>style</b>&nbsp;The style to associate with the layer select box.<br>
 * &nbsp;&nbsp;&nbsp;<b>readonly</b>&nbsp;If true, makes the layers select box read only. Default is <i>false</i><br>
 * &nbsp;&nbsp;&nbsp;<b>debug</b>&nbsp;Turns debugging on. If true, writes debugging comments to the map display page.
 * &nbsp;&nbsp;&nbsp;Debugging is <i>false</i> by default.<br>
 * &nbsp;&nbsp;&nbsp;<b>layerid</b>&nbsp;The field name in a scripting file to use as an id. Default is <i>name</i><br>
 * &nbsp;&nbsp;&nbsp;<b>layername</b>&nbsp;The field name in a scripting file to use for displaying the layer name.<br>
 * &nbsp;&nbsp;&nbsp;<b>onchange</b>&nbsp;The Javascript function to invoke when the <i>feature tool</i> changes.<br>
 * <P/><P/>Example Usage:<P/><blockquote><pre>
 * &lt;mi:viewentirelayerlist /&gt;
 * </pre></blockquote><P/>
 ***********************************************************************/
public class ViewEntireLayerListTag extends LayersTag
{
	/***************************************************
	 * Implementation of JSP tag doStartTag.
	 * <P/><P/>
	 * @exception JspException as this is how JSP tags handle exceptions.
	 * @return int Control instruction for rest of tag processing
	 **************************************************/
	public int doStartTag() throws JspException
	{
		// The select box name must equal ViewEntireLayerBean.PARAMETER_LAYER, since the bean reads
		// the chosen layer from that parameter. Any name attribute is overridden.
		setName(ViewEntireLayerBean.PARAMETER_LAYER);
		// Only feature layers are offered, matching the only layer type the bean merges bounds
		// for.
		setShowOnlyFeatureLayers(true);

		try
		{
			// The layer options are written by LayersTag first, so the "all" option is printed
			// after them.
			super.doStartTag();

			// The value 'all' must match the literal the bean compares against.
			getJspWriter().print(
				"<option value='all'>" + getString("option_viewalllayers"));
		}
		catch (IOException ioe)
		{
			// A write failure is logged, not thrown.
			if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(ioe.getMessage());
		}

		// Returns SKIP_BODY whatever the superclass returned.
		return SKIP_BODY;
	}

	/***************************************************
	 * Implements <i>getBeans</i> from TagTag. Called by the jspInit() method to return an array of
	 * beans that may need to be setup for this tag processing to occur.
	 * <P/><P/>
	 * @return String[] Returns a list of Java Bean class names
	 **************************************************/
	public String[] getBeans()
	{
		return new String[]{"com.zalberio.jsptags.mapxtreme.ViewEntireLayerBean"};
	}

	/***************************************************
	 * Implements <i>allowedContext</i> from TagTag. Called by doStartTag() to determine
	 * if the context in which this tag is being used is allowed.
	 * Allowed values are returned in the TagProperties class.
	 * <P/><P/>
	 * @return int A value from TagProperties indicating allowed contexts
	 **************************************************/
	public int getAllowedContext()
	{
		return 4096;
	}

	/***************************************************
	 * Implements TagTag method returns the required servives necessary to support this tag.
	 * Called by the jspInit() method to setup required server properties for request processing.
	 * <P/><P/>
	 * @return int Returns an integer that can be ORed with the SERVICEs defined in TagProperties.
	 **************************************************/
	public int getRequiredServices()
	{
		return 1;
	}
}
