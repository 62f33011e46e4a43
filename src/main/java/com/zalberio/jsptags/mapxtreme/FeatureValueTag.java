/*
 * Writes the attribute value from the page attribute "featureValue", HTML-escaped, and then
 * evaluates the body. FeatureTag sets that attribute once for each attribute it visits, so this
 * tag gives output inside a FeatureTag body.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class FeatureValueTag extends MITag {

	/*
	 * @see Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		
		try {
			// String.valueOf turns a missing attribute into the text "null", so escapeHtml never
			// receives null.
			getJspWriter().print(escapeHtml(String.valueOf(getPageContext().getAttribute("featureValue"))));
			
		} catch (IOException e) {
			if (JSPLog.getLog().isErrorEnabled())
				JSPLog.getLog().error(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Replaces each of < > & " ' with its entity reference and copies every other character, so
	 * x"y becomes x&quot;y. The buffer starts at the input length and grows as needed.
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/*
	 * @see MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 0;
	}

	/*
	 * @see MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 1;
	}

}
