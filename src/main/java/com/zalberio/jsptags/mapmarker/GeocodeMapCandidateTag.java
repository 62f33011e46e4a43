package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Prints a submit button.
 * @jsp.tag
 */
public class GeocodeMapCandidateTag extends MITag
    {
    /**
     * The map candidate button default value.
     */
    public final static String DEFAULT_VALUE = null;
    /**
     * The map candidate button value.
     */
    private String m_value = DEFAULT_VALUE;
  
    /**
     * Sets the map candidate button label.
     * @param value The label of the map candidate button.
     * @jsp.attribute description="The label of the map candidate button."
     */
    public void setValue(String value)
        {
        m_value = value;
        }
  
    /**
     * Restores the tag to its default state.
     */
    public void release()
        {
        super.release();
        // Back to null, so the next doStartTag loads the localized label again unless a value
        // attribute is given.
        m_value = DEFAULT_VALUE;
        }
  
    /**
     * Prints the submit input button.
     * Output formated as:
     *     &lt;input type=submit name='mapcandidate'
     *            value='<i>value</i>'&gt;
     */
    public int doStartTag() throws JspException
        {
        // set the default label.
        if (m_value == DEFAULT_VALUE)
            m_value = getString("button_mapcandidate");
        
        try
            {
            // The button name must be the namespace plus PARAMETER_MAPCANDIDATE, the parameter
            // GeocodeBean.process checks before mapping the selected candidate.
            String namespace = "";
            if (getPageContext().getAttribute("geocodeprefix") != null)
                namespace = (String)getPageContext().getAttribute(
                    "geocodeprefix");
            // print the map candidate submit button.
            getJspWriter().print("<input type=submit name='" + namespace +
                GeocodeBean.PARAMETER_MAPCANDIDATE + "' value='" + m_value +
                "'>");
            }
        catch (IOException e)
            {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error(e.getMessage());
            }
        return EVAL_BODY_INCLUDE;
        }

    /**
     * Retrieves an array of beans that are required for this bean to function
     * properly.
     * @return An array of beans that are required for this bean to function
     * properly.
     */
    public String[] getBeans()
        {
        return new String[]{"com.zalberio.jsptags.mapmarker.GeocodeBean"};
        }
        
    /**
     * Retrieve the contexts that this tag is allowed to participate in.
     */
    public int getAllowedContext()
        {
        return 512;
        }
         
    /**
     * Retrieves the services that this class requires.
     * @return the required service flags.
     */
    public int getRequiredServices()
        {
        return 2;
        }
    }
