package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.unit.Distance;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
* <p>This tag displays a text field for the minimum zoom range visibility (within of which the layer will not be visible) of labels.
*  It has no body and may only be used within a &#60;mapinfo-mapxtreme:labeloptions&#62; tag.</p>
*
*<p><b>End Tag:</b><br>
*This tag has no body. The end tag is omitted.</p>
*
*<p><b>Attributes:</b><br></p>
*<ul><li>size - the size of the text field</li></ul>
*
* @see com.zalberio.jsptags.mapxtreme.LabelOptionsTag
* @see com.zalberio.jsptags.mapxtreme.LabelOptionsMaxZoomTag
*/
public class LabelOptionsMinZoomTag extends MITag
{
    /**
     * Default width of the text field, written into its size attribute whenever no size attribute
     * is given.
     */
    public static final int DEFAULT_SIZE = 5;

    private int m_size;

    /**
    * Public constructor to create an instance. This constructor is used by the Java Servlet Runtime.
    *
    * When you use the tag in a JSP, the constructor
    * is executed. In your code, <b>you should not call the constructor</b>, create an instance directly, or
    * subclass the tag.
    * <br>
    */
    public LabelOptionsMinZoomTag()
    {
        m_size = DEFAULT_SIZE;
    }

    /**
    * The tag is being removed from service.
    * <br>
    */
    public void release()
    {
        super.release();
        // Restores the default so that a reused instance does not keep a size set on an earlier
        // use.
        m_size = DEFAULT_SIZE;
    }

    /**
     * @param size the size of the text field for display.
     * <ul>
     * <li><i>type="int"</i>
     * <li><i>scope="request"</i>
     * <li><i>default="DEFAULT_SIZE"</i>
     * <li><i>required="false"</i>
     * <li><i>rtexprvalue="false"</i>
     * </ul>
    */
    public void setSize( int size )
    {
        m_size = size;
    }

    /**
     *
     * @return SKIP_BODY
     * @throws javax.servlet.jsp.JspException if a JSP exception occurs
    */
    public int doStartTag() throws JspException
    {
        int result = BodyTag.SKIP_BODY;

        // get layer from context
        // set by the enclosing <mapinfo-mapxtreme:labeloptions> tag
        AbstractLayer layer = ( AbstractLayer ) getPageContext().getAttribute( LabelOptionsTagExtraInfo.LAYER_VAR );

        // The enclosing labeloptions tag must have stored the layer under LAYER_VAR before this
        // runs. Only feature layers have label properties. For any other layer type nothing is
        // written, and the tag still returns SKIP_BODY.
        if ( layer.getType() == LayerType.FEATURE )
        {
            BaseLabelProperties labels = ( ( FeatureLayer ) layer ).getLabelProperties();
           
            Distance minRange = labels.getDistanceMin();

            try
            {
                // The minimum distance is converted to the map's current distance units, and a
                // null minimum prints 0. The field is disabled while zoom labelling is off. The
                // zoomrange checkbox script finds this field as labeloptionsform.minzoom, so the
                // names 'minzoom' and the form name must stay in step with it.
                getJspWriter().print( "<input type=text name='minzoom' value='" + ( ( minRange != null ) ? minRange.getScalarValue( getMappingSession().getMapXtremeSession().getMapJ().getDistanceUnits() ) : 0 ) + "' size='" + m_size + "'" + ( labels.isZoom() ? "" : " disabled" ) + ">" );
            }
            catch ( IOException e )
            {
                // A write failure is only logged. The tag still returns SKIP_BODY and the rest of
                // the page is rendered.
                if ( JSPLog.getLog().isErrorEnabled() )
                {
                    JSPLog.getLog().error( e.getMessage() );
                }
            }
        }

        return result;
    }

    //=====================================================================================================
    // MITag implementation
    //=====================================================================================================

    /**
     * This method returns the list of beans that are either required or optional
     * for this tag to work.
     *
     * @return a list containing the class names of the beans used by this tag.
    */
    public String[] getBeans()
    {
        return new String[]{LabelOptionsBean.class.getName()};
    }

    /**
     * This method returns the context in which this tag can be used.
     * @return the allowable context for this tag
    */
    public int getAllowedContext()
    {
        return 128;
    }

    /**
     * This method informs the system of any services that this tag is dependent upon.
     * @return services required by this tag
    */
    public int getRequiredServices()
    {
        return 1;
    }
}
