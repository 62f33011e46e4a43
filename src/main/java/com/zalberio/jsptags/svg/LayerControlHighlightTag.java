package com.zalberio.jsptags.svg;

import com.zalberio.jsptags.MITag;
import com.zalberio.mapj.AbstractLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Output an widget that enables highlighting of the parent layer.
 *
 */
public class LayerControlHighlightTag extends MITag {
	private static final String PARAMETER_HIGHLIGHT = "highlight";

	private AbstractLayer m_layer	= null;
	/**
	 * Constructs a new tag handler.
	 */
	public LayerControlHighlightTag() {
		super();
	}
	
	/**
	 * Releases the tag handler.
	 */
	public void release() {
		super.release();
		m_layer = null;
	}
	
	/** 
	 * Process tag start.  This method prints out a highlight checkbox named after
	 * the current layer.
	 */
	public int doStartTag() throws JspException {
		try {
			com.zalberio.jsptags.mapxtreme.LayerControlTag parentTag = (com.zalberio.jsptags.mapxtreme.LayerControlTag) TagSupport.findAncestorWithClass(this, Class.forName("com.zalberio.jsptags.mapxtreme.LayerControlTag"));
			if(parentTag == null) {
				throw new JspException("Invalid syntax. Must have parent tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
			}
			parentTag.setVisible(true);
		} catch(ClassNotFoundException cnfe) {
			throw new JspException("ClassNotFoundException: tag com.zalberio.jsptags.mapxtreme.LayerControlTag.");
		}

		m_layer = (AbstractLayer) getPageContext().getAttribute("layer");
		if(m_layer == null) {
			return SKIP_BODY;
		}

			
		StringBuffer outStr = null;
		try {
			outStr = new StringBuffer();
			outStr.append("<input type=checkbox name=\"");
			outStr.append(PARAMETER_HIGHLIGHT);
			outStr.append(m_layer.getName());
			outStr.append("\">");

			getJspWriter().print(outStr.toString());
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}

		return SKIP_BODY;
	}

}
