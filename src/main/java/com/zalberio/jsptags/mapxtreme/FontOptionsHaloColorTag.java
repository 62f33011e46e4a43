/*
 * Configures the inherited colour control under FontOptionsBean's halo-colour parameter and then
 * lets ColorTag render it. When the layer in the page attribute "layer" is a feature layer, the
 * control is preselected with its label rendition's SYMBOL_BACKGROUND. FontOptionsBean writes the
 * posted value back to that key.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.graphics.Rendition;
import com.zalberio.jsptags.ColorTag;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.awt.Color;

import javax.servlet.jsp.JspException;

public class FontOptionsHaloColorTag extends ColorTag {

	public int doStartTag() throws JspException {
		// The name and the selection must be set before super.doStartTag, which runs last.
		setName(FontOptionsBean.PARAMETER_FONTHALOCOLOR);
		
		AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute(FontOptionsBean.PARAMETER_LAYER);
		if(layer.getType() == LayerType.FEATURE) {
			FeatureLayer flayer = (FeatureLayer) layer;
			Object color = flayer.getLabelProperties().getRendition().getValue(Rendition.SYMBOL_BACKGROUND);
			// Only a Color value is preselected; a null or any other value leaves ColorTag's own
			// default.
			if(color instanceof Color) {
				setSelected(color);
			}
		}
		
		return super.doStartTag();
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
