package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

public class GeocodeAddressInputTag extends MITag
{    
    public int doStartTag() throws JspException
    {
        // show the input body only when no geocoding result is present yet, under the
        // geocodeprefix page attribute if one is set
        String namespace = "";
        if( getPageContext().getAttribute("geocodeprefix") != null )
            namespace = (String)getPageContext().getAttribute("geocodeprefix");
        if( getPageContext().getAttribute(namespace + "candidates") != null || getPageContext().getAttribute(namespace + "error") != null || 
            getPageContext().getAttribute(namespace + "address") != null )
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
