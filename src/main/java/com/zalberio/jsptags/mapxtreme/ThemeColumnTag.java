package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/** 
 * If a layer is selected but no column yet, the body of this tag is displayed
 * <code>
 * &lt;mapxtreme:themecolumn /&gt;
  * </code>
 */
public class ThemeColumnTag extends MITag {
  private int m_layer = -1;
  private int m_column = -1;

  public ThemeColumnTag(){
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
     // Together with ThemeLayerTag and ThemeOptionsTag, exactly one body shows. This one shows
     // when a layer is chosen but no column yet.
     return (m_layer >= 0 && m_column < 0) ? EVAL_BODY_INCLUDE : SKIP_BODY;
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
