package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * If a layer and a column are selected, the body of this tag (the theme options) is displayed
 * <code>
 * &lt;mapxtreme:themeoptions /&gt;
 * </code>
 */
public class ThemeOptionsTag extends MITag {
  private int m_layer = -1;
  private int m_column = -1;

  public ThemeOptionsTag(){
	  super();
  } 

  public void release() {
    super.release();
    m_layer = -1;
    m_column = -1;
  }

  public int doStartTag() throws JspException {
     m_layer = ((Integer) getPageContext().getAttribute("layer")).intValue();
     m_column = ((Integer) getPageContext().getAttribute("column")).intValue();
     // Shown only when both layer and column are chosen, that is, for a column that gets a ranged
     // theme.
     return (m_layer >= 0 && m_column >= 0) ? EVAL_BODY_INCLUDE : SKIP_BODY;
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
