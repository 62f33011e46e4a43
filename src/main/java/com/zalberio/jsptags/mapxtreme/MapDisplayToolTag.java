package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;

import javax.servlet.jsp.JspException;

/**
 * <p>MapDisplayToolTag: Displays form for user defined zoom range, center and
 * distance unit as a button.</p>
 *
 * @attributes : optional attributes inherited from ToolTag
 *
 * @base class : ToolTag
 *
 */
public class MapDisplayToolTag extends ToolTag {
  /**
   * <p>
   * <i>Purpose:</i>
   * </p>
   * <p>
   * Evaluation body of JSP page
   * </p>
   *
   * @exception JspException
   *
   */
  public int doStartTag() throws JspException {

    // -- assign defaults if necessary --
    if("".equals(getPage())) {
      setPage("jsp/mapdisplaydialog.jsp");
    }
    if("".equals(getName())) {
      setName("mapdisplay");
    }
    if("".equals(getOptions())) {
      setOptions("toolbar=no,scrollbars=yes,"+
                 "width=250,height=140");
    }
    if("images/icon32.gif".equals(getImg())) {
      setImg("images/zoomnumeric.gif");
    }
    if("".equals(getAlt())) {
      setAlt(getString("tooltip_zoomnumeric"));
    }

    return super.doStartTag();
  }

  // -- implementation of TagSetup --
  public String[] getBeans() {
    String[] beans = {
      "com.zalberio.jsptags.mapxtreme.MapDisplayBean"
    };
    return beans;
  }

  public int getRequiredServices() {
    return 1;
  }
}
