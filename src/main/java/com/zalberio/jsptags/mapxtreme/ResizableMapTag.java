package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.JspException;

/**
 * The ResizableMapTag indicates to the client code that the Map instance this tag represents must scale
 * its size within the area dedicated to that mapImage.
 */

public class ResizableMapTag extends MapTag {
    public int doStartTag() throws JspException {
        setResizable (true);
        return super.doStartTag();
    }
    
    public int getAllowedContext() { return 0; }
}
