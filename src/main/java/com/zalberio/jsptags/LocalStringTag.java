package com.zalberio.jsptags;

import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Outputs the localized String for a tag.
 * 
 *
 */
public class LocalStringTag extends MITag {

	/**
	 * The default String to display
	 */
	public static final String DEFAULT_STRING = null;

	/**
	 * The String property
	 */
	private String m_string = DEFAULT_STRING;

	/**
	 * @see com.zalberio.jsptags.MITag#release()
	 */
	public void release() {
		super.release();
		m_string = DEFAULT_STRING;
	}

	/**
	 * Sets the string to display
	 * <p>
	 * @param string
	 */
	public void setString(String string) {
		m_string = string;
	}

	/**
	 * Prints the String to the Jsp output stream.
	 *
	 */
	public int doStartTag() throws JspException {
		try {
			// m_string is a bundle key, not literal text. With no bundle or a missing key,
			// getString returns null and the writer prints "null".
			getJspWriter().print(getString(m_string));
		} catch (IOException e) {
			// A write failure is only logged, and the tag still returns EVAL_BODY_INCLUDE.
			if( JSPLog.getLog().isErrorEnabled() ) {
				JSPLog.getLog().error(e.getMessage());
			}
		}
		return EVAL_BODY_INCLUDE;
	}

	

	/**
	 * @see com.zalberio.jsptags.MITag#getAllowedContext()
	 */
	public int getAllowedContext() {
		return 0;
	}

	/**
	 * @see com.zalberio.jsptags.MITag#getRequiredServices()
	 */
	public int getRequiredServices() {
		return 64;
	}

}
