package com.zalberio.jsptags.mapxtreme;

import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.util.RewindableFeatureSet;
import com.zalberio.jsptags.MIBodyTag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoublePoint;

import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 *  This tag works only in conjunction with the InfoToolTag and the InfoToolBean.<br><br>
 *
 *  If the infotool tag is first used to set which page to send the information request.  The this tag is expected
 *  to be used on that page to give provide body content that is repeated for every layer and result if one is
 *  available at the location of the click.
 *
 *
 */
public class InfoTag extends MIBodyTag {
    /** The default method to use when searching at the point. */
    public static final int DEFAULT_SEARCHMODE = SearchMode.VISIBLE;
    /** The search mode to use when searching. */
    private int m_searchMode = DEFAULT_SEARCHMODE;
    /** An internal counter for the layers. */
    private int m_index = -1;
    /** The clicked location point. */
    private DoublePoint m_point = null;
    /** The query parameters used in determining what to select. */
    private QueryParams m_queryParams = null;
    /** The current FeatureSet. */
    private FeatureSet m_featureSet = null;

    /**
     *  Sets the search mode to use when performing the query.
     *
     *  @param a_mode The search mode.
     */
    public void setSearchMode (int a_mode) {
        m_searchMode = a_mode;
    }

    /** Resets the attributes. */
    public void release () {
        super.release();
        m_searchMode = DEFAULT_SEARCHMODE;
        // Starting at -1 means the first getNext increment begins the search at layer 0.
        m_index = -1;
        m_point = null;
        m_queryParams = null;
        if (m_featureSet != null) {
            try {
                // Dispose failures are ignored so release always finishes clearing the state.
                m_featureSet.dispose();
            } catch (Exception e) {}
            m_featureSet = null;
        } // if
    }

    /**
     *  This is the main logic of the function.  Every layer is consulted and a search at the clicked location
     *  is performed.  If a result is found then it is made available to the body.
     *  When no more results are found then the page attributes are removed.
     *
     *  @return Returns EVAL_BODY_TAG if another search result was found, otherwise SKIP_BODY is returned to
     *          indicate that no more search results could be found.
     *  @throws JspException Thrown if an unrecoverable error occurs.
     */
    public int getNext () throws JspException {
        MapJ mapj = getMappingSession().getMapXtremeSession().getMapJ();

        // Each call resumes after the layer that produced the previous result and yields at most
        // one layer per body evaluation.
        m_index++;
        while (m_index < mapj.getLayers().size()) {
            AbstractLayer layer = mapj.getLayers().get(m_index);
            // Start at the top and search for layers that are visible
            if (layer.getType() == LayerType.FEATURE) {
                // found a feature layer - now figure out if we can do the search
                FeatureLayer flayer = (FeatureLayer) layer;

                // Defaults to true, so a layer whose zoom check throws is still searched in modes
                // 2 and 4.
                boolean visible = true;
                try {
                    visible = layer.isVisibleAtCurrentZoom();
                } catch (Exception e) {
                    JSPLog.getLog().error(e.getMessage());
                }

                // Mode 1 searches every feature layer. Modes 8 and 16 search only selectable
                // layers, and modes 2 and 4 only layers visible at the current zoom. Any other
                // mode matches no layer, so the loop ends with SKIP_BODY.
                if ((m_searchMode == SearchMode.FULL) ||
                    (m_searchMode == SearchMode.SELECTABLE && flayer.isSelectable()) ||
                    (m_searchMode == SearchMode.FIRST_SELECTABLE && flayer.isSelectable()) ||
                    (m_searchMode == SearchMode.VISIBLE && visible) ||
                    (m_searchMode == SearchMode.FIRST_VISIBLE && visible)) {
                    // found a search mode that we know
                    getPageContext().setAttribute("layer", new Integer(m_index));
                    try {
                        // Clear the results from the previous search and create a new one
                        Vector attribs = new Vector();
                        // Every column of the table is requested, so the body can read all
                        // attributes of each found feature.
                        for (int col = 0; col < flayer.getTableInfo().getColumnCount(); col++) {
                            attribs.add(flayer.getTableInfo().getColumnName(col));
                        } // for
                        // The previous result set is disposed before it is replaced, so no more
                        // than one stays open.
                        if (m_featureSet != null) {
                            try {
                                m_featureSet.dispose();
                            } catch (Exception e) {}
                        } // if
                        m_featureSet = new RewindableFeatureSet(flayer.searchAtPoint(attribs, m_point, m_queryParams));
                        // The page attribute and m_featureSet hold the same set, so the next getNext or
                        // release disposes what the body was given.
                        getPageContext().setAttribute("featureSet", m_featureSet);
                        // The "layer" attribute set above holds the layer index as an Integer, not
                        // the layer itself.
                        return EVAL_BODY_TAG;
                    } catch (Exception e) {
                        if (JSPLog.getLog().isErrorEnabled()) {
                            JSPLog.getLog().error(e.getMessage());
                        } // if

                        // these search modes stop at the first failed search
                        if (m_searchMode == SearchMode.FIRST_SELECTABLE || m_searchMode == SearchMode.FIRST_VISIBLE) {
                            break;
                        } // if
                    } // try
                } // if
            }
            m_index++;
        }

        // Once the layers are exhausted, both attributes are removed so markup after the tag does
        // not see the last layer's results.
        if (getPageContext().getAttribute("featureSet") != null) {
            // remove the featureset attribute
            getPageContext().removeAttribute("featureSet");
        } // if

        if (getPageContext().getAttribute("layer") != null) {
            // remove the layer attribute
            getPageContext().removeAttribute("layer");
        } // if

        return SKIP_BODY;
    }

    /**
     *  Process the start tag.  The clicked point is read from the mappingsession.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        // The clicked point, in map coordinates, is the one InfoToolBean stores under
        // SESSION_POINT. It must be set before any search in getNext uses it.
        m_point = (DoublePoint) getMappingSession().getAttribute("infotool.point");
        return super.doStartTag();
    }

    /**
     *  Gets an array of BeanClassNames associated with this tag whcih are passed to the mappingsession.
     *
     *  @return A list of the classnames of the tag handlers associated with this tag.
     */
    public String[] getBeans () {
        return new String[] {"com.zalberio.jsptags.mapxtreme.InfoToolBean"};
    }

    /**
     *  Gets the Required Mappingsession services for the tag.
     *
     *  @return The Service Flags required for this Tag.
     */
    public int getRequiredServices () {
        return 1;
    }

    /**
     *  Gets the required context for this tag.
     *
     *  @return The flags containing the required context for this tag.
     */
    public int getAllowedContext () {
        return 0;
    }
}
