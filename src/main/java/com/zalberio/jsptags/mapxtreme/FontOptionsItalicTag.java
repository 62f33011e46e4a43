/*
 * Renders the italic checkbox named FontOptionsBean.PARAMETER_FONTITALIC for the layer in the page
 * attribute "layer". The box is checked when the label rendition's FONT_STYLE is ITALIC.
 * FontOptionsBean stores ITALIC when the box is posted and NORMAL when it is not, so the checkbox
 * state carries through a submit. A layer that is not a feature layer produces no output.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Rendition;
import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class FontOptionsItalicTag extends MITag {

	public int doStartTag() throws JspException {

		AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute(FontOptionsBean.PARAMETER_LAYER);
		if(layer.getType() == LayerType.FEATURE) {
			FeatureLayer flayer = (FeatureLayer) layer;
			// The value is compared with ==, so NORMAL, null or any other style leaves the box
			// unchecked.
			Object fontstyle = flayer.getLabelProperties().getRendition().getValue(Rendition.FONT_STYLE);
			try {
				getJspWriter().print(
					"<input type=checkbox name='" +
					FontOptionsBean.PARAMETER_FONTITALIC +
					"'" + 
					(fontstyle == Rendition.FontStyle.ITALIC ? " checked" : "") +
					">"
				);
			} catch (IOException e) {
				if (JSPLog.getLog().isErrorEnabled())
					JSPLog.getLog().error(e.getMessage());
			}
		}
		
		return SKIP_BODY;
	}

	/*
	 * @see MITag#getBeans()
	 */
	public String[] getBeans() {
		return new String[] {FontOptionsBean.class.getName()};
	}

	/*
	 * @see MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 256;
	}

	/*
	 * @see MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 1;
	}
}
