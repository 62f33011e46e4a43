package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/** 
 * This tool opens a small dialog box that will allow to create a thematic  map.
 * <code>
 * &lt;mapxtreme:tool type='theme' [page='<i>page</i>'] [options='<i>options</i>'] [name='<i>dialogName</i>'] [img='<i>imageURL</i>'] [alt='<i>alt</i>'] /&gt;
 * </code>
 */
public class ThemeToolTag extends ToolTag {

  public ThemeToolTag(){super();}

  public int doStartTag() throws JspException {
    // Each default applies only when the attribute still holds its inherited default ("" or
    // "images/icon32.gif"), so explicit attributes always win. The window opens the theme wizard
    // page.
    if ("".equals(getPage()))
      setPage("jsp/themewizard.jsp");
    if ("".equals(getName()))
      setName("thematic");
    if ("".equals(getOptions()))
         setOptions("toolbar=no,scrollbars=yes,width=230,height=200");
    if ("images/icon32.gif".equals(getImg()))
       setImg("images/thematic.gif");
    if ("".equals(getAlt()))
      setAlt(getString("tooltip_theme"));
    return super.doStartTag();
  }

  public String[] getBeans() {
    return new String[] {"com.zalberio.jsptags.mapxtreme.ThemeBean"};
  }

  public int getRequiredServices() {
    return 1;
  }

}
