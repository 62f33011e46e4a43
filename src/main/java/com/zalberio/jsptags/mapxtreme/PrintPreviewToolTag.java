package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * A tag representing the Printpreview dialog.  For a the printpreview to work this
 * tag must be paired with a <tt>PrintPreviewMapTag</tt>.
 * <br><strong>Usage:</strong>
 * <pre>
 * &lt;mi:printPreviewTool options="resizable,toolbar=yes,scrollbars=yes,width=640,height=480"/&gt;
 * </pre>
 */
public class PrintPreviewToolTag
		extends ToolTag {
	/**
	 * Fills in default name, options, image, tooltip and page
	 * for any attribute that was not set.
	 */
	public int doStartTag()
		throws JspException {
		if ("".equals(getName())) {
			setName("printpreview");
		}
		if ("".equals(getOptions())) {
			setOptions("resizable,toolbar=yes,scrollbars=yes,width=640,height=480");
		}
		if ("images/icon32.gif".equals(getImg())) {
			setImg("images/preview.gif");
		}
		if ("".equals(getAlt())) {
			setAlt(getString("tooltip_printpreview"));
		}
		if ("".equals(getPage())) {
			setPage("jsp/printpreview.jsp");
		}
		return super.doStartTag();
	}

	/**
	 * Implementation of the <tt>getBeans</tt> method from <tt>MITag</tt>.
	 * @return the array of classnames of the <tt>TagBean</tt>s needed for this tag.
	 */
	public String[] getBeans() {
		return new String[]
			{ "com.zalberio.jsptags.mapxtreme.MapBean" };
	}

	/**
	 * @return the services required by this tag
	 */
	public int getRequiredServices() {
		return 1;
	}
}
