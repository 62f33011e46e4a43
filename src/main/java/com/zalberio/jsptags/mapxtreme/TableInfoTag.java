package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.TableInfo;
import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/** 
 * In this tag all features from the selected layer are processed:
 * <code>&lt;mapxtreme:tableinfo layer='2'/&gt;</code>
 */
public class TableInfoTag extends MIBodyTag {
  /** The number of rows shown in the output. Default value of [-1] displays all rows */
  public static final int DEFAULT_ROWS = -1;
  /** The layer index. Default value [-1] takes the layer from the request parameter */
  public static final int DEFAULT_LAYER = -1;

  /**
   * Row limit for the output; a negative value means no limit.
   */
  private int m_rows = DEFAULT_ROWS;
  private int m_layer = DEFAULT_LAYER;
  private FeatureSet m_featureSet = null;
  private Feature m_feature = null;
  private int m_startIndex = 0;
  /**
   * Zero-based row index of m_feature. It starts at -1 so that reading the first feature brings it
   * to 0.
   */
  private int m_counter = -1;

  public void setRows(int rows) {
    m_rows = rows;
  }

  public int getRows() {
    return m_rows;
  }

  public void setLayer(int layer) {
    m_layer = layer;
  }
  public int getLayer() {
    return m_layer;
  }

  public Feature getFeature() {
    return m_feature;
  }
  
  public int getRowNum() {
    return m_counter;
  }

  public void release() {
    super.release();
    m_layer = DEFAULT_LAYER;
    m_rows = DEFAULT_ROWS;
    try {
      // When no search has run, m_featureSet is null and this throws. The catch lets the remaining
      // fields still be reset.
      m_featureSet.dispose();
    }
    catch (Exception ex) {
     // nothing to dispose
    }
    m_feature = null;
    m_featureSet = null;
    m_startIndex = 0;
    m_counter = -1;
  }

  public int doStartTag() throws JspException {
    // Published before the layer lookup, so the page sees the row limit even when the body is
    // skipped.
    getPageContext().setAttribute("tableinfo.rows", new Integer(m_rows), PageContext.PAGE_SCOPE);

    // If layer is -1 (not set) take it from the request parameter
    if (m_layer < 0) {
      // Without a layer attribute the request must carry a numeric "layer" parameter, or parseInt
      // throws.
      m_layer = Integer.parseInt(getPageContext().getRequest().getParameter("layer"));
    }
    // Check if a startindex is set on the parameter list
    String startIndex = getPageContext().getRequest().getParameter("startindex");
    if (startIndex != null) {
      m_startIndex = Integer.parseInt(startIndex);
    }

    AbstractLayer layer = getMappingSession().getMapXtremeSession().getMapJ().getLayers().get(m_layer);

    // get the column values and names
    if (layer.getType() == LayerType.FEATURE) {
      FeatureLayer flayer = (FeatureLayer) layer;

      Vector cols = new Vector();

      try {
        // Get the columns and search all features
        TableInfo ti = flayer.getTableInfo();
        for (int i = 0; i < ti.getColumnCount(); i++) {
          cols.add(ti.getColumnName(i));
        }
        m_featureSet = flayer.searchAll(cols, null);

        // go to the start index position
        for (int i = 0; i <= m_startIndex; i++) {
          m_feature = m_featureSet.getNextFeature();
          if (m_feature == null) {
            break;
          }
          m_counter++;
        }

        // test if the feature is valid (that it is a record that exists)
        if (m_feature != null) {
          getPageContext().setAttribute("tableinfo.startindex", new Integer(m_startIndex), PageContext.PAGE_SCOPE);
          return EVAL_BODY_BUFFERED;
        }

        // resetting content for start index position 0
        m_featureSet.dispose();
        m_featureSet = flayer.searchAll(cols, null);
        m_startIndex = 0;
        m_counter = 0;
        m_feature = m_featureSet.getNextFeature();
        if (m_feature == null) {
          // An empty layer never evaluates the body.
          return SKIP_BODY;
        }
        getPageContext().setAttribute("tableinfo.startindex", new Integer(m_startIndex), PageContext.PAGE_SCOPE);
        return EVAL_BODY_BUFFERED;
      }
      catch (Exception ex) {
        if (JSPLog.getLog().isErrorEnabled())
          JSPLog.getLog().error(ex.getMessage());
        throw new JspException(ex.getMessage());
      }
    }
    // Layers that are not feature layers render nothing.
    return SKIP_BODY;
  }

  public int getAllowedContext() {
    return 0;
  }

  public int getNext() throws JspException {
    try {
      m_feature =  m_featureSet.getNextFeature();
      m_counter++;
      // Stops at the end of the set or after m_rows rows. For rows=10 and startindex=20, rows 20
      // to 29 are shown and m_counter 30 stops.
      return (m_feature == null || (m_rows >= 0 && m_counter >= m_rows + m_startIndex)) ? SKIP_BODY : EVAL_BODY_BUFFERED;
    }
    catch (Exception ex) {
      if (JSPLog.getLog().isErrorEnabled())
        JSPLog.getLog().error(ex.getMessage());
      throw new JspException(ex.getMessage());
    }
  }

  public int getRequiredServices() {
    return 1;
  }

}
