package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * MapDisplayTag : TagSupport for displaying dialog form so user can set :
 * 	[zoom range, center, and distance unit].  As a tag with the following
 * 	attributes : "dialog", this tag will generate the appropriate form from the
 * 	<image> tag. This tag will close the dialog window.
 *
 * @attributes : boolean "DIALOG" [default = 'false']
 *
 */
public class MapDisplayTag extends MITag {

  /**
   * DEFAULT_DIALOG : default boolean setting for dialog attribute
   */
  public static final boolean DEFAULT_DIALOG = false;

  /**
   * mapdisplayform : the default form name for this tag
   */
  public static final String PARAMETER_FORMNAME = "mapdisplayform";

  private boolean m_dialog = DEFAULT_DIALOG;


  // -- attributes for tag --
  public void setDialog(boolean arg) {
    m_dialog = arg;
  }

  public void release() {
    super.release();
    m_dialog = DEFAULT_DIALOG;
  }

  public int doStartTag() throws JspException {
    try {
      // check to see if bean is complete
      if(getMappingSession().getAttribute(MapDisplayBean.SESSION_COMPLETE) != null &&
         ((Boolean)getMappingSession().getAttribute(
                  MapDisplayBean.SESSION_COMPLETE)).booleanValue()) {
        getMappingSession().removeAttribute(MapDisplayBean.SESSION_COMPLETE);
        if (m_dialog) {
        // close the dialog window
          closeDialog();
          return SKIP_BODY;
        }
      }
      // create esc url with appropriate bean
      getJspWriter().print("<form name='" + MapDisplayTag.PARAMETER_FORMNAME +
                           "' action='" + getEncodedHandlerURL() +
                           "' target='_self'>");
      // add hidden input fields for required args
      getJspWriter().print(getRequiredFieldsAsHTML(MapDisplayBean.PARAMETER_KEY));
    }
    catch (IOException ioe) {
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(ioe.getMessage());
      }
    }
    return EVAL_BODY_INCLUDE;
  }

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
  public int doEndTag() throws JspException {
    try {
      getJspWriter().print("</form>");
    }
    catch (IOException ioe) {
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(ioe.getMessage());
      }
    }
    release();
    return EVAL_PAGE;
  }


  // -- implementation of TagSetup --
  public String[] getBeans() {
    String [] beans = {
      "com.zalberio.jsptags.mapxtreme.MapDisplayBean"
    };
    return beans;
  }

  public int getAllowedContext() {
    return 1;
  }

  public int getRequiredServices() {
    return 1;
  }
}
