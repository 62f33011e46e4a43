package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * A tag representing the open dialog
 * <br><strong>Usage:</strong>
 * <pre>
 * &lt;mi:openTool options="toolbar=no,scrollbars=yes,width=230,height=140"/&gt;
 * </pre>
 */
public class OpenToolTag
		extends ToolTag {
	/**
	 * Fills in default page, name, options, image and tooltip
	 * for any attribute that was not set.
	 */
	public int doStartTag()
			throws JspException {
		if ("".equals(getPage())) {
			setPage("jsp/opendialog.jsp");
		}
		if ("".equals(getName())) {
			setName("open");
		}
		if ("".equals(getOptions())) {
			setOptions("toolbar=no,scrollbars=yes,width=230,height=140");
		}
		if ("images/icon32.gif".equals(getImg())) {
			setImg("images/open.gif");
		}
		if ("".equals(getAlt())) {
			setAlt(getString("tooltip_open"));
		}
		return super.doStartTag();
	}

	/**
	 * Implementation of the <tt>getBeans</tt> method from <tt>MITag</tt>.
	 *
	 * @return the array of classnames of the <tt>TagBean</tt>s needed for this tag.
	 */
	public String[] getBeans() {
		String[] beans =
				{
						"com.zalberio.jsptags.mapxtreme.OpenBean"};
		return beans;
	}

	/**
	 * @return the services required by this tag
	 */
	public int getRequiredServices() {
		return 1;
	}
}
