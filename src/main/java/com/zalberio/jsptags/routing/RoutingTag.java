package com.zalberio.jsptags.routing;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 *  This tag is used to display a routing form.  It should be used in conjunction with tags such as RoutingStartingAddressTag, RoutingShortestDistanceTag, RoutingQuickestTimeTag, RoutingErrorTag and RoutingResultInputTag.
 */
public class RoutingTag extends MITag{

    /** Default value for the dialog attribute.
     *  @see #setDialog
     */
    public static final boolean DEFAULT_DIALOG = false;
    
    /** Default value for the opacity attribute.
     *  @see #setOpacity
     */
    public static final double DEFAULT_OPACITY = 0.65;
    
    /** Default value for the color attribute.
     *  @see #setColor
     */
    public static final String DEFAULT_COLOR = "FF8800";
    
    /** Constant for the form name.
     */    
    public static final String PARAMETER_FORMNAME = "routingform";
        
    /** Tells the tag whether it is being used in a dialog or not.
     */    
    private boolean m_dialog = DEFAULT_DIALOG;
        
    /** The opacity of the drawn route.
     */
    private double m_opacity = DEFAULT_OPACITY;
        
    /** The color of the drawn route.
     */            
    private String m_color = DEFAULT_COLOR;
        
    /**
     * Restores the attribute defaults. doEndTag calls this, so a reused instance never keeps an
     * earlier page's dialog, opacity or color.
     */
    public void release() {
        super.release();
        m_dialog = DEFAULT_DIALOG;
        m_opacity = DEFAULT_OPACITY;
        m_color = DEFAULT_COLOR;
    }
 
    /** Set the boolean value indicating whether the tag is being used in a dialog or not.
     *  @param dialog A boolean value - if true then the dialog is closed when routing is
     *                complete and the map is refreshed when a route result is available.
     *                Otherwise, the dialog stays open.
     */
    public void setDialog(boolean dialog) {
        this.m_dialog = dialog;
    }
        
    /** Set the color that you wish the route to be drawn.
     *  @param color A String representing the color of the drawn route.  Should
     *               be entered as a String of hexadecimal numbers.
     */
    public void setColor(String color) {
        this.m_color = color;
    }
     
    /** Set the opacity of the route when drawn.
     *  @param opacity A double value indicating the opacity of the drawn route.  Should
     *                 be entered as a value between 0.0 and 1.0, where 1.0 represents 100%
     *                 opaque and 0.0 represents 100% transparent.
     */
    public void setOpacity(double opacity) {
        this.m_opacity = opacity;
    }
        
    public int doStartTag() throws JspException {
        try {            
            // "routing.complete" is one-shot: removed on first read. In dialog mode the dialog is
            // closed and no form or body is output. A non-Boolean value would throw
            // ClassCastException.
            if ( getMappingSession().getAttribute("routing.complete")!=null && ((Boolean)getMappingSession().getAttribute("routing.complete")).booleanValue()) {
                getMappingSession().removeAttribute("routing.complete");		
                if (m_dialog) {
                    closeDialog();
                    return SKIP_BODY;
                }        
            }                
           
            // If any of the three error keys is set, the error branch runs and no route or
            // candidates are exposed.
            if ((getMappingSession().getAttribute("startAddress-geocode.error") == null) && (getMappingSession().getAttribute("destAddress-geocode.error") == null)
                    && (getMappingSession().getAttribute("routing.error") == null)) {
                
                // A route result takes precedence over geocode candidates.
                if ( getMappingSession().getAttribute("routeresult")!=null ) {
                    if (m_dialog) {
                        // A refresh failure is only logged, so the form is still written.
                        try {
                            refreshMap();
                        }
                        catch (IOException ioe) {
                            if (JSPLog.getLog().isErrorEnabled()) {
                                JSPLog.getLog().error(ioe.getMessage());
                            }
                        }
                    }
                    
                    // The page names "routeResult" and "routingError" must match
                    // RoutingTagExtraInfo's variables and what RoutingResultInputTag and
                    // RoutingErrorTag read.
                    getPageContext().setAttribute("routeResult", getMappingSession().getAttribute("routeresult"));
                    getPageContext().setAttribute("startAddress-address", getMappingSession().getAttribute("startAddress-geocode.address"));
                    getPageContext().setAttribute("destAddress-address", getMappingSession().getAttribute("destAddress-geocode.address"));
                }
                    
                else if ( getMappingSession().getAttribute("startAddress-geocode.candidates")!=null || getMappingSession().getAttribute("destAddress-geocode.candidates")!=null ) {
                    getPageContext().setAttribute("startAddress-candidates", getMappingSession().getAttribute("startAddress-geocode.candidates"));
                    getPageContext().setAttribute("destAddress-candidates", getMappingSession().getAttribute("destAddress-geocode.candidates"));
                }
            }
            
            else {
                
                // Each error is copied only if present. Both addresses are copied whether or not
                // that side failed.
                String routingerror = (String)getMappingSession().getAttribute("routing.error");
                if (routingerror!=null)
                    getPageContext().setAttribute("routingError",routingerror);
                
                String geocodeerror = (String)getMappingSession().getAttribute("startAddress-geocode.error");
                
                if (geocodeerror!=null)
                    getPageContext().setAttribute("startAddress-error", geocodeerror);
                getPageContext().setAttribute("startAddress-address", getMappingSession().getAttribute("startAddress-geocode.address"));
                
                geocodeerror = (String)getMappingSession().getAttribute("destAddress-geocode.error");
                if (geocodeerror!=null)
                    getPageContext().setAttribute("destAddress-error", geocodeerror);
                getPageContext().setAttribute("destAddress-address", getMappingSession().getAttribute("destAddress-geocode.address"));
            }
                
            // The form posts back to the handler URL in the same window. doEndTag writes the
            // closing tag.
            getJspWriter().print("<form name='" + PARAMETER_FORMNAME + "' action='" + getEncodedHandlerURL() + "' target='_self'>");
            // Hidden fields required by "routingbean".
            getJspWriter().print(getRequiredFieldsAsHTML("routingbean"));
            
            //if no color is specified use the default color
            //if no opacity is specified use the default opacity
            getJspWriter().print("<input type='hidden' name='routecolor' value='" + m_color + "'><input type='hidden' name='" + RoutingBean.PARAMETER_ROUTEOPACITY 
                            + "' value='" + m_opacity + "'>");
        }    
        catch (IOException ioe) {
            // Unlike the child tags, a write failure here aborts the page.
            throw new JspException("IOException: " + ioe.getMessage());
        }

        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
        try {
            getJspWriter().print("</form>");
        }
        catch (IOException ioe) {
            throw new JspException("IOException: " + ioe.getMessage());
        }
        
        // Defaults are restored only after the closing tag is written.
        release();
        return EVAL_PAGE;
    }

    public String[] getBeans() {
        String[] required_beans = {"com.zalberio.jsptags.routing.RoutingBean"};
        return required_beans;
    }

    public int getAllowedContext() {
        return 0;
    }

    public int getRequiredServices() {
        return 7;
    }
    
}
