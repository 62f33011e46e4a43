package com.zalberio.jsptags;

import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * ToolbarTag is the class providing JSP functionality for the ToolTags to execute
 * properly and subsequently drop into the JSP page.
 * 
 */
public class ToolbarTag extends MITag 
{
	private static final String EDITOR_CLASS = "com.zalberio.mjm.client.appbuilder.ToolbarEditor";

	/**
	 * Opens the form named tools and includes the body, so nested tools render inside it until
	 * doEndTag closes the form.
	 */
	public int doStartTag() throws JspException
	{
	    try
	    {
    	    // get the toolbar.js
    		getJspWriter().print( 
    		    "<script language='JavaScript' src='" + getServerProperties().getJavaScriptAlias() + "toolbar.js" + "'></script>" );
	    
	        // tools form
    		getJspWriter().print( "<form name=tools>" );
    		
    		return EVAL_BODY_INCLUDE;
		}
		catch( IOException ioe )
		{
		    if( JSPLog.getLog().isErrorEnabled() )
            {
		        JSPLog.getLog().error( ioe.getMessage() );
		    }
		    
		    return SKIP_BODY;
		}		
	}

	/** 
	 * Processes/writes the closing aspect of this tag and resets the states
	 * of all variables.
	 * @return The next tag execution
	 */
	public int doEndTag() throws JspException
	{
	    try
	    {
    		getJspWriter().print( "</form>" );
		}
		catch( IOException ioe )
		{		    
		    if( JSPLog.getLog().isErrorEnabled() )
            {
		        JSPLog.getLog().error( ioe.getMessage() );
		    }
		    
		    // If the closing tag cannot be written, the rest of the page is skipped and release is
		    // not called.
		    return SKIP_PAGE;
		}			
		
	    release();
	    
        return EVAL_PAGE;
	}	

	public int getAllowedContext() 
	{
		return 1;
	}

	public int getRequiredServices() 
	{
		return 0;
	}

	public String getEditor() 
	{
		return EDITOR_CLASS;
	}
}
