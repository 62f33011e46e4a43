package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.JspException;

/** 
 * If a layers is selected, this tag display all columns of this layer
 * <code>
 * &lt;mapxtreme:themecolumnlist /&gt;
 * </code>
 */
public class ThemeColumnListTag extends ColumnsTag {

  public ThemeColumnListTag(){
	  super();
  } 

  public int doStartTag() throws JspException {
    // The name "column" is the parameter ThemeBean reads. The layer comes from the page attribute
    // ThemeTag sets, so this tag must sit inside it.
    setName("column");
    setLayer(((Integer) getPageContext().getAttribute("layer")).intValue());
    return super.doStartTag();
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
