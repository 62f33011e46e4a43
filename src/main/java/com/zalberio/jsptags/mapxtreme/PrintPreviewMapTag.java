package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.JspException;

/**
 * This tag renders a non-resizable preview map image for printing.
 * <br><br><strong>Usage:</strong>
 * <pre>
 * &lt;mi:printPreviewMap /&gt;
 * </pre>
 */
public class PrintPreviewMapTag
		extends MapTag {

	/**
	 * Disables resizing and renders the map.
	 */
	public int doStartTag()
		throws JspException {
		setResizable(false);
		return super.doStartTag();
	}

	/**
	 * @return the context in which this tag is allowed
	 */
	public int getAllowedContext() {
		return 0;
	}
}
