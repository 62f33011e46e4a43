package com.zalberio.jsptags;

import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import javax.servlet.jsp.JspException;

/**
 * ToolTag is either an image button opening a new window (target being null) or
 * a hyperlink to a page in the given target.
 */
public class ToolTag extends MITag 
{
	/**
	 * The default URL of this tool
	 */
	public static final String DEFAULT_PAGE = "";

	/**
	 * The default name for this tool
	 */
	public static final String DEFAULT_NAME = "";

	/**
	 * The default opener options for this tool
	 */
	public static final String DEFAULT_OPTIONS = "";

	/**
	 * The default gif image for this tool
	 */
	public static final String DEFAULT_IMG = "images/icon32.gif";

	/**
	 * The default alt text of the image for this tool
	 */
	public static final String DEFAULT_ALT = "";

	/**
	 * The default width of the image for this tool
	 */
	public static final int DEFAULT_WIDTH = 0;

	/**
	 * The default height of the image for this tool
	 */
	public static final int DEFAULT_HEIGHT = 0;

	/**
	 * The default target of a linking tool
	 */
	public static final String DEFAULT_TARGET = null;

	private String m_page = DEFAULT_PAGE;
	private String m_name = DEFAULT_NAME;
	private String m_options = DEFAULT_OPTIONS;
	private String m_img = DEFAULT_IMG;
	private String m_alt = DEFAULT_ALT;
	private int m_width = DEFAULT_WIDTH;
	private int m_height = DEFAULT_HEIGHT;
	private String m_target = DEFAULT_TARGET;	

	/**
	 * A single generator is shared by all instances, so each rendered window link carries a
	 * different refresh value.
	 */
	private static Random m_rnd = new Random();

    //---------------------------------------------------------------------
    // Accessor Methods
    //---------------------------------------------------------------------    
	/** Releases this tag and resets all private member fields.
	 */
    public void release()
    {
        super.release();        
        m_page = DEFAULT_PAGE;
		m_name = DEFAULT_NAME;
		m_options = DEFAULT_OPTIONS;
		m_img = DEFAULT_IMG;
		m_alt = DEFAULT_ALT;
		m_width = DEFAULT_WIDTH;
		m_height = DEFAULT_HEIGHT;
		m_target = DEFAULT_TARGET;
    }

	/**
	 * Sets the URL of this tool.
	 * @param page
	 */
	public void setPage( String page )
	{
		// The page is stored already encoded, so getPage returns the encoded form.
		m_page = getEncodedURL( page );
	}

	/**
	 * Retrieves the URL of this tool.
	 * @return The URL of this tool.
	 */
	public String getPage()
	{
		return m_page;
	}	

	/**
	 * Sets the name of this tool.
	 * @param name
	 */
	public void setName( String name )
	{
		m_name = name;
	}

	/**
	 * Retrieves the name of this tool.
	 * @return The name of this tool.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Sets the default child window options to be used if the tool is an activator for
	 * an anonymous window.
	 * @param options
	 */
	public void setOptions( String options )
	{
		m_options = options;
	}	

	/**
	 * Retrieves the default child window options to be used if the tool is an activator for
	 * an anonymous window.
	 * @return the child window options String.
	 */
	public String getOptions()
	{
		return m_options;
	}	

	/**
	 * Sets the image source to be used for an image-based tool.
	 * @param img
	 */
	public void setImg( String img )
	{
		m_img = img;
	}

	/**
	 * Retrieves the image source to be used for an image-based tool.
	 * @return the name of the image file URL.
	 */
	public String getImg()
	{
		return m_img;
	}

	/**
	 * Sets the alternate text to be used for an image-based tool.
	 * @param alt
	 */
	public void setAlt( String alt )
	{
		m_alt = alt;
	}

	/**
	 * Retrieves the alternate text to be used for an image-based tool.
	 * @return the alternate text as a String.
	 */
	public String getAlt()
	{
		return m_alt;
	}

	/**
	 * Sets the width to be used for an image-based tool.
	 * @param width
	 */
	public void setWidth( int width )
	{
		m_width = width;
	}

	/**
	 * Retrieves the width to be used for an image-based tool.
	 * @return the width of the image.
	 */
	public int getWidth()
	{
		return m_width;
	}	

	/**
	 * Sets the height to be used for an image-based tool.
	 * @param height
	 */
	public void setHeight( int height )
	{
		m_height = height;
	}

	/**
	 * Retrieves the height to be used for an image-based tool.
	 * @return the height of the image.
	 */
	public int getHeight()
	{
		return m_height;
	}	

	/** 
	 * Sets the target of the ToolTag. 
	 * If set, the tool is written as a hyperlink to this target.
	 * @param target the target of the ToolTag (which can be the name of an existing frame, or
	 * a new frame).
	 */
	public void setTarget( String target )
	{
		m_target = target;
	}

    public String getTarget()
    {
        return m_target;
    }
    
    //---------------------------------------------------------------------
    // Tag Methods
    //---------------------------------------------------------------------	
	/**
	 * Processes/writes the opening aspect of this tag.
	 * @return The next tag execution
	 */
	public int doStartTag() throws JspException
	{
	    try
	    {
			if( m_target == null )
			{	
			// A null target writes a complete image button that opens a window. Any target writes
			// the image as a link to the page in that target. The body is skipped in both cases.
			getJspWriter().print(
				"<a href='' onClick=\"window.open('" + m_page +
				( (m_page.indexOf( "?" ) != -1) ? "&" : "?" ) + "appname" + "=" + encodeParam( getAppName() ) + 
				"&refresh=" + m_rnd.nextLong() + "','" + m_name + "','" + m_options + "');" +
				"  return false;\"><img src='" + m_img + "' border='0' name='" + m_name + "'" + 
						( (m_alt != null) ? (" alt='" + m_alt + "'") : "" ) +
						( (m_width > 0) ? (" width=" + m_width) : "" ) +
						( (m_height > 0) ? (" height=" + m_height) : "" ) + "></a>" );
			}
			else
			{
                getJspWriter().print( "<a href='" + m_page + "' target='" + m_target + "'><img src='" + m_img + "' border='0' name='" + m_name + "'" +
						( (m_alt != null) ? (" alt='" + m_alt + "'") : "" ) +
						( (m_width > 0) ? (" width=" + m_width) : "" ) +
						( (m_height > 0) ? (" height=" + m_height) : "" ) + "></a>" );
            }
        }
	    catch( IOException ioe ) 
	    { 
	        // A write failure is logged and swallowed, and the tag still returns SKIP_BODY.
	        if( JSPLog.getLog().isErrorEnabled() )
            {
	            JSPLog.getLog().error( ioe.getMessage() );
	        }
	    }
        
        return SKIP_BODY;
    }

	private static String encodeParam( String s )
	{
		// A null value becomes the text "null", not an empty parameter. UTF-8 is a charset every
		// Java platform must support, so the empty fallback does not occur in practice.
		if( s == null )
			return "null";
		try
		{
			return URLEncoder.encode( s, "UTF-8" );
		}
		catch( UnsupportedEncodingException e )
		{
			return "";
		}
	}

	public int getAllowedContext() 
	{
		return 2;
	}

	public int getRequiredServices() 
	{
		return 0;
	}
}
