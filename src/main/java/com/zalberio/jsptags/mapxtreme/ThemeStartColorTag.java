/*
 * Renders the start color list; its field name, startcolor, is what ThemeBean reads as the start
 * color of a ranged theme.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ColorTag;

import javax.servlet.jsp.JspException;

/**
 * Starting color list for creating themes
 * <code>
 * &lt;mapxtreme:themestartcolor /&gt;
 * </code>
 */
public class ThemeStartColorTag extends ColorTag {

  public ThemeStartColorTag(){
	  super();
  } 

  public int doStartTag() throws JspException {
    setName("startcolor");
    // A selection set on the tag is kept; only the default is replaced, with the localized yellow
    // entry.
    if (DEFAULT_SELECTED == getSelected()) {
      setSelected(getString("color_yellow"));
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
