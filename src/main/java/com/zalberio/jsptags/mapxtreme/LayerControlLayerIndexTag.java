package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Prints the index for the current layer being processed.
 * @see LayerControlBean
 * @see LayerControlLayerListTag
 */
public class LayerControlLayerIndexTag extends ToolTag
{
	//constructors/finalizers
	/** Default constructor */
	public LayerControlLayerIndexTag(){}
	
	//overridden methods
	public int doStartTag() throws JspException
	{
		try
		{
			// Prints only on layer rows. On theme rows the list tag removes "layer" and sets
			// "theme", so nothing is printed there.
			if (getPageContext().getAttribute("layer")!=null && getPageContext().getAttribute("theme")==null)
				getJspWriter().print(getPageContext().getAttribute("index"));
		}
		catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}

		// The body is never evaluated.
		return SKIP_BODY;
	}

	//interface methods
	public int getAllowedContext(){return 24576;}
	public int getRequiredServices(){return 1;}

}
