package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * MapToolTag: Abstract convenience class for events which are based upon
 *  selecting map with differing pointer types.  This class implements the JS
 *  necessary to change the set the hidden element in the form and switch the  
 *  image displayed when user selects the tool. This class should be extended
 *  for all map pointer tools in the library, i.e. select.
 */
public abstract class MapToolTag extends ToolTag {

  /**
   * getParameterKey: returns the value of the parameter defining the pointer
   * tool to be rendered
   */
  public abstract String getParameterKey();

  /**
   * The default name for the tool image
   */
  public abstract String getDefaultName();

  public String getDefaultImg() {
    return "images/icon32.gif";
  }

  public String getDefaultAlt() {
    return "";
  }

  public int getDefaultWidth() {
    return 0;
  }

  public int getDefaultHeight() {
    return 0;
  }

  // -- overrideable methods --
  public String getTarget() {
    return "_self";
  }

  /**
   * doStartTag: render href and image
   */
  public int doStartTag() throws JspException {
    // -- assign defaults if necessary --
    if("".equals(getName())) {
      setName(getDefaultName());
    }
    if("images/icon32.gif".equals(getImg())) {
      setImg(getDefaultImg());
    }
    if("".equals(getAlt())) {
      setAlt(getDefaultAlt());
    }
    if(getWidth() == 0) {
      setWidth(getDefaultWidth());
    }
    if(getHeight() == 0) {
      setHeight(getDefaultHeight());
    }
    try {
      // change image for this tool with reference and
      // assign bean pagecontext attribute
      getJspWriter().print("<a href='' onClick=\"" +
                           "changeImage('" + getParameterKey() + "'); " +
                           "document." + MapTag.PARAMETER_FORMNAME +
                           ".target='" + getTarget() + "'; " +
                           "return false;\">" +
                           "<img src='"+getImg()+"' border=0 name='" + getName() + "' " +
                           "alt='" + getAlt() + "' " +
                           "width='" + getWidth() + "' " +
                           "height='" + getHeight() + "'></a>");
      // reset image automatically on return from server if necessary
      resetImage(getParameterKey());
    }
    catch(IOException ioe) {
      if(JSPLog.getLog().isErrorEnabled()){
        JSPLog.getLog().error(ioe.getMessage());
      }
    }
    // body tags are skipped
    return SKIP_BODY;
  }

  /**
   * resetImage: set image to requested tool if necessary
   */
  public void resetImage(String active) throws IOException {
    String mapInfoBean = getPageContext().getRequest().getParameter("mapinfobean");
    // -- if submission with this image -- // don't set until form is submitted
    if(mapInfoBean != null && mapInfoBean.equals(active)) {
      getJspWriter().print("<script language='JavaScript'>" +
                           "function resetImage() { " +
                           "    changeImage('" + active + "');" +
                           " } " +
			   "window.onload=resetImage;" +
                           "</script>");
    }
  }

  public int getRequiredServices() {
    return 1;
  }
}
