package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Prints image button that triggers removal of layer or theme when clicked in the form
 * @see LayerControlBean
 * @see LayerControlLayerListTag
 */
public class LayerControlRemoveLayerTag extends MITag
{
	//constants
	/** default image file, prefixed with the images alias when used */
	public static final String DEFAULT_SRC="trash.gif";
	/** default image width used */ 
	public static final int DEFAULT_WIDTH=0;
	/** default image height used */
	public static final int DEFAULT_HEIGHT=0;
	/** default label used for image */
	public static final String DEFAULT_ALT=null;
	
	//private fields
	private int m_index=0;
	private String m_src=DEFAULT_SRC;
	private int m_width=DEFAULT_WIDTH;
	private int m_height=DEFAULT_HEIGHT;
	private String m_alt=DEFAULT_ALT;

	//constructors/finalizers
	/** Default constructor */
	public LayerControlRemoveLayerTag(){}

	//getters and setters for properties
	/** reset to default state */
	public void release()
	{
		super.release();
		m_index=0;
		m_src=DEFAULT_SRC;
		m_width=DEFAULT_WIDTH;
		m_height=DEFAULT_HEIGHT;
		m_alt=DEFAULT_ALT;

	}

	/**
	 * Set image file to use.
	 * @param src image file
	 */
	public void setSrc(String src){m_src=src;}

	/**
	 * Set image width to use.  Otherwise, use actual size of image
	 * @param width image width (pixels)
	 */
	public void setWidth(int width){m_width=width;}

	/**
	 * Set image height to use.  Otherwise, use actual size of image
	 * @param height image height (pixels)
	 */
	public void setHeight(int height){m_height=height;}

	/**
	 * Set label to use for image.
	 * @param alt image label associated with button
	 */
	public void setAlt(String alt){m_alt=alt;}

	//overridden methods
	public int doStartTag()  throws JspException
	{
		// Only the default image gets the images alias prefix; a src set on the tag is used as
		// given.
		if (m_src.equals("trash.gif"))
			m_src=getServerProperties().getImagesAlias()+m_src;
		// The alt text is used only by the theme button below.
		if (m_alt==DEFAULT_ALT) m_alt=getString("tooltip_removelayer");
		// "layer" is null on theme rows, where the list tag removes it, and outside the list.
		if (getPageContext().getAttribute("layer")==null)
		{
			if (getPageContext().getAttribute("theme")!=null)
			{
				try
				{
					// On a theme row "index" still holds the owning layer's index. Layer 1, theme
					// 0 gives the name "remove1removetheme0".
					int i=((Integer)getPageContext().getAttribute("index")).intValue();
					int j=((Integer)getPageContext().getAttribute("themeIndex")).intValue();
					getJspWriter().print("<input type=image name='remove"+i+"removetheme"+j+"' src='"+
						m_src+"'"+
						(m_width>0 ? " width='"+m_width+"'":"")+
						(m_height>0 ? " height='"+m_height+"'":"")+
						" alt='"+m_alt+"' border=0>");
				}
				catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}

			}
			// When neither attribute is set, nothing is printed.
			return EVAL_BODY_INCLUDE;
		}

		// A layer row button is named "remove" plus the index, e.g. "remove3".
		m_index=((Integer)getPageContext().getAttribute("index")).intValue();
		try
		{
			getJspWriter().print("<input type=image name='remove"+m_index+"' src='"+
				m_src+"'"+
				(m_width>0 ? " width='"+m_width+"'":"")+
				(m_height>0 ? " height='"+m_height+"'":"")+
				" border=0>");
		}
		catch (IOException e){if (JSPLog.getLog().isErrorEnabled()) JSPLog.getLog().error(e.getMessage());}

		// The body is skipped on layer rows but included on theme rows and outside the list.
		return SKIP_BODY;
	}


	//interface methods
	public String[] getBeans(){return new String[]{"com.zalberio.jsptags.mapxtreme.LayerControlBean"};}
	public int getAllowedContext(){return 24576;}
	public int getRequiredServices(){return 1;}
	
}
