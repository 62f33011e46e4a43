package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;

import javax.servlet.jsp.JspException;

/**
 * Includes its body when a geocode error is present.
 * <p><b>Required services:</b> ServerPropertiesService.
 * <p><b>Required beans:</b> GeocodeBean.
 * <p><b>Allowed contexts:</b> request context.
 * @jsp.tag 
 */
public class GeocodeErrorInputTag extends MITag
    {
    /**
     * Evaluates the body only if an error was reported.
     */
    public int doStartTag() throws JspException
        {
        // see if there was an error, under the geocodeprefix page attribute if one is set, as
        // GeocodeErrorTag reads it.
        String namespace = "";
        if (getPageContext().getAttribute("geocodeprefix") != null)
            namespace = (String)getPageContext().getAttribute(
                "geocodeprefix");
        if (getPageContext().getAttribute(namespace + "error") != null)
            return EVAL_BODY_INCLUDE;
        else
            return SKIP_BODY;
        }

    /**
     * Retrieves an array of beans that are required for this bean to function
     * properly.
     * @return An array of beans that are required for this bean to function
     * properly.
     */
    public String[] getBeans()
        {
        // GeocodeBean is named by its fully qualified class name. Moving or renaming that class
        // means changing this string.
        return new String[]{"com.zalberio.jsptags.mapmarker.GeocodeBean"};
        }
        
    /**
     * Retrieve the contexts that this tag is allowed to participate in.
     */
    public int getAllowedContext()
        {
        // The same allowed-context value as every other tag in this package.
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
