package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * Creates a icon that opens a dialog (using {@link com.zalberio.jsptags.mapxtreme.LayerControlTag LayerControlTag}) and uses specific parameters to do so.
 * <br>
 * Default Properties:
 * <dl>	<dt>page
 *	<dd>jsp/layercontroldialog.jsp
 *	<dt>name
 *	<dd>layercontrol
 *	<dt>options
 *	<dd>toolbar=no,scrollbars=yes,width=300,height=350,resizable
 *	<dt>img
 *	<dd>images/layer.gif
 *	<dt>alt
 *	<dd>propertiesbundle value for tooltip_layercontrol
 * </dl>
 */
public class LayerControlToolTag extends ToolTag
{

	//constructors/finalizers
	/** Default constructor */
	public LayerControlToolTag(){}

	//overridden methods
	/** inherited */
	public int doStartTag() throws JspException
	{
		// Each default is applied only while the property still has its empty or stock value, so
		// values set on the tag take precedence.
		if ("".equals(getPage())) setPage("jsp/layercontroldialog.jsp");
		if ("".equals(getName())) setName("layercontrol");
		if ("".equals(getOptions())) setOptions("toolbar=no,scrollbars=yes,width=300,height=350,resizable");
		// "images/icon32.gif" counts as the unset image and is replaced by the layer icon.
		if ("images/icon32.gif".equals(getImg())) setImg("images/layer.gif");
		if ("".equals(getAlt())) setAlt(getString("tooltip_layercontrol"));
		// The defaults must be in place before super.doStartTag, which uses them.
		return super.doStartTag();	
	}

	//interface methods
	/** inherited */
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean","com.zalberio.jsptags.mapxtreme.FontOptionsBean","com.zalberio.jsptags.mapxtreme.LabelOptionsBean","com.zalberio.jsptags.mapxtreme.DisplayOptionsBean"};}
	/** inherited */
	public int getRequiredServices(){return 1;}

	
}
