package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Sets the maximum displayed zoom for the layer specified in the
 * {@link com.zalberio.jsptags.mapxtreme.DisplayOptionsTag DisplayOptions} tag.
 * Can only be nested within a {@link com.zalberio.jsptags.mapxtreme.DisplayOptionsTag DisplayOptions} .
 *
 * <p><b>Examples:</b></p>
 *
 <blockquote><pre>
 * &lt;mx:displayoptions layer='1' dialog='true' width='400' height='200'&gt;
 * ...
 * &lt;mx:displayoptionsmaxzoom /&gt;
 * ...
 * &lt;mx:displayoptionsminzoom /&gt;
 * ...
 * &lt;/mx:displayoptions&gt;
 * </pre></blockquote>

 * <p><b>Optional Attributes:</b></p>
 *
 * <p><tt>size</tt> - Size of the form field.  Defaults to 5. </p>
 *
 * <p>This tag reads the <b>layer</b> scripting object provided by the enclosing DisplayOptions tag.</p>
 *
 * @see com.zalberio.jsptags.mapxtreme.DisplayOptionsTag
 * @see com.zalberio.jsptags.mapxtreme.DisplayOptionsBean
 */

public class DisplayOptionsMaxZoomTag extends MITag {

  /**
   * This is the default setting for the size attribute.
   */
  public static final int DEFAULT_SIZE = 5;

  private int m_size = DEFAULT_SIZE;

  /**
   * Constructor
   */
  public DisplayOptionsMaxZoomTag() {
    super();
  }

  public void release() {
    super.release();
    m_size = DEFAULT_SIZE;
  }

  /** Set the size of the field */
  public void setSize(int size) {
    m_size = size;
  }

  public int doStartTag() throws JspException {

    // The layer comes from the page attribute set by the enclosing DisplayOptions tag. Outside
    // that tag the attribute is absent.
    AbstractLayer layer = (AbstractLayer) getPageContext().getAttribute(DisplayOptionsTagExtraInfo.LAYER_VAR);
    try {

      double value = 0;
      // A layer with no max zoom is shown as 0.0.
      if (layer.getMaxZoom() == null) {
        value = 0.0;
      } else {
        value = layer.getMaxZoom().getScalarValue(getMappingSession().getMapXtremeSession().getMapJ().getDistanceUnits());
      }
      // The field name matches the parameter the bean reads. When zoom is off the field is
      // disabled, and browsers do not submit disabled fields.
      getJspWriter().print("<input type=text name='"+DisplayOptionsBean.PARAMETER_MAXZOOM+"' value='"+value+"' size='"+m_size+"'"+
                         (layer.isZoomLayer()? "" : " disabled")+">");
    } catch (IOException e) {
      // Write failures are only logged, and the page continues.
      if (JSPLog.getLog().isErrorEnabled()) {
        JSPLog.getLog().error(e.getMessage());
      }
    }

    return SKIP_BODY;
  }

  public String [] getBeans() {
    return new String [] { DisplayOptionsBean.class.getName() };
  }

  public int getAllowedContext() {
    return 64;
  }

  public int getRequiredServices() {
    return 1;
  }

}
