package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * The NewRouteButtonTag displays the new route button.  The new route button allows the user to enter new addresses (before they begin geocoding) in relation to the mapping session.  It is recommended that the buttons be used only in a RoutingForm JSP tag.
 * This tag uses the RoutingBean to assist it's internal processing.
 * 
 * <p>The folowing example displays the default new route button within the RoutingForm tag that would normally be used in this context:
 * 
 * <blockquote><pre><routing:newRouteButton /></pre></blockquote>
 * 
 */
public class NewRouteButtonTag extends MITag {

	/**
	 * Default label to appear on the button. The default is null, which means the
	 * label is read from the property (button_newroute).
	 */
	public static final String DEFAULT_VALUE = null;

	/**
	 * Default source to draw the image from. The default is null.
	 */
	public static final String DEFAULT_SRC = null;
	
	private String m_value = DEFAULT_VALUE;
	private String m_src = DEFAULT_SRC;

	/**
	 *Sets the button label to appear on the screen. The default label is the text
	 *defined by the property (button_newroute).
	 *If an image source is defined, this will be ignored.
	 *
	 * @param value The textual label to appear on the button.
	 * 
	 * @see #setSrc setSrc
	 */
	public void setValue(String value) {
		m_value = value;
	}

	/**
	 * Sets the image source to draw the new route button from.
	 *
	 * @param value The URL for the image.
	 * 
	 */
	public void setSrc(String value) {
		m_src = value;
	}

	/**
	 *Releases the tag.
	 */	
	public void release() {
		// Both attributes are reset so a reused instance falls back to the property label and the
		// text button.
		m_value = DEFAULT_VALUE;
		m_src = DEFAULT_SRC;
		super.release();
	}
	
	/**
	 * Runs the tag.
	 */	
	public int doStartTag()
		throws JspException {
		
		// DEFAULT_VALUE is null, so this is a null check. Once the label has been looked up it
		// stays in m_value until release.
		if (m_value == DEFAULT_VALUE) {
			m_value = getString("button_newroute");
		}
		
		try {
			// An image source takes precedence, and the label is then ignored.
			if (m_src != null) 
				getJspWriter().print("<input name='newroute' type=image src='"+m_src+"'>");
			else 
				getJspWriter().print("<input name='newroute' type=submit value='"+m_value+"'>");
			// The body, if any, is rendered after the button.
			return EVAL_BODY_INCLUDE;
		} catch (IOException e) {
			// Unlike the display tags, this tag turns a write failure into a JspException instead
			// of logging it.
			throw new JspException("IOException: " + e.getMessage());
		}
	}
	
	/**
	 * Gets which TagBeans this tag depends on in the page context.
 	 * @return A string array specifying the fully qualified for which TagBeans this tag depends on.
 	 */
 	public String[] getBeans() {
 		return new String[] {"com.zalberio.jsptags.routing.RoutingBean"};
 	}
	
	public int getAllowedContext() {
		return 0;
	}
	
	public int getRequiredServices() {
		return 0;
	}
}
