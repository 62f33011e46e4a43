package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * Tag for displaying a tool for viewing selection related information.
 * 
 * Required mapping session object(s): MapXtremeSession (must contain a MapJ instance)
 */
public class SelectionInfoToolTag extends ToolTag
{
	public SelectionInfoToolTag()
	{
		super();
	}

	/**
	 * Defaults apply only to attributes left empty. The image is replaced only while it still
	 * equals the generic "images/icon32.gif".
	 */
	public int doStartTag() throws JspException
	{
		if("".equals(getPage()))
			setPage("jsp/selectioninfodialog.jsp");
		if("".equals(getName()))
			setName("selectioninfo");
		if("".equals(getOptions()))
			setOptions("resizable,toolbar=no,scrollbars=yes,width=550,height=200");
		if("images/icon32.gif".equals(getImg()))
			setImg(getServerProperties().getImagesAlias() + "selectioninfo.gif");
		if("".equals(getAlt()))
			setAlt(getString("tooltip_selectioninfo"));
		return super.doStartTag();
	}

	public int getRequiredServices()
	{
		return 1;
	}
}
