package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.TableInfo;
import com.zalberio.jsptags.MITag;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *
 * This tag creates a select box to allow the user to select
 * a data column from a layer.   Allows developers to display a list of columns
 * from a layer into a dropdown combobox for use as a variable in another tag.
 * Requries a layer that is a data layer containing the column.
 *
 <blockquote><pre>
 &lt;mx:layertable layer='1' checkbox='false' name='coltable' /&gt;
 * </pre></blockquote>
 * <p></p>
 *
 <blockquote><pre>
 &lt;mx:columns layer='1' name='colselect' /&gt;
 * </pre></blockquote>

 * <p> Parameters:</p>
 *
 * <p><tt>name</tt> - If this parameter is specified it will set the name of the form
 * element that contains the list of columns for the layer.  Otherwise it defaults
 * to <i>'column'</i></p>.
 *
 * <p><tt>layer</tt> - The layer to return the list of columns from.</p>
 *
 */

public class ColumnsTag extends MITag {

  public static final String DEFAULT_NAME = "column";
  /**
   * Default is the first layer in the map's list.
   */
  public static final int    DEFAULT_LAYER = 0;

  private String m_name = DEFAULT_NAME;
  private int m_layer = DEFAULT_LAYER;

  public ColumnsTag() {
    super();
  }

  public void setName(String name) {
    m_name = name;
  }

  public void setLayer(int layer) {
    m_layer = layer;
  }

  /**
   * Restores name and layer defaults so a pooled instance does not reuse a previous page's layer.
   */
  public void release() {
    super.release();
    m_name = DEFAULT_NAME;
    m_layer = DEFAULT_LAYER;
  }

  public int doStartTag() throws JspException {

    // A negative layer renders nothing and skips the body.
    if (m_layer < 0) return SKIP_BODY;

    try {
      // The layer attribute is used directly as an index into the map's layer list.
      AbstractLayer layer = getMappingSession().getMapXtremeSession().getMapJ().getLayers().get(m_layer);

      // Only data layers have table info. Any other layer renders nothing and skips the body.
      if (layer instanceof DataLayer) {
        getJspWriter().print("<select name='"+m_name+"'>");
        TableInfo info = ((DataLayer)layer).getTableInfo();
        for (int i=0; i< info.getColumnCount(); i++) {
          // The option value is the column index, not its name. A table with zero columns gives an
          // empty select.
          getJspWriter().print("<option value='"+i+"'>"+info.getColumnName(i));
        }
        getJspWriter().print("</select>");
      } else {
        return SKIP_BODY;
      }
    } catch (IOException e) {
      throw new JspException("IOException: "+e.getMessage());
    } catch (Exception e) {
      throw new JspException(e.getMessage());
    }
    return EVAL_BODY_INCLUDE;
  }

  public int getAllowedContext() {
    return 0;
  }

  public int getRequiredServices() {
    return 1;
  }
}
