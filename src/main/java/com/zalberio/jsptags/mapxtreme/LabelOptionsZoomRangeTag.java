package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

/**
* <p>This tag displays a checkbox for whether to the zoom value set for the labels is used.
*  It has no body and may only be used within a &#60;mapinfo-mapxtreme:labeloptions&#62; tag.</p>
*
*<p><b>End Tag:</b><br>
*This tag has no body. The end tag is omitted.</p>
*
*<p><b>Attributes:</b><br></p>
*<ul><li>none</li></ul>
*
* @see com.zalberio.jsptags.mapxtreme.LabelOptionsTag
*/
public class LabelOptionsZoomRangeTag extends MITag
{
    /**
    * Public constructor to create an instance. This constructor is used by the Java Servlet Runtime.
    *
    * When you use the tag in a JSP, the constructor
    * is executed. In your code, <b>you should not call the constructor</b>, create an instance directly, or
    * subclass the tag.
    * <br>
    */
    public LabelOptionsZoomRangeTag()
    {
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

        // Only feature layers have label properties, so other layer types produce no output.
        if ( layer.getType() == LayerType.FEATURE )
        {
            BaseLabelProperties labels = ( ( FeatureLayer ) layer ).getLabelProperties();
            try
            {
                // The script flips the disabled state of minzoom and maxzoom instead of setting it
                // from the checkbox. It stays consistent only because those fields are rendered
                // disabled exactly when isZoom() is false, which matches this box being unchecked.
                // It depends on the form name labeloptionsform and both field names.
                getJspWriter().print( "<input type=checkbox name='zoomrange'" + ( labels.isZoom() ? " checked" : "" ) + " onChange='labeloptionsform.minzoom.disabled=!labeloptionsform.minzoom.disabled; labeloptionsform.maxzoom.disabled=!labeloptionsform.maxzoom.disabled;'>" );
            }
            catch ( IOException e )
            {
                // A write failure is only logged, and SKIP_BODY is still returned.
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
