/*
 * Renders a checkbox for whether the layer in the page attribute "layer" uses a zoom range; the
 * box starts checked when that layer reports it is a zoom layer. Its inline onChange script
 * inverts the disabled flag of the min-zoom and max-zoom fields in the form named by
 * DisplayOptionsTag.PARAMETER_FORMNAME, so those fields must be in the same form. A write failure
 * is logged instead of thrown, and the body is never evaluated.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class DisplayOptionsZoomRangeTag extends MITag {

	public int doStartTag() throws JspException {

		// If the page attribute "layer" is absent, layer is null and the isZoomLayer call below
		// throws a NullPointerException.
		AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute("layer");

		try {
			// The script inverts each field's current disabled flag instead of reading the box.
			// The fields stay in step only if they start disabled exactly when the box is
			// unchecked.
			getJspWriter().print(
				"<input type=checkbox name='" +
				DisplayOptionsBean.PARAMETER_ZOOMRANGE +
				"'" + 
				(layer.isZoomLayer() ? " checked" : "") +
				" onChange='" +
				DisplayOptionsTag.PARAMETER_FORMNAME +
				"." +
				DisplayOptionsBean.PARAMETER_MINZOOM +
				".disabled=!" +
				DisplayOptionsTag.PARAMETER_FORMNAME +
				"." +
				DisplayOptionsBean.PARAMETER_MINZOOM +
				".disabled; " +
				DisplayOptionsTag.PARAMETER_FORMNAME +
				"." +
				DisplayOptionsBean.PARAMETER_MAXZOOM +
				".disabled=!" +
				DisplayOptionsTag.PARAMETER_FORMNAME +
				"." +
				DisplayOptionsBean.PARAMETER_MAXZOOM +
				".disabled;'>"
			);
		
		} catch (IOException e) {
			if (JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}
		
		return SKIP_BODY;
	}

	/*
	 * @see MITag#getBeans()
	 */
	public String[] getBeans() {
		return new String[] {DisplayOptionsBean.class.getName()};
	}

	/*
	 * @see MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 64;
	}

	/*
	 * @see MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 1;
	}
}
