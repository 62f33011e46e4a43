/*
 * Renders the "fontbold" checkbox for the layer in the page attribute "layer". The box is checked
 * when the label rendition's font weight exceeds 1.5, which separates the 2 and 1 that
 * FontOptionsBean writes for bold and normal. A missing weight gives an unchecked box, and a layer
 * that is not a feature layer produces no output.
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

public class FontOptionsBoldTag extends MITag {

	public int doStartTag() throws JspException {

		// A missing "layer" attribute leaves layer null, and getType then throws a
		// NullPointerException.
		AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute("layer");
		if(layer.getType() == LayerType.FEATURE) {
			FeatureLayer flayer = (FeatureLayer) layer;
			Number weight = flayer.getLabelProperties().getRendition().getNumber(Rendition.FONT_WEIGHT);
			try {
				if(weight != null) {
					getJspWriter().print(
						"<input type=checkbox name='fontbold'" + 
						(weight.doubleValue() > 1.5 ? " checked" : "") +
						">"
					);
				} else {
					getJspWriter().print(
						"<input type=checkbox name='fontbold'>"
					);
				}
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
