package com.zalberio.jsptags.svg;

import com.zalberio.jsptags.MITag;
import com.zalberio.mapj.AbstractLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Output an widget that enables the visibility of the parent layer.
 *
 */
public class LayerControlVisibleTag extends MITag {
	private AbstractLayer m_layer	= null;
	private int m_index	= 0;
	/**
	 * Constructs a new tag handler.
	 */
	public LayerControlVisibleTag() {
		super();
	}
	
	/**
	 * Releases the tag handler.
	 */
	public void release() {
		super.release();
		m_layer = null;
		m_index = 0;
	}
	
	/** 
	 * Process tag start.  This method prints out a checkbox that toggles the
	 * visibility of the current layer; it is checked if the layer is enabled.
	 */
	public int doStartTag() throws JspException {
		
		com.zalberio.jsptags.mapxtreme.LayerControlTag parentTag = (com.zalberio.jsptags.mapxtreme.LayerControlTag) TagSupport.findAncestorWithClass(this, com.zalberio.jsptags.mapxtreme.LayerControlTag.class);
		if(parentTag == null) {
			throw new JspException("Invalid syntax. Must have parent tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
		}
		parentTag.setVisible(true);

		m_layer = (AbstractLayer) getPageContext().getAttribute("layer");
		if(m_layer == null) {
			return SKIP_BODY;
		}
		
		m_index = ((Integer) getPageContext().getAttribute("index")).intValue();

			
		StringBuffer outStr = null;
		try {
			boolean visible = m_layer.isEnabled();
			
			outStr = new StringBuffer();

			outStr.append("<input type=checkbox name=");
			outStr.append("visible");
			outStr.append(m_index);

			outStr.append(" onClick=\"");
			outStr.append("toggleLayer(this, 'Layer_");
			outStr.append(m_layer.getName());
			outStr.append("');");
			outStr.append("\"");
			
			if(visible) {
				outStr.append(" checked");
			}
			outStr.append(">");

			getJspWriter().print(outStr.toString());
				
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}

		return SKIP_BODY;
	}

}
