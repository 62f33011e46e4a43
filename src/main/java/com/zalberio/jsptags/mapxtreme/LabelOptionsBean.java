package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.TagBean;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.jsptags.util.MappingSession;
import com.zalberio.jsptags.util.ServerProperties;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  The bean which is called by the LabelOptionsTag and sets the label options in the mapj labelproperties
 *  attached to the layer.  The layer parameter defines which FeatureLayer is to be modified by it.
 *  When any part of the mapping tag set see an exception the exception is logged with the
 *  JSPLog infrastructure and then handled internally.<br><br>
 *
 *  <b>Parameters</b><br>
 *  <ul>
 *  <li><b>labeloptionstag</b> - Allows the tag to detect when the bean should process events.</li>
 *  <li><b>layer</b> - Allows the list of layers to be searched and a FeatureLayer located.</li>
 *  </ul>
 *
 *
 */
public class LabelOptionsBean implements TagBean {
    /** Allows the tag to detect when the bean should process events. */
    public static final String PARAMETER_KEY = "labeloptionstag";
    /** Allows the list of layers to be searched and a FeatureLayer to be located. */
    public static final String PARAMETER_LAYER = "layer";
    /** Present when the zoom range is enabled for the labels. */
    public static final String PARAMETER_ZOOMRANGE = "zoomrange";
    /** The minimum zoom distance value. */
    public static final String PARAMETER_MINZOOM = "minzoom";
    /** The maximum zoom distance value. */
    public static final String PARAMETER_MAXZOOM = "maxzoom";
    /** The allow overlapping property for the labels. */
    public static final String PARAMETER_OVERLAPPING = "overlapping";
    /** The allow duplicates property for the display of the labels. */
    public static final String PARAMETER_DUPLICATES = "duplicates";
    /** The column to use for labelling. */
    public static final String PARAMETER_LABELCOLUMN = "column";

    /** The server property fields required by the MIBeanManager at runtime */
    private ServerProperties m_ServerProperties;

    /**
     * Applies the submitted label options to the layer at the index in "layer". Only a feature
     * layer is changed. Any exception stops the remaining settings, so some may already be
     * applied.
     */
    public boolean process (MappingSession a_session, HttpServletRequest a_request, HttpServletResponse a_response) {
        try {
            MapJ map = a_session.getMapXtremeSession().getMapJ();
            AbstractLayer layer = map.getLayers().get(Integer.parseInt(a_request.getParameter(PARAMETER_LAYER)));
            if (layer.getType() == LayerType.FEATURE) {
                BaseLabelProperties labelprops = ((FeatureLayer) layer).getLabelProperties();
                // A missing parameter is read as false, since an unchecked HTML check box submits
                // nothing. Zoom, overlap and duplication are therefore set on every submit.
                if (a_request.getParameter(PARAMETER_ZOOMRANGE) != null) {
                    labelprops.setZoom(true);
                    LinearUnit zoomunit = map.getDistanceUnits();
                    // Both limits are read in the map's distance units. For example, minzoom "10"
                    // with mile units gives 10 miles. If parsing fails here, zoom is already
                    // turned on and the later settings are skipped.
                    labelprops.setZoomMin(new Distance(Double.parseDouble(a_request.getParameter(PARAMETER_MINZOOM)), zoomunit));
                    labelprops.setZoomMax(new Distance(Double.parseDouble(a_request.getParameter(PARAMETER_MAXZOOM)), zoomunit));
                } else {
                    labelprops.setZoom(false);
                }
                if (a_request.getParameter(PARAMETER_OVERLAPPING) != null) {
                    labelprops.setOverlapAllowed(true);
                } else {
                    labelprops.setOverlapAllowed(false);
                }
                if (a_request.getParameter(PARAMETER_DUPLICATES) != null) {
                    labelprops.setDuplicationAllowed(true);
                } else {
                    labelprops.setDuplicationAllowed(false);
                }
                if (a_request.getParameter(PARAMETER_LABELCOLUMN) != null) {
                    // The column arrives as an index, and the label expression is set to that
                    // column's name. Without the parameter, the expression is left unchanged.
                    labelprops.setLabelExpression(((FeatureLayer) layer).getTableInfo().getColumnName(Integer.parseInt(a_request.getParameter(PARAMETER_LABELCOLUMN))));
                }
            }
        } catch (Exception e) {
            if (JSPLog.getLog().isErrorEnabled()) {
                JSPLog.getLog().error(e.getMessage());
            }
        }
        // Set the attribute saying we are complete
        a_session.setAttribute("labeloptions.complete", new Boolean(true));
        // The completion flag is set even when an exception was logged. Returning false means no
        // redirect was made.
        return false;
    }

    /**
     *  Sets the server properties.
     *
     *  @param a_prop a class containing a collection of properties defined in the server xml file.
     */
    public void setServerProperties (ServerProperties a_prop) {
        m_ServerProperties = a_prop;
    }

    /**
     *  Gets the key into the HashMap that the MappingSession prepares containing the parameters relating
     *  to this bean.
     *
     *  @return The key value into the HashMap from the MappingSession.
     */
    public String getParameterKey () {
        return PARAMETER_KEY;
    }
}
