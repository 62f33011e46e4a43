package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * This tag provides a link for changing the projection system for the map.
 * If the <tt>src</tt> attribute is specified an image is used instead of the <tt>value</tt> attribute.
 *
 * <p><b>Example:</b></p>
 *
 <blockquote><pre>
 &lt;mx:changeprojection /&gt;<br>
 * </pre></blockquote>

 * <p><b>Optional Attributes:</b></p>
 *
 * <p><tt>value</tt> - The value to display on the link.  Defaults to 'Change Projection'.</p>
 *
 * <p><tt>src</tt> - The image to display.  Overrides the <tt>value</tt>.</p>
 *
 * <p>There are no scripting objects for this tag since it simply provides links
 that link to the hander jsp.</p>
 */

public class ChangeProjectionTag extends MITag {

  /**
   * This is the default setting for the value attribute
   */
  public static final String DEFAULT_VALUE = "Change Projection";

  /**
   * This is the default setting for the src attribute
   */
  public static final String DEFAULT_SRC = null;


  private String  m_value = DEFAULT_VALUE;
  private String  m_src = DEFAULT_SRC;

  /**
   * Set the value of the button
   */
  public void setValue(String value) {
    m_value = value;
  }

  /**
   * Set the source of an image
   */
  public void setSrc(String src) {
    m_src = src;
  }

  // reset tag parameters for reuse
  public void release() {
    // Restores defaults for reuse, including clearing src so the next use falls back to a text
    // button.
    m_value = DEFAULT_VALUE;
    m_src = DEFAULT_SRC;
    super.release();
  }

  /**
   * Write out the link back to the handler passing in the parameters.
   */
  public int doStartTag() throws JspException {
    try {
      // A non-null src switches to an image input and ignores value. Both variants use the field
      // name changeProjection.
      if (m_src != null) {
        getJspWriter().print("<input type=image src='"+m_src+"' name='"+ProjectionBean.PARAMETER_CHANGEPROJECTION+"'>");
      } else {
        getJspWriter().print("<input type=submit value='"+m_value+"' name='"+ProjectionBean.PARAMETER_CHANGEPROJECTION+"'>");
      }
    } catch (IOException e) {
      // Rethrown rather than logged, so a write failure stops the page.
      throw new JspException("IOException: "+e.getMessage());
    }

    // The body is included so the page can add its own content after the button.
    return EVAL_BODY_INCLUDE;
  }

  /**
   * ProjectionBean handles what this button submits.
   */
  public String [] getBeans() {
    return new String [] { ProjectionBean.class.getName() };
  }

  public int getAllowedContext() {
    return 0;
  }

  public int getRequiredServices() {
    return 0;
  }

}
