package com.zalberio.jsptags;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * This tag inserts an HTML input button that closes the current browser window.
 */
public class CancelButtonTag extends MITag {

	/**
	 * The default value for the button text
	 */
	public static final String DEFAULT_VALUE = null;

	/**
	 * The default value for the button image
	 */
	public static final String DEFAULT_SRC = null;

	/**
	 * The value property
	 */
	private String m_value = DEFAULT_VALUE;

	/**
	 * The src property
	 */
	private String m_src = DEFAULT_SRC;
	
	/**
	 * Constructor
	 */
	public CancelButtonTag() {
		// The tag must sit inside a RootTag, because MITag.setParent throws when it finds none.
		super();
	}

	/**
	 * Sets the text displayed on the button
	 * <p>
	 * @param value
	 */
	public void setValue(String value) {
		m_value = value;
	}

	/**
	 * Sets the image to display on the button
	 * <p>
	 * @param src
	 */
	public void setSrc(String src) {
		m_src = src;
	}
	
	/**
	 * @see com.zalberio.jsptags.MITag#release()
	 */
	public void release() {
		m_value = DEFAULT_VALUE;
		m_src = DEFAULT_SRC;
		super.release();
	}
	/**
	 * Inserts the HTML for the button
	 * <p>
	 * @return
	 * @throws JspException
	 */
	public int doStartTag() throws JspException{

		// DEFAULT_VALUE is null, so this only substitutes the localized "button_cancel" text when
		// no value was set.
		if( m_value == DEFAULT_VALUE ) {
			m_value = getString("button_cancel");		
		}
		
		try{
			// When both src and value are set, only the image button is rendered and value is
			// ignored.
			if( m_src != null ) {
				// An image input submits its form by default; returning false from onClick stops
				// that, so the click only closes the window.
				getJspWriter().print("<input type=image src='" + m_src + "' onClick=\"window.close(); return false;\">");
			} else {
				getJspWriter().print("<input type=button value='" + m_value + "' onClick=\"window.close(); return false;\">");
			}
			// Any tag body is rendered after the button.
			return EVAL_BODY_INCLUDE;
		} catch(IOException e) {
			throw new JspException("IOException: "+e.getMessage());
		}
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
		return 0;
	}



}
