package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.Round;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Sets the center y coordinate.
 *
 * <p><b>Examples:</b></p>
 *
 <blockquote><pre>
 &lt;mx:centery readonly='true' /&gt;
 * </pre></blockquote>
 *
 * <p>or</p>
 *
 <blockquote><pre>
 &lt;mx:centery size='10' round='0.01' /&gt;
 * </pre></blockquote>

 * <p><b>Optional Attributes:</b></p>
 *
 * <p><tt>size</tt> - Size of the form field.  Defaults to 7. </p>
 *
 * <p><tt>readonly</tt> - Renders the value instead of a textbox with the value so the user cannot change the value.  Defaults to false.</p>
 *
 * <p><tt>round</tt> - Should the center value be rounded.  If so specify the number of decimal places.</p>
 *
 */
public class CenterYTag extends MITag {

  private static final String EDITOR_CLASS = "com.zalberio.mjm.client.appbuilder.NumericTextEditor";

  public static final int       DEFAULT_SIZE = 7;
  public static final boolean   DEFAULT_READONLY = false;
  /**
   * -1 disables rounding. Any round of zero or less prints the raw coordinate.
   */
  public static final double    DEFAULT_ROUND = -1;

  private int m_size = DEFAULT_SIZE;
  private boolean m_readOnly = false;
  private double m_round = DEFAULT_ROUND;

  /**
   * Constructor
   */
  public CenterYTag() {
    super();
  }

  /**
   * Restores all three defaults so a pooled instance does not keep a previous page's settings.
   */
  public void release() {
    super.release();
    m_size = DEFAULT_SIZE;
    m_readOnly = DEFAULT_READONLY;
    m_round = DEFAULT_ROUND;
  }

  /** Set the size of the field */
  public void setSize(int size) {
    m_size = size;
  }

  /** Is it read only */
  public void setReadOnly(boolean readOnly) {
    m_readOnly = readOnly;
  }

  /** Set the round decimal */
  public void setRound(double round) {
    m_round = round;
  }

  public int doStartTag() throws JspException {
    try {
      // In read-only mode only the bare number is written, with no input element around it.
      if (!m_readOnly) getJspWriter().print("<input type=text name='centery' value='");

      double y = getMappingSession().getMapXtremeSession().getMapJ().getCenter().y;
      // Passes the page's round value to Round.toString as given, for example 0.01 from
      // round='0.01'.
      if (m_round > 0)
        getJspWriter().print(Round.toString(y, m_round));
      else
        getJspWriter().print(y);

      // Closes the value attribute opened above. Both prints depend on the same flag and must stay
      // paired.
      if (!m_readOnly) getJspWriter().print("' size='"+m_size+"'>");

    } catch (IOException e) {
      // Failures are only logged. The page keeps rendering, and markup already written stays in
      // the output.
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(e.getMessage());
      }
    } catch (Exception e) {
      // Without a map the input element stays open, so the failure stops the page.
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(e.getMessage());
      }
      throw new JspException(e.getMessage(), e);
    }
    return SKIP_BODY;
  }

  public String [] getBeans() {
    return new String [] { MapDisplayBean.class.getName() };
  }

  public int getAllowedContext() {
    return 2049;
  }

  public int getRequiredServices() {
    return 1;
  }

  /**
   * Returns the name of the Java Class that serves as the client-side wrapper for this component.
   * @return String containing the Java Class name that serves as the client-side wrapper for this component.
   */
  public String getEditor() {
    return EDITOR_CLASS;
  }
}
