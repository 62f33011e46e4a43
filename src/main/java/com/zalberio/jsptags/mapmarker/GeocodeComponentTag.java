package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Base class for tags that render a text input for a MapMarker address
 * component.
 * <p><b>Required services:</b> ServerPropertiesService.
 * <p><b>Required beans:</b> GeocodeBean.
 * <p><b>Allowed contexts:</b> request context.
 * @jsp.tag
 */
public abstract class GeocodeComponentTag extends MITag
    {
    /**
     * The default value of the read-only parameter.
     */
    public final static boolean DEFAULT_READONLY = false;
    
    /**
     * The size of the geocode component.
     */
    private int m_size = getDefaultSize();  
    /**
     * The value of the geocode component.
     */
    private String m_value = getDefaultValue();
    /**
     * Displays the component as read-only.
     */
    private boolean m_readOnly = DEFAULT_READONLY;
    
    /**
     * Returns the default visible size of the component.
     */
    public abstract int getDefaultSize();
    /**
     * Returns the default value of the component.
     */
    public abstract String getDefaultValue(); 

    /**
     * Returns the geocode component name.
     */
    public abstract String getName();
    /**
     * Retrieves the geocode component value.
     */
    public abstract String getComponent(AddressBean ab);    

    /**
     * Sets the size attribute which defines the visible size of the text
     * input. Default is {@link #getDefaultSize()}.
     * @param size The visible size of the text input.
     * @jsp.attribute description = "The visible size of the text input."
     */
    public void setSize(int size)
        {
        m_size = size;
        }  
    /**
     * Returns the size attribute which defines the visible size of the text
     * input.
     */
    public int getSize()
        {
        return m_size;
        }

    /**
     * Sets the value attribute which defines the value of the component.
     * Default is {@link #getDefaultValue()}.
     * @param value The value of the component.
     * @jsp.attribute description = "The value of the component."
     */
    public void setValue(String value)
        {
        m_value = value;
        }  
    /**
     * Retrieves the current value.
     */
    public String getValue()
        {
        return m_value;
        }

    /**
     * Setting this attribute to "true" displays the component as read-only.
     * Default is {@link #DEFAULT_READONLY}.
     * @param readonly The boolean of read-only.
     * @jsp.attribute description = "Defines read-only behavior."
     */
    public void setReadOnly(boolean readonly)
        {
        m_readOnly = readonly;
        }  
  
    /**
     * Restores all parameter variables to their default values.
     * @see com.zalberio.jsptags.MITag#release
     */
    public void release()
        {
        super.release();
    
        // Defaults come from the subclass hooks, as in the field initializers, so each component
        // resets to its own size and value.
        m_size = getDefaultSize();
        m_value = getDefaultValue();
        m_readOnly = DEFAULT_READONLY;
        }

    /**
     * Renders the geocode component.
     * <p><pre>
     * Output formated as:
     *     &lt;input type=text name='component' [value='value'] size='size'&gt;
     * </pre></p>
     */
    public int doStartTag() throws JspException
        {
        // In read-only mode only text is written, with no input. A submit then carries nothing for
        // this component, and GeocodeBean.process stores null for it.
        try
            {
            // A geocodeprefix page attribute, e.g. "g1.", prefixes both the address lookup and the
            // input name, so the city input becomes "g1.city".
            String namespace = "";
            if (getPageContext().getAttribute("geocodeprefix") != null)
                namespace = (String)getPageContext().getAttribute(
                    "geocodeprefix");
            // A stored address replaces the value only while it still equals the default, so an
            // explicit value attribute wins. equals is reached only for a non-null value.
            AddressBean address = null;
            // get the geocoded address.
            address = (AddressBean) getPageContext().getAttribute(
                namespace + "address");
            // set the component value if the user didn't indicate one.
            if (address != null && (m_value == null ||
                m_value.equals(getDefaultValue())) )
                m_value = getComponent(address);  
            // display the component as read-only if desired.
            if (!m_readOnly)
                // create the text input for the component.
                getJspWriter().print("<input type=text name='" +
                       namespace + getName() + "' " +
                       (m_value != null ?
                       "value='" + escapeHtml(m_value) + "'" : "") +
                       " size='" + m_size + "'>");
            else if (m_value != null)
                // plain text, no input field.
                getJspWriter().print(escapeHtml(m_value));
            }
        catch (IOException e)
            {
            if (JSPLog.getLog().isErrorEnabled())
                JSPLog.getLog().error(e.getMessage());
            }
        return EVAL_BODY_INCLUDE;
        }

    /**
     * Escapes HTML special characters so the value can be written into markup.
     */
    private static String escapeHtml(String text)
        {
        if (text == null)
            return null;
        // Escaping only grows the text, e.g. "'" becomes "&#39;", so the input length is a lower
        // bound for the capacity.
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i)
            {
            char c = text.charAt(i);
            switch (c)
                {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                // Needed because the value is written inside a single-quoted value attribute; an
                // unescaped apostrophe would end it early.
                case '\'': buf.append("&#39;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(c);
                }
            }
        return buf.toString();
        }

    /**
     * Retrieves an array of beans that are required for this bean to function
     * properly.
     * @return An array of beans that are required for this bean to function
     * properly.
     */
    public String[] getBeans()
        {
        // Same fully qualified GeocodeBean name as the other tags; it must follow any rename.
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
