package com.zalberio.jsptags.wms;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * This tag presents a button that opens the dialog for adding a WMS layer to the current map.
 */
public class AddRemoveLayerButtonTag extends MITag
{
	/**
	 * Start the form and button tags.
	 * @return EVAL_BODY_INCLUDE.
	 * @throws JspException If there is an error generating HTML code.
	 */
	public int doStartTag() throws JspException
	{
		try
		{
			getJspWriter().println("<form name=\"addlayerform\" action=\"" + getEncodedHandlerURL() + "?"
			 		 + "mapinfobean" + "=" + "addlayer" + "\" "
			 		 +  "target='" + getMappingSession().getMapFrame() + "'>");
			// And start a table to keep things in order
			getJspWriter().println("<table><tr>");
				
			getJspWriter().println("<td align=\"center\"><input type=\"button\" onClick=\"window.open('jsp/addlayerdialog.jsp','legend','toolbar=no,width=400,height=175'); return false;\" name=\"layeraddbutton\" value=\"Add\">" +
								"</td>");
						
			getJspWriter().println("</tr></table>");
			getJspWriter().print( getRequiredFieldsAsHTML( AddRemoveLayerBean.PARAMETER_KEY));
			getJspWriter().println("</form>");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
}
