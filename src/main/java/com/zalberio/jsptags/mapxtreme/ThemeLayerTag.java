/*
 * Shows its body only while no layer has been chosen, using the layer and column page attributes
 * set by an enclosing ThemeTag; without those attributes, the cast of null throws.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/** 
 * If no layer is selected, this tag displays a layer selection list
 * <code>
 * &lt;mapxtreme:themelayer /&gt;
 * </code>
 */
public class ThemeLayerTag extends MITag {
  private int m_layer = -1;
  private int m_column = -1;

  public ThemeLayerTag(){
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
     // A negative layer means the session has no thematic.layer yet, so the body with the layer
     // selection is shown.
     return (m_layer < 0) ? EVAL_BODY_INCLUDE : SKIP_BODY;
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
