package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

public class GeocodeAddressInputTag extends MITag
{    
    public int doStartTag() throws JspException
    {
        // show the input body only when no geocoding result is present yet
        if( getPageContext().getAttribute("candidates") != null || getPageContext().getAttribute("error") != null || 
            getPageContext().getAttribute("address") != null )
        {
            return SKIP_BODY;
        
        }
        
        return EVAL_BODY_INCLUDE;
    }
    
	public int getAllowedContext() 
	{
		return 512;
	}
	
	public int getRequiredServices()
	{
		return 2;
	}
}
