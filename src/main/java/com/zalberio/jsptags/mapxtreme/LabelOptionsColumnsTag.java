package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.MapJ;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  Outputs all the columns relating to the dataset to a select box so that the user can chose
 *  which column to use for the display labels.  The current label column is pre-selected.
 *
 *
 */
public class LabelOptionsColumnsTag extends ColumnsTag {

    /**
     *  Process the start tag.  The label columns will be output here.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        // Set the name of the column list.  This is a fixed value.
        setName(LabelOptionsBean.PARAMETER_LABELCOLUMN);
        // The layer index comes from the request "layer" parameter, not from a page attribute. The
        // same index drives both the column list and the lookup below.
        int index = Integer.parseInt(getPageContext().getRequest().getParameter("layer"));
        setLayer(index);
        // Create the list as a normal ColumnsTag
        int retval = super.doStartTag();

        MapJ map = getMappingSession().getMapXtremeSession().getMapJ();
        AbstractLayer layer = map.getLayers().get(index);
        if (layer.getType() == LayerType.FEATURE) {
            FeatureLayer flayer = (FeatureLayer) layer;
            // The label column may be a column name, a Number index or null. Null leaves index 0,
            // so the first option is selected.
            Object labelobj = flayer.getLabelProperties().getLabelColumn();
            int labelcolumn = 0;
            if (labelobj instanceof String) {
                try {
                    // If the name lookup fails, the error is logged and the first option stays
                    // selected.
                    labelcolumn = flayer.getTableInfo().getColumnIndex((String) labelobj);
                } catch (Exception e) {
                    if (JSPLog.getLog().isErrorEnabled()) {
                        JSPLog.getLog().error(e.getMessage());
                    } // if
                } // try
            } else if (labelobj != null) {
                labelcolumn = ((Number) labelobj).intValue();
            } // if

            try {
                // Select the current label column in the list
                getJspWriter().println("<script language='JavaScript'>");
                // Selects the option by script after the list is written. This relies on the form
                // being named labeloptionsform and the list named "column", which the setName call
                // above fixes. A label column at table index 2 writes selectedIndex=2.
                getJspWriter().println("labeloptionsform.column.selectedIndex=" + labelcolumn + ";");
                getJspWriter().println("</script>");
            } catch (IOException ioe) {
                if (JSPLog.getLog().isErrorEnabled()) {
                    JSPLog.getLog().error(ioe.getMessage());
                }
            }
        } // if

        // Returns whatever ColumnsTag decided for the body.
        return retval;
    }

    /**
     *  Gets an array of BeanClassNames associated with this tag whcih are passed to the mappingsession.
     *
     *  @return A list of the classnames of the tag handlers associated with this tag.
     */
    public String[] getBeans () {
        return new String[] {"com.zalberio.jsptags.mapxtreme.LabelOptionsBean"};
    }

    /**
     *  Gets the required context for this tag.
     *
     *  @return The flags containing the required context for this tag.
     */
    public int getAllowedContext () {
        return 128;
    }

    /**
     *  Gets the Required Mappingsession services for the tag.
     *
     *  @return The Service Flags required for this Tag.
     */
    public int getRequiredServices () {
        return 1;
    }
}
