package com.zalberio.jsptags;

import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 * RootTag is the root tag for all jsp-tags.
 *
 * @see     PageContext
 * @see     Tag
 */
public class RootTag implements Tag, TagHandler 
{
	/**
	 * The default application name for the MapInfo Jsp Tags framework
	 */
    public static final String DEFAULT_NAME = "mapinfodefault";

	/**
	 * The default mimetype for images
	 */
    public static final String DEFAULT_MIMETYPE = "image/gif";

    private ServerProperties m_serverProperties = null;
    
    private MappingSession m_mappingSession = null;
    
	/**
	 * The parent of this tag
	 */
    private Tag m_parent = null;
    
	/**
	 * The PageContext owner of this tag.
	 */
    private PageContext m_pageContext = null;
    
	/**
	 * The javax.servlet.jsp.JspWriter to print to
	 */
    
    private JspWriter m_out = null;
    
	/**
	 * The name of the application being used
	 */
    private String m_appName = DEFAULT_NAME;
    
    private ResourceBundle m_rb = null;

	/**
	 * The mimetype of images used 
	 */
    private String m_mimeType = DEFAULT_MIMETYPE;

	/**
	 * Sets the app name for the MapInfo Jsp Tags framework. By setting this, the page can
	 * be connected to to the appropriate AppConstructs.  May set this to null. 
	 * @param s the name of the application.
	 */
    public void setName( String s )
    {
        m_appName = s;
    }
    
	/**
	 * Sets the unique parent tag of this tag.  
	 * @param t the parent tag.
	 */
    public void setParent( Tag t )
    {
        m_parent = t;
    }
    
	/**
	 * Retrieves the unique parent tag of this tag.  
	 * @return the parent tag.
	 */
    public Tag getParent()
    {
        return m_parent;
    }

	/**
	 * Sets the mimetype for a page. Fairly restrictive. 
	 * @param s mimetype. 
	 */
    public void setMimeType( String s )
    {
        m_mimeType = s;
    }

	/**
	 * Sets the PageContext of this tag.
	 * @param pcx the PageContext object.
	 * @see PageContext
	 */
    public void setPageContext( PageContext pcx )
    {
        this.m_pageContext = pcx;
        // The JSP tag lifecycle calls setPageContext before any attribute setter, so an appname
        // request parameter replaces the default, but a name attribute on the tag still overrides
        // it afterwards.
        m_out = m_pageContext.getOut();
        
        // appname param specified
        if( m_pageContext.getRequest().getParameter("appname") != null )
            m_appName = m_pageContext.getRequest().getParameter("appname");
    }

	/**
	 * Releases this tag.  When this tag is released from memory, all states
	 * are lost.  For this class, a call to release will simply null and reset
	 * all the members to the default state.
	 */
    public void release()
    {
        m_serverProperties = null;
        m_mappingSession = null;        
        m_parent = null;
        m_pageContext = null;
        m_out = null;
        m_appName = DEFAULT_NAME;
        m_mimeType = DEFAULT_MIMETYPE;
    }

	/**
	 * Retrieves the encoded URL of the request handler servlet.
	 */
	private String getEncodedHandlerURL()
	{
		return ((HttpServletResponse)m_pageContext.getResponse())
						.encodeURL( m_serverProperties.getRequestHandlerServlet() );
	}

	/**
	 * Escapes a value for use inside a JavaScript string literal.
	 */
	private static String escapeJavaScript( String s )
	{
		// A null name gives null, which string concatenation then prints as the text null.
		if( s == null )
			return null;
		StringBuffer sb = new StringBuffer( s.length() );
		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt( i );
			if( c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20
				|| c == '\u2028' || c == '\u2029' )
			{
				String hex = Integer.toHexString( c );
				sb.append( "\\u" );
				for( int j = hex.length(); j < 4; j++ )
					sb.append( '0' );
				sb.append( hex );
			}
			else
			{
				sb.append( c );
			}
		}
		return sb.toString();
	}

	/**
	 * Tells the JSP Page Compilation in which context this Tag is allowed.
	 * @return the allowed context for this tag. 
	 */
	public int getAllowedContext() 
	{
		return 0;
	}

	/**
	 * Tells the JSP Page Compilation which services are required for this tag to work.
	 * @return the required services for this tag.
	 */
	public int getRequiredServices() 
	{
		return 64;
	}

	/**	
	 * This tag has no icon.
	 */
	public String getIcon() 
	{
		return null;
	}

	/**	
	 * This tag has no AppBuilder editor.
	 * @return null.
	 */
	public String getEditor() 
	{
		return null;
	}

	//---------------------------------------------------------------------
	// Tag Methods
	//---------------------------------------------------------------------
    /**
     * Sets up the MappingSession and writes the JavaScript variables for the page.
     * @return EVAL_BODY_INCLUDE
     * @throws JspException if the RequestHandler has not been initialized or the
     * MappingSession can not be created
     */
    public int doStartTag() throws JspException
    {
		// the server properties are set by the RequestHandler
        if( m_pageContext.getServletContext().getAttribute("com.zalberio.serverproperties." + m_appName ) == null )
        {
            throw new JspException( "The RequestHandler must initialized before using any custom tags." );
        }
        else
        {
            m_serverProperties = (ServerProperties)m_pageContext.getServletContext().getAttribute("com.zalberio.serverproperties." + m_appName);
        }
        
        try
        {
            m_mappingSession = MappingSession.getMappingSession( m_appName, m_pageContext.getSession(), m_serverProperties );
            // The frame name is the session's application name plus "mapwindow", e.g.
            // "mapinfodefaultmapwindow".
            m_mappingSession.setMapFrame( getMappingSession().getAppName() + "mapwindow" );
                 
            // set image mimetype
            if( m_mimeType != null )
            {
                m_mappingSession.setMimeType( m_mimeType );
                m_mappingSession.saveSession();
            }

			// This script block is written before the body, which EVAL_BODY_INCLUDE renders
			// afterwards.
			m_out.println( "<script language='JavaScript'>" );
			m_out.println( "var REQUEST_HANDLER_SERVLET = " + "\"" + getEncodedHandlerURL() + "\";" );
			m_out.println( "var IMAGES_ALIAS = " + "\"" + 
                m_serverProperties.getImagesAlias() + "\";" );			
			m_out.println( "var APP_NAME = " + "\"" + escapeJavaScript( m_appName ) + "\";" );
			m_out.println( "</script>" );
			
			Locale loc = m_pageContext.getRequest().getLocale();
            m_pageContext.getResponse().setLocale( loc );
            // The bundle is cached in the mapping session, so the locale of the first request that
            // loads it is kept for later requests in that session.
            m_rb = (ResourceBundle)(m_mappingSession.getAttribute("com.zalberio.resbundle"));
            
            if( m_rb == null )
            {
                m_rb = ResourceBundle.getBundle("com.zalberio.jsptags.util.TaglibStrings", loc );
                m_mappingSession.setAttribute("com.zalberio.resbundle", m_rb );
            }
            
            // Exposes these objects to the rest of the page under these page-scope names.
            m_pageContext.setAttribute( "mappingSession", m_mappingSession );
            m_pageContext.setAttribute( "serverProperties", m_serverProperties );
        }
        catch( IOException ioe )
        {
            // Only the IOException message is kept; the exception itself is not attached.
            throw new JspException( "Error creating MappingSession. IOException: " + ioe.getMessage() );
        }
        
        return EVAL_BODY_INCLUDE;    
	}		

    /**
     * Releases this tag.
     * @return EVAL_PAGE
     * @throws JspException
     */
    public int doEndTag() throws JspException
    {
        // After the end tag, getMappingSession and getServerProperties return null until
        // doStartTag runs again.
        release();
        return EVAL_PAGE;
    }
    
    public ServerProperties getServerProperties()
    {
        return m_serverProperties;
    }
    
	/**
	 * Retrieves the MappingSession associated with this tag hierarchy. 
	 * @return the MappingSession object for this tag hierarchy. 
	 * @see MappingSession
	 */
    public MappingSession getMappingSession()
    {
        return m_mappingSession;
    }
    
	/**
	 * Retrieves the name of the application used in this tag hierarchy. 
	 * @return the name of the application as a String.
	 */
    public String getAppName()
    {
        return m_appName;
    }
    
    public ResourceBundle getResourceBundle()
    {
        return m_rb;
    }
      
}
