package com.zalberio.jsptags.svg;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Builds the <code>EMBED</code> tag used to find the SVGMapBean 
 * and place the attached SVG data in a browser window. 
 * 
 * Additionally, this tag inserts a script into the <code>DISPLAY</code> 
 * window that writes the <code>mapxframe</code> frame name to the window object. 
 *  
 */
public class SVGMapTag extends MITag {
	public static final String SVG_EMBED_TAG_NAME = "svgmap";
	public static final int DEFAULT_WIDTH = 640;
	public static final int DEFAULT_HEIGHT = 480;
	
	/** The width of the map image.  Default is 640. */
	private int m_width = DEFAULT_WIDTH;
	/** The height of the map image.  Default is 480. */
	private int m_height = DEFAULT_HEIGHT;

	/**
	 * Sets the width of the map image.  Default is 640.
	 */
	public void setWidth(int width) {
		m_width = width;
	}

	/**
	 * Sets the height of the map image.  Default is 480.
	 */
	public void setHeight(int height) {
		m_height = height;
	}

	/**
	 * Constructs a new instance of this class.
	 */
	public SVGMapTag() {
		super();
	}
	
	/**
	 * Resets data members.
	 */
	public void release() {
		super.release();
		m_width = DEFAULT_WIDTH;
		m_height = DEFAULT_HEIGHT;
	}

	/**
	 * Prints the <code>EMBED</code> tag to the JSP output.
	 */
	public int doStartTag() throws JspException {
		try {
			StringBuffer buf = new StringBuffer();
			buf.append("<EMBED WIDTH='").append(m_width).append("' HEIGHT='");
			buf.append(m_height).append("' SRC='").append(getEncodedHandlerURL(this.getRequiredFieldsAsQueryString(SVGMapBean.PARAMETER_KEY) + "&" + "refresh" + "=" + Math.random() + "&" + SVGMapBean.PARAMETER_WIDTH + "=" + m_width + "&" + SVGMapBean.PARAMETER_HEIGHT + "=" + m_height));
			buf.append("' NAME='").append(SVG_EMBED_TAG_NAME).append("' type='image/svg+xml'></EMBED>");
		
			getJspWriter().print(buf.toString());
			
			String mapFrame = getMappingSession().getMapFrame();
			getJspWriter().println("<script language='JavaScript'>");
			getJspWriter().println("window.name = '" + mapFrame + "';");
			getJspWriter().println("</script>");

			return EVAL_BODY_INCLUDE;
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}
}
