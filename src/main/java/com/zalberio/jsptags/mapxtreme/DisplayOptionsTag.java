package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Display options dialog.
 * This tag has a required <code>layer</code> attribute.
 * This sets the layer that you want to change the display options on.
 *
 * <p><b>Example:</b></p>
 *
 <blockquote><pre>
 &lt;mx:displayoptions layer='1' dialog='true' width='400' height='200'&gt;
 * </pre></blockquote>
 *
 * <p><b>Required Parameter Attributes:</b></p>
 *
 * <p><tt>layer</tt> - The layer to change the display options on</p>
 *
 * <P><b>Optional Parameter Attributes:</b></p>
 *
 * <p><tt>dialog</tt> - If <b>true</b>, the dialog is closed once the display options have been applied.</p>
 *
 * <p>This tag provides the following scripting object: <b>layer</b></p>
 * <p><b>layer</b> - The layer used to have it's display options changed</p>
 *
 * @see com.zalberio.jsptags.mapxtreme.DisplayOptionsMaxZoomTag
 * @see com.zalberio.jsptags.mapxtreme.DisplayOptionsMinZoomTag
 * @see com.zalberio.jsptags.mapxtreme.DisplayOptionsBean
 */

public class DisplayOptionsTag extends MITag {

  /** The name of the form */
  public static final String PARAMETER_FORMNAME = "displayoptionsform";

  /** Default layer number */
  public static final int     DEFAULT_LAYER = -1;

  /** Default dialog */
  public static final boolean DEFAULT_DIALOG = false;


  /**
   * -1 means no layer given by the page. doStartTag then falls back to the layer request
   * parameter.
   */
  private int m_layer = DEFAULT_LAYER;
  private boolean m_dialog = DEFAULT_DIALOG;
  /** True once doStartTag has opened the form, so doEndTag closes only a form it opened. */
  private boolean m_formOpen = false;

  /**
   * Constructor
   */
  public DisplayOptionsTag() {
    super();
  }

  /** Set the layer to use for changing the display options */
  public void setLayer(int layer) {
    m_layer = layer;
  }

  /** If set to true, the dialog is closed once the display options have been applied */
  public void setDialog(boolean dialog) {
    m_dialog = dialog;
  }

  /**
   * Restores defaults. This matters because doStartTag may overwrite m_layer from the request.
   */
  public void release() {
    super.release();
    m_layer = DEFAULT_LAYER;
    m_dialog = DEFAULT_DIALOG;
    m_formOpen = false;
  }

  public int doStartTag() throws JspException {
    // check for a completed display options update and close dialog (if specified)
    try {

      // The null check comes before the cast. The flag is removed whenever it is true, even
      // without dialog, so one completion is acted on only once.
      if (getMappingSession().getAttribute("displayoptions.complete") != null &&
        ((Boolean)getMappingSession().getAttribute("displayoptions.complete")).booleanValue()) {
        getMappingSession().removeAttribute("displayoptions.complete");
        if (m_dialog) {
          closeDialog();
          return SKIP_BODY;
        }
      }

      // With no layer attribute, the submitted layer parameter is used, which the hidden field
      // below supplies. No attribute and no parameter means nothing is rendered.
      if (m_layer < 0 && getPageContext().getRequest().getParameter(DisplayOptionsBean.PARAMETER_LAYER) != null) {
        m_layer = Integer.parseInt(getPageContext().getRequest().getParameter(DisplayOptionsBean.PARAMETER_LAYER));
      } else {
        if (m_layer < 0) return SKIP_BODY;
      }

      getJspWriter().print("<form name='"+PARAMETER_FORMNAME+"' action='"+getEncodedHandlerURL()+"' target='_self'>");
      m_formOpen = true;

      // set the layer id in a hidden field
      getJspWriter().print("<input type=hidden name='"+DisplayOptionsBean.PARAMETER_LAYER+"' value='"+m_layer+"'>");

      // Writes the base tag's required fields for the bean's key, so the submission reaches
      // DisplayOptionsBean.
      getJspWriter().print(getRequiredFieldsAsHTML(DisplayOptionsBean.PARAMETER_KEY));

      // Must run before the body is evaluated, so the nested min and max zoom tags find the layer.
      getPageContext().setAttribute(DisplayOptionsTagExtraInfo.LAYER_VAR, getMappingSession().getMapXtremeSession().getMapJ().getLayers().get(m_layer));

      return EVAL_BODY_INCLUDE;

    } catch (IOException e) {
      throw new JspException("IOException: "+e.getMessage());
    }
  }

  public int doEndTag() throws JspException {
    try {
      // close the form, if doStartTag opened one
      if (m_formOpen) getJspWriter().print("</form>");

    } catch (IOException e) {
      throw new JspException("IOException: "+e.getMessage());
    }

    // Resets attributes after the form is closed, so the next use starts with no layer.
    release();
    return EVAL_PAGE;
  }

  public String [] getBeans() {
    return new String [] { DisplayOptionsBean.class.getName() };
  }

  public int getAllowedContext() {
    return 0;
  }

  public int getRequiredServices() {
    return 1;
  }

}
