/*
 * Renders the end color list; its field name, endcolor, is what ThemeBean reads as the end color
 * of a ranged theme.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ColorTag;

import javax.servlet.jsp.JspException;

/**
 * Ending color list for creating themes
 */
public class ThemeEndColorTag extends ColorTag {

  public ThemeEndColorTag(){
	  super();
  } 

  public int doStartTag() throws JspException {
    setName("endcolor");
    // Only the untouched default selection is replaced, with the localized red entry.
    if (DEFAULT_SELECTED == getSelected()) {
      setSelected(getString("color_red"));
    }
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
