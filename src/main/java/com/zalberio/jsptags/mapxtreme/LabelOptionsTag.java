package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.MITag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
* <p>This tag provides the ability to label a feature layer.
* It adds a label options form to the page.</p>
*
* <p><b>Body</b><br>
* Required</p>
*
* <p><b>Attributes:</b><br></p>
* <ul><li>layer - the collection index of the layer for which you would like label options</li>
* <li>dialog - whether the tag is displayed in a dialog</li></ul>
*
* @see com.zalberio.jsptags.mapxtreme.LabelOptionsOverlappingTag
*/
public class LabelOptionsTag extends MITag
{
    /**
     * -1 means no layer attribute was given. doStartTag then falls back to the "layer" request
     * parameter.
     */
    public static final int DEFAULT_LAYER = -1;
    public static final boolean DEFAULT_DIALOG = false;
    /**
     * The zoomrange checkbox script reaches the min and max zoom fields through this form name, so
     * the two must match.
     */
    public static final String PARAMETER_FORMNAME = "labeloptionsform";

    private int m_layer;
    private boolean m_dialog;
    /** True once doStartTag has opened the form, so doEndTag closes only a form it opened. */
    private boolean m_formOpen;

    /**
    * Public constructor to create an instance. This constructor is used by the Java Servlet Runtime.
    *
    * When you use the tag in a JSP, the constructor
    * is executed. In your code, <b>you should not call the constructor</b>, create an instance directly, or
    * subclass the tag.
    * <br>
    */
    public LabelOptionsTag()
    {
        m_layer = DEFAULT_LAYER;
        m_dialog = DEFAULT_DIALOG;
    }

    /**
    * The tag is being removed from service.
    * <br>
    */
    public void release()
    {
        super.release();
        m_layer = DEFAULT_LAYER;
        m_dialog = DEFAULT_DIALOG;
        m_formOpen = false;
    }

    /**
     * @param layer the collection index of the feature layer whose labels you would like to modify.
     * <ul>
     * <li><i>type="int"</i>
     * <li><i>scope="request"</i>
     * <li><i>default="DEFAULT_LAYER"</i>
     * <li><i>required="false"</i>
     * <li><i>rtexprvalue="true"</i>
     * </ul>
    */
    public void setLayer( int layer )
    {
        m_layer = layer;
    }

    /**
    * @param dialog Set to true if this tag is being displayed in a dialog, in which case a 'close dialog' JavaScript command is output when this tag is complete.
     * <ul>
     * <li><i>type="boolean"</i>
     * <li><i>scope="request"</i>
     * <li><i>default="DEFAULT_DIALOG"</i>
     * <li><i>required="false"</i>
     * <li><i>rtexprvalue="true"</i>
     * </ul>
    */
    public void setDialog( boolean dialog )
    {
        m_dialog = dialog;
    }

    /**
     *
     * @return if there was no index to base look up, then return without processing the body of the tag. Returns Tag.EVAL_BODY_INCLUDE otherwise.
     * @throws javax.servlet.jsp.JspException if a JSP exception occurs
    */
    public int doStartTag() throws JspException
    {
        try
        {
            // A completed submit leaves this flag in the mapping session. The null test must come
            // first, because unboxing a null Boolean throws NullPointerException. The flag is
            // removed here so it acts only once. In a dialog the window is closed and nothing else
            // is written; outside a dialog the form is simply drawn again.
            if ( (getMappingSession().getAttribute("labeloptions.complete")!=null) && (Boolean)getMappingSession().getAttribute("labeloptions.complete") )
            {
                getMappingSession().removeAttribute("labeloptions.complete");
                if (m_dialog)
                {
                    closeDialog();
                    return Tag.SKIP_BODY;
                }
            }
            // An explicit layer attribute takes precedence over the request parameter. A
            // non-numeric parameter throws NumberFormatException, which is not caught here. With
            // neither source the tag writes nothing and skips the body, so the nested field tags
            // never run.
            if ( ( m_layer < 0 ) && ( getPageContext().getRequest().getParameter( "layer" ) != null ) )
            {
                m_layer = Integer.parseInt( getPageContext().getRequest().getParameter( "layer" ) );
            }
            else if ( m_layer < 0 )
            {
                return Tag.SKIP_BODY;
            }

           
            getJspWriter().print( "<form name='" + PARAMETER_FORMNAME + "' action='" + getEncodedHandlerURL() + "' target='_self'>" );
            m_formOpen = true;

            // Echoes the index so that the submitted form refers to the same layer the fields were
            // built from.
            getJspWriter().print( "<input type=hidden name='layer' value='" + m_layer + "'>" );

            getJspWriter().print( getRequiredFieldsAsHTML( "labeloptionstag" ) );

            // Stored in page scope under LAYER_VAR before the body is evaluated, because the
            // nested field tags read it in their own doStartTag.
            getPageContext().setAttribute( LabelOptionsTagExtraInfo.LAYER_VAR, getMappingSession().getMapXtremeSession().getMapJ().getLayers().get( m_layer ) );
        }
        catch ( IOException e )
        {
            // Here write failures become a JspException, whereas the nested field tags only log
            // them.
            throw new JspException( "IOException: " + e.getMessage() );
        }

        return Tag.EVAL_BODY_INCLUDE;
    }

    /**
     *
     * @return EVAL_PAGE
     * @throws javax.servlet.jsp.JspException if a JSP exception occurs
    */
    public int doEndTag() throws JspException
    {
        try
        {
            if ( m_formOpen ) getJspWriter().print( "</form>" );
        }
        catch ( IOException e )
        {
            throw new JspException( "IOException: " + e.getMessage() );
        }

        // Resets layer and dialog after every use, so a layer index read from the request does not
        // stay on a reused instance.
        release();

        return Tag.EVAL_PAGE;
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
        return 0;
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
