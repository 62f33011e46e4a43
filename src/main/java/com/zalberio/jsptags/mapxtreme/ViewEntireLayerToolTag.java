package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

public class ViewEntireLayerToolTag extends ToolTag
{
	/***************************************************
	 * Implementation of JSP tag doStartTag.
	 * <P/><P/>
	 * @exception JspException as this is how JSP tags handle exceptions.
	 * @return int Control instruction for rest of tag processing
	 **************************************************/
	public int doStartTag() throws JspException
	{
		// Defaults replace only sentinel values and must be set before super.doStartTag, which
		// renders the button from them.
		if ("".equals(getPage())) setPage("jsp/viewentirelayerdialog.jsp");
		if ("".equals(getName())) setName("viewentirelayer");
		if ("".equals(getOptions())) setOptions("toolbar=no,scrollbars=yes,width=250,height=140");
		// Unlike the other tools, this image path is not prefixed with the images alias.
		if ("images/icon32.gif".equals(getImg())) setImg("images/viewentirelayer.gif");
		if ("".equals(getAlt())) setAlt(getString("tooltip_viewentirelayer"));

		return super.doStartTag();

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
