package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * This tag explicitly refreshes the map image. Typically used in the case where a tag that is
 * rendered later on a JSP page sets some of the attributes of the MapImage.
 **/

public class RefreshMapTag extends MITag {

	/**
	 *	The doStartTag() method does the work of explicitly refreshing the map image on the page.
	 */
    public int doStartTag () throws JspException {
        try {
            refreshMap();
            return EVAL_BODY_INCLUDE;
        }
        catch (IOException ioe) {
            throw new JspException ("IOException: " + ioe.getMessage());
        }
    }

    
    public int getAllowedContext () { return 0; }
    public int getRequiredServices () {return 1;}
}
