package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.JspException;

/**
 *  Same as a normal map tool.  Only difference is that the bean takes the page parameter as the page to go
 *  to when the infotool is used.
 *
 *
 */
public class InfoToolTag extends MapToolTag {
    /** The page to be used if one is not provided by the user. */
    public static final String DEFAULT_PAGE = "/jsp/infodialog.jsp";

    /**
     * Gets the parameter key for this MI tag.
     *
     * @return the parameter key for this tag.
     */
    public String getParameterKey () {
        return InfoToolBean.PARAMETER_KEY;
    }

    /**
     *  Gets the default name from the MapToolTag super class.
     *
     *  @return The default name of the MapToolTag.
     */
    public String getDefaultName () {
        // The default name and the parameter key are both "infotool".
        return InfoToolBean.PARAMETER_KEY;
    }

    /**
     *  Gets the default alternative text for this InfoTool image.
     *
     *  @return The default alt text for this image.
     */
    public String getDefaultAlt () {
        return getString("tooltip_info");
    }

    /**
     *  Gets the default url to the image required by this tag.
     *
     *  @return The url to the default image.
     */
    public String getDefaultImg () {
        // The images alias is used as a prefix with no separator added between it and the file
        // name.
        return getServerProperties().getImagesAlias() + "infotool.gif";
    }

    /**
     *  Gets the default width of the infotool image.
     *
     *  @return The width of the infotool image.
     */
    public int getDefaultWidth () {
        return 16;
    }

    /**
     *  Gets the default height of the info tool image.
     *
     *  @return The height of the infotool image.
     */
    public int getDefaultHeight () {
        return 16;
    }

    public String getTarget () {
        // Uses the fixed target name "infotool" for this tool.
        return "infotool";
    }


    /**
     *  Process the start tag.  This saves the current requested page into the mappingsession.
     *
     *  @throws JspException when an unrecoverable error occurs when writing to output stream
     */
    public int doStartTag () throws JspException {
        // An empty page or the plain default page is replaced by the encoded default. Any other
        // page is stored as given, and InfoToolBean adds the context path later if needed.
        if ("".equals(getPage()) || DEFAULT_PAGE.equals(getPage())) {
            setPage(getEncodedURL(DEFAULT_PAGE));
        } // if
        // Stored on every render so that InfoToolBean, when the tool is clicked, knows which page
        // to redirect to.
        getMappingSession().setAttribute(InfoToolBean.SESSION_PAGE, getPage());
        return super.doStartTag();
    }

    /**
     *  Gets an array of BeanClassNames associated with this tag whcih are passed to the mappingsession.
     *
     *  @return A list of the classnames of the tag handlers associated with this tag.
     */
    public String[] getBeans () {
        return new String[] {"com.zalberio.jsptags.mapxtreme.InfoToolBean"};
    }

    /**
     *  Gets the required context for this tag.
     *
     *  @return The flags containing the required context for this tag.
     */
    public int getAllowedContext () {
        return 2;
    }
}
