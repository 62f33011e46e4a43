/*
 * Wraps the thematic wizard in a form that submits to the handler URL and tells nested tags which
 * step the wizard is at. The layer and column chosen so far come from the session keys that
 * ThemeBean writes, and they override the tag attributes. They are published as the page
 * attributes layer and column, where -1 means not chosen. Nested tags such as the layer and
 * options tags read those attributes to decide what to show.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/** 
 * This tag writes the thematic form and provides the selected layer and column to its body.
 * <code>
 * &lt;mapxtreme:theme layer='<i>int</i>' column='<i>int</i>' dialog='<i>false|true</i>' /&gt;
 * </code>
 */
public class ThemeTag extends MITag {
  public static final int DEFAULT_LAYER = -1;
  public static final int DEFAULT_COLUMN = -1;
  public static final boolean DEFAULT_DIALOG = false;
  public static final String PARAMETER_FORMNAME = "thematic";

  private int m_layer = DEFAULT_LAYER;
  private int m_column = DEFAULT_COLUMN;
  private boolean m_dialog = DEFAULT_DIALOG;

  public ThemeTag(){}

  public void setLayer(int layer) {
    m_layer = layer;
  }

  public void setColumn(int column) {
    m_column = column;
  }

  public void setDialog(boolean b) {
    m_dialog = b;
  }

  public void release() {
    super.release();
    m_layer = DEFAULT_LAYER;
    m_column = DEFAULT_COLUMN;
    m_dialog = DEFAULT_DIALOG;
  }

  public int doStartTag() throws JspException {
    try {
      // The completion flag is consumed only once; in dialog mode the dialog is closed and nothing
      // is rendered, otherwise the form is drawn again.
      if (getMappingSession().getAttribute(PARAMETER_FORMNAME + ".complete") != null) {
        boolean b = ((Boolean) getMappingSession().getAttribute(PARAMETER_FORMNAME + ".complete")).booleanValue();
        if (b) {
          getMappingSession().removeAttribute(PARAMETER_FORMNAME + ".complete");
          if (m_dialog) {
            closeDialog();
            return SKIP_BODY;
          }
        }
      }

      if (getMappingSession().getAttribute(PARAMETER_FORMNAME + ".layer") != null) {
        m_layer = ((Integer) getMappingSession().getAttribute(PARAMETER_FORMNAME + ".layer")).intValue();
      }

      if (getMappingSession().getAttribute(PARAMETER_FORMNAME + ".column") != null) {
        m_column = ((Integer) getMappingSession().getAttribute(PARAMETER_FORMNAME + ".column")).intValue();
      }

      // The form is named thematic, the same prefix that ThemeBean uses for its session keys.
      getJspWriter().print("<form name='" + PARAMETER_FORMNAME + "' action='" + getEncodedHandlerURL() + "' target='_self'>");
      getJspWriter().print(getRequiredFieldsAsHTML(PARAMETER_FORMNAME));
      getPageContext().setAttribute("layer", new Integer(m_layer));
      getPageContext().setAttribute("column", new Integer(m_column));
      return EVAL_BODY_INCLUDE;
    }
    catch (IOException ex) {
      throw new JspException("IOException: " + ex.getMessage());
    }
  }

  public int doEndTag() throws JspException {
    try {
      getJspWriter().print("</form>");
    }
    catch (IOException ex) {
      throw new JspException("IOException: " + ex.getMessage());
    }
    // Calling release here resets layer, column and dialog, so values copied from the session do
    // not carry over to the next use of this instance.
    release();
    return EVAL_PAGE;
  }

  public String[] getBeans() {
    return new String[] {"com.zalberio.jsptags.mapxtreme.ThemeBean"};
  }

  public int getAllowedContext() {
    return 0;
  }

  public int getRequiredServices() {
    return 1;
  }
}
