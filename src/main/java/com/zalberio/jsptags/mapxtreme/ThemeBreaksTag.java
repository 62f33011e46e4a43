/*
 * Renders the text field from which ThemeBean reads the bucket count for a ranged theme.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/** 
 * This is the breaks input field for the distribution types.
 * <code>
 * &lt;mapxtreme:themebreaks /&gt;
 * </code>
 */
public class ThemeBreaksTag extends MITag {

  public ThemeBreaksTag(){
	  super();
  } 

  public int doStartTag() throws JspException {
    try {
      // The field name must match ThemeBean's breaks parameter; the field starts at 5, and
      // maxlength 2 limits input to two characters.
      getJspWriter().print("<input type=text name='breaks' value='5' size=2 maxlength=2>");
      return SKIP_BODY;
    }
    catch (IOException ex) {
      throw new JspException("IOException: " + ex.getMessage());
    }
  }

  public String[] getBeans() {
    return new String[] {"com.zalberio.jsptags.mapxtreme.ThemeBean"};
  }

  public int getAllowedContext() {
    return 8;
  }

  public int getRequiredServices() {
    return 1;
  }
}
