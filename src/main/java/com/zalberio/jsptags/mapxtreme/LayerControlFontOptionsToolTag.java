package com.zalberio.jsptags.mapxtreme;

import com.zalberio.jsptags.ToolTag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>This tag provides the functionality of setting the font options of layers. The dialog is fontoptionsdialog.jsp. 
 * It displays an icon-button or text-button to open the font options dialog.</p>
 * 
 * <p>Can be used in the LayerControlTag to appear next to a particular layer and therefore edit that layer. 
 * Must be used within the &lt;mapinfo-mapxtreme:layers&gt; tag to get the index of the layer to edit.
 * If placed outside of the &lt;mapinfo-mapxtreme:layers&gt; tag, must set the index or layer to display the dialog.
 * The layer properties dialog is the fontoptionsdialog.jsp page.</p>
 * 
 *<p><b>End Tag:</b><br>
 *This tag has no body. The end tag is omitted.</p>
 * 
 *<p><b>Attributes:</b><br></p>
 *<ul><li>layer - the index of the layer to edit</li>
 *<li>value - if passed in, the tag outputs a text button with this label instead of an icon-button.</li></ul>
 *
 * @see com.zalberio.jsptags.mapxtreme.FontOptionsBean
 * @see com.zalberio.jsptags.mapxtreme.LayerControlDisplayOptionsToolTag
 * @see com.zalberio.jsptags.mapxtreme.LayerControlLabelOptionsToolTag
 */
public class LayerControlFontOptionsToolTag extends ToolTag
{
    /**
     * A null value sends rendering to ToolTag.doStartTag as an icon-button. Any non-null value,
     * even an empty one, produces a text button.
     */
    public static final String DEFAULT_VALUE = null;
    /**
     * -1 means unset. The index is then taken from the page attribute "index" or from the "layer"
     * request parameter.
     */
    public static final int DEFAULT_LAYER = -1;

    private String m_value;
    private int m_layer;

    /**
     * Public constructor to create an instance. This constructor is used by the Java Servlet Runtime.
     * <p/>
     * When you use the tag in a JSP, the constructor
     * is executed. In your code, <b>you should not call the constructor</b>, create an instance directly, or
     * subclass the tag.
     * <br>
     */
    public LayerControlFontOptionsToolTag()
    {
        m_value = DEFAULT_VALUE;
        m_layer = DEFAULT_LAYER;
    }

    /**
     * The tag is being removed from service.
     * <br>
     */
    public void release()
    {
        super.release();
        m_value = DEFAULT_VALUE;
        m_layer = DEFAULT_LAYER;
    }

    /**
     * @param value the label of a text button; if not set, an icon-button is displayed.
     *              <ul>
     *              <li><i>type="String"</i>
     *              <li><i>scope="request"</i>
     *              <li><i>default="DEFAULT_VALUE"</i>
     *              <li><i>required="false"</i>
     *              <li><i>rtexprvalue="true"</i>
     *              </ul>
     */
    public void setValue( String value )
    {
        m_value = value;
    }

    /**
     * @param layer the index of the layer to edit.
     *              <ul>
     *              <li><i>type="int"</i>
     *              <li><i>scope="request"</i>
     *              <li><i>default="DEFAULT_LAYER"</i>
     *              <li><i>required="false"</i>
     *              <li><i>rtexprvalue="true"</i>
     *              </ul>
     */
    public void setLayer( int layer )
    {
        m_layer = layer;
    }

    /**
     * @return Tag.EVAL_BODY_INCLUDE if there is no layer in the page context, the result of ToolTag.doStartTag for an icon-button, Tag.SKIP_BODY otherwise.
     * @throws javax.servlet.jsp.JspException if the layer index is invalid
     */
    public int doStartTag() throws JspException
    {
        // Without a "layer" page attribute the tag writes nothing and returns EVAL_BODY_INCLUDE,
        // before any index is resolved.
        if ( getPageContext().getAttribute( "layer" ) == null )
        {
            return Tag.EVAL_BODY_INCLUDE;
        }
        // Order of precedence: the explicit layer attribute, then the page's "index" attribute,
        // then the request parameter. A non-numeric parameter throws NumberFormatException.
        if ( ( m_layer < 0 ) && ( getPageContext().getAttribute( "index" ) != null ) )
        {
            m_layer = ( ( Integer ) getPageContext().getAttribute( "index" ) ).intValue();
        }
        else if ( ( m_layer < 0 ) && ( getPageContext().getRequest().getParameter( "layer" ) != null ) )
        {
            m_layer = Integer.parseInt( getPageContext().getRequest().getParameter( "layer" ) );
        }

        // The index must name an existing layer. With 3 layers, for example, only 0 to 2 pass.
        if ( ( m_layer < 0 ) || ( m_layer >= getMappingSession().getMapXtremeSession().getMapJ().getLayers().size() ) )
        {
            // integer value is invalid
            throw new JspException( "Invalid value for layer (" + m_layer + ").");
        }

        // Page, name, options and alt are replaced only while they still equal the empty string;
        // any other value set on the tag is kept.
        if ( "".equals( getPage() ) ) setPage( "jsp/fontoptionsdialog.jsp" );

        // Adds the layer with ? or &. For example, jsp/fontoptionsdialog.jsp becomes
        // jsp/fontoptionsdialog.jsp?layer=2, and p.jsp?a=1 becomes p.jsp?a=1&layer=2.
        if ( getPage().indexOf( "?" ) != -1 ) setPage( getPage() + "&" + "layer" + "=" + m_layer );
        else setPage( getPage() + "?" + "layer" + "=" + m_layer );

        if ( "".equals( getName() ) ) setName( "fontoptions" );

        if ( "".equals( getOptions() ) ) setOptions( "toolbar=no,scrollbars=yes,width=300,height=230" );

        // The icon is replaced only while it is still images/icon32.gif, so an explicit img
        // attribute is kept.
        if ( "images/icon32.gif".equals( getImg() ) ) setImg(getServerProperties().getImagesAlias() + "font_button.gif");
        
        if ( "".equals( getAlt() ) ) setAlt( getString( "tooltip_fontoptions" ) );

        // Returns whatever ToolTag.doStartTag returns for the icon-button.
        if ( m_value == null )
        {
            return super.doStartTag();
        }
        try
        {
            // The text button opens the same window name and options the icon path uses. It adds
            // appname to the already extended URL, giving for example ?layer=2&appname= followed
            // by getAppName(). Returning false stops the button's default action.
            getJspWriter().print( "<input type=button value='" + m_value + "' onClick=\"window.open('" + getPage() + ( getPage().indexOf( "?" ) != -1 ? "&" : "?" ) + "appname" + "=" + getAppName() + "','" + getName() + "','" + getOptions() + "');  return false;\">" );

        }
        catch ( IOException e )
        {
            // A write failure is only logged, and SKIP_BODY is still returned.
            if ( JSPLog.getLog().isErrorEnabled() )
            {
                JSPLog.getLog().error( e.getMessage() );
            }
        }

        return Tag.SKIP_BODY;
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
        return new String[]{FontOptionsBean.class.getName()};
    }

    /**
     * This method returns the context in which this tag can be used.
     * @return the allowable context for this tag
    */
    public int getAllowedContext()
    {
        return 24704;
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
