/*
 * Renders the select whose numeric value ThemeBean parses as the distribution type and passes to
 * Bucketer when it builds a ranged theme.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/** 
 * This tag displays the method to build the breaks in a themed layer.
 * <code>
 * &lt;mapxtreme:themedistributiontype /&gt;
 * </code>
 */
public class ThemeDistributionTypeTag extends MITag {
  public static final String DEFAULT_NAME = "distributiontype";

  /**
   * Must stay "distributiontype" for the wizard to finish, because ThemeBean recognizes its final
   * step by that request parameter.
   */
  private String m_name = DEFAULT_NAME;

  public ThemeDistributionTypeTag(){
	  super();
  } 

  // setter for the tag attributes
  public void setName(String s) {
    m_name = s;
  }

  // releasing this instance of the tag
  public void release() {
    super.release();
    // Resets the name so a reused tag instance does not keep a name set during an earlier use.
    m_name = DEFAULT_NAME;
  }

  public int doStartTag() throws JspException {
    try {
      getJspWriter().print("<select name='" + m_name + "'>");
      // Option values are the distribution codes; equal count (1) is listed first, so it is
      // preselected, and the labels come from localized strings.
      getJspWriter().print("<option value='1'>" + getString("option_equalcount"));
      getJspWriter().print("<option value='0'>" + getString("option_equalranges"));
      getJspWriter().print("<option value='2'>" + getString("option_standarddeviation"));
      getJspWriter().print("</select>");
      return SKIP_BODY;
    }
    catch (IOException ex) {
      throw new JspException("IOException: " + ex.getMessage());
    }
    catch (Exception ex) {
      throw new JspException(ex.getMessage());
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
