package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Creates a button used to refresh the whole layer control form
 * @see LayerControlBean
 */
public class LayerControlRefreshButtonTag extends MITag
{
	//constants
	/** default button label */
	public static final String DEFAULT_VALUE="Refresh";

	//private fields
	private String m_value=DEFAULT_VALUE;


	//constructors/finalizers
	/** Default constructor */
	public LayerControlRefreshButtonTag(){}

	//getters and setters for properties
	/**
	 * Set label
	 * @param value label to use on button
	 */
	public void setValue(String value){m_value=value;}

	//overridden methods
	public int doStartTag() throws JspException
	{
		// The default label is replaced by the localized "button_refresh" string.
		if (m_value=="Refresh") m_value=getString("button_refresh");
		try
		{
			// Submits the form named layercontrolform, which LayerControlTag writes, so this
			// button only works inside that tag.
			getJspWriter().print("<input type=button value='"+m_value+"' onClick='document.layercontrolform.submit();'>");
		}
		catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}

		return EVAL_BODY_INCLUDE;
	}

	//interface methods
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean"};}
	public int getAllowedContext(){return 4;}
	public int getRequiredServices(){return 1;}
	
}
