package com.zalberio.jsptags.mapmarker;

import com.zalberio.jsptags.MITag;
import com.zalberio.jsptags.util.JSPLog;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
 * Renders a list of the geocode candidates returned from MapMarker.
 * <p><b>Required services:</b> ServerPropertiesService.
 * <p><b>Required beans:</b> GeocodeBean.
 * <p><b>Allowed contexts:</b> request context.
 * @jsp.tag
 */
public class GeocodeCandidatesTag extends MITag
    {
    /**
     * The default visible number of rows.
     */
    public final static int DEFAULT_SIZE = 10;  
    /**
     * The default setting to display the firm associated with an address.
     */
    public final static boolean DEFAULT_SHOWFIRM = false;  
    /**
     * The default setting to display the street associated with an address.
     */
    public final static boolean DEFAULT_SHOWSTREET = true;  
    /**
     * The default setting to display the street2 associated with an address.
     */
    public final static boolean DEFAULT_SHOWSTREET2 = false;  
    /**
     * The default setting to display the city associated with an address.
     */
    public final static boolean DEFAULT_SHOWCITY = true;  
    /**
     * The default setting to display the countrysubdivision associated with
     * an address.
     */
    public final static boolean DEFAULT_SHOWCOUNTRYSUBDIVISION = true;  
    /**
     * The default setting to display the postal code associated with an address.
     */
    public final static boolean DEFAULT_SHOWPOSTALCODE = true;  
    /**
     * The default setting to display the postal add-on code associated with
     * an address.
     */
    public final static boolean DEFAULT_SHOWPOSTALADDONCODE = true;  
    /**
     * The default setting to display the country associated with an address.
     */
    public final static boolean DEFAULT_SHOWCOUNTRY = false;  
    /**
     * The default setting to display the longitude/latitude associated with
     * an address.
     */
    public final static boolean DEFAULT_SHOWLONGLAT = false;  

    /**
     * Number of visible rows.
     */
    private int m_size = DEFAULT_SIZE;
    /**
     * Display the firm associated with the candidate.
     */
    private boolean m_showFirm = DEFAULT_SHOWFIRM;
    /**
     * Display the street associated with the candidate.
     */
    private boolean m_showStreet = DEFAULT_SHOWSTREET;
    /**
     * Display the street2 associated with the candidate.
     */
    private boolean m_showStreet2 = DEFAULT_SHOWSTREET2;
    /**
     * Display the city associated with the candidate.
     */
    private boolean m_showCity = DEFAULT_SHOWCITY;
    /**
     * Display the country subdivision associated with the candidate.
     */
    private boolean m_showCountrySubdivision = DEFAULT_SHOWCOUNTRYSUBDIVISION;
    /**
     * Display the postal code associated with the candidate.
     */
    private boolean m_showPostalCode = DEFAULT_SHOWPOSTALCODE;
    /**
     * Display the postal add-on code associated with the candidate.
     */
    private boolean m_showPostalAddOnCode = DEFAULT_SHOWPOSTALADDONCODE;
    /**
     * Display the country associated with the candidate.
     */
    private boolean m_showCountry = DEFAULT_SHOWCOUNTRY;
    /**
     * Display the longitude & latitude associated with the candidate.
     */
    private boolean m_showLongLat = DEFAULT_SHOWLONGLAT;

    /**
     * Sets the size attribute which defines the number of visible rows. Default
     * is {@link #DEFAULT_SIZE}.
     * @param size The number of visible rows.
     * @jsp.attribute description = "The number of visible rows."
     */
    public void setSize(int size)
        {
        // No range check is made; the value is written as is into the select's size attribute.
        m_size = size;
        }

    /**
     * Setting this attribute to "true" displays the firm associated with each
     * candidate address. The default is {@link #DEFAULT_SHOWFIRM}.
     * @param showfirm Displays the firm associated with each candidate address
     * if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the firm associated with each candidate address."
     */
    public void setShowFirm(boolean showfirm)
        {
        m_showFirm = showfirm;
        }

    /**
     * Setting this attribute to "true" displays the street associated with each
     * candidate address. The default is {@link #DEFAULT_SHOWSTREET}.
     * @param showstreet Displays the street associated with each candidate
     * address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the street associated with each candidate address."
     */
    public void setShowStreet(boolean showstreet)
        {
        m_showStreet = showstreet;
        }

    /**
     * Setting this attribute to "true" displays the street2 associated with
     * each candidate address. The default is {@link #DEFAULT_SHOWSTREET2}.
     * @param showstreet2 Displays the street2 associated with each candidate
     * address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the street2 associated with each candidate address."
     */
    public void setShowStreet2(boolean showstreet2)
        {
        m_showStreet2 = showstreet2;
        }

    /**
     * Setting this attribute to "true" displays the city associated with each
     * candidate address. The default is {@link #DEFAULT_SHOWCITY}.
     * @param showcity Displays the city associated with each candidate address
     * if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the city associated with each candidate address."
     */
    public void setShowCity(boolean showcity)
        {
        m_showCity = showcity;
        }

    /**
     * Setting this attribute to "true" displays the country subdivision
     * associated with each candidate address. The default is {@link
     * #DEFAULT_SHOWCOUNTRYSUBDIVISION}.
     * @param showcountrysubdivision Displays the country subdivision associated
     * with each candidate address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the country subdivision associated with each candidate address."
     */
    public void setShowCountrySubdivision(boolean showcountrysubdivision)
        {
        m_showCountrySubdivision = showcountrysubdivision;
        }

    /**
     * Setting this attribute to "true" displays the postal code
     * associated with each candidate address. The default is {@link
     * #DEFAULT_SHOWPOSTALCODE}.
     * @param showpostalcode Displays the postal code associated with each
     * candidate address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the postal code associated with each candidate address."
     */
    public void setShowPostalCode(boolean showpostalcode)
        {
        m_showPostalCode = showpostalcode;
        }

    /**
     * Setting this attribute to "true" displays the postal add-on code
     * associated with each candidate address. The default is {@link
     * #DEFAULT_SHOWPOSTALADDONCODE}.
     * @param showpostaladdoncode Displays the postal add-on code associated
     * with each candidate address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the postal add-on code associated with each candidate address."
     */
    public void setShowPostalAddOnCode(boolean showpostaladdoncode)
        {
        m_showPostalAddOnCode = showpostaladdoncode;
        }

    /**
     * Setting this attribute to "true" displays the country associated with
     * each candidate address. The default is {@link #DEFAULT_SHOWCOUNTRY}.
     * @param showcountry Displays the country associated with each candidate
     * address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the country associated with each candidate address."
     */
    public void setShowCountry(boolean showcountry)
        {
        m_showCountry = showcountry;
        }

    /**
     * Setting this attribute to "true" displays the geographic coordinate
     * associated with each candidate address. The default is {@link
     * #DEFAULT_SHOWLONGLAT}.
     * @param showlonglat Displays the geographic coordinate associated with
     * each candidate address if set to "true"
     * @jsp.attribute description = "Setting this attribute to 'true' displays
     * the geographic coordinate associated with each candidate address."
     */
    public void setShowLongLat(boolean showlonglat)
        {
        m_showLongLat = showlonglat;
        }

  
    /**
     * Restores all parameter variables to their default values.
     * @see com.zalberio.jsptags.MITag#release
     */
    public void release()
        {
        super.release();
    
        // Each field returns to the constant used in its initializer. A new display attribute
        // needs a matching reset here.
        m_size = DEFAULT_SIZE;
        m_showFirm = DEFAULT_SHOWFIRM;
        m_showStreet = DEFAULT_SHOWSTREET;
        m_showStreet2 = DEFAULT_SHOWSTREET2;
        m_showCity = DEFAULT_SHOWCITY;
        m_showCountrySubdivision = DEFAULT_SHOWCOUNTRYSUBDIVISION;
        m_showPostalCode = DEFAULT_SHOWPOSTALCODE;
        m_showPostalAddOnCode = DEFAULT_SHOWPOSTALADDONCODE;
        m_showCountry = DEFAULT_SHOWCOUNTRY;
        m_showLongLat = DEFAULT_SHOWLONGLAT;
        }

    /**
     * Renders the geocode candidate list.
     * <p><pre>
     * Output formated as:
     *     &lt;select name='candidates' size='size'&gt;
     *         &lt;option value='index1' selected&gt;<i>address1</i>
     *         &lt;option value='index2'&gt;<i>address2</i>
     *         <i>...</i>
     *         &lt;option value='indexN'&gt;<i>addressN</i>
     *     &lt;/select&gt;
     * </pre></p>
     */
    public int doStartTag() throws JspException
        {
        try
            {
            // Without a geocodeprefix page attribute nothing is prefixed. With one, e.g. "g1.",
            // the list submits as "g1.candidates", which process reads under the same namespace.
            String namespace = "";
            if (getPageContext().getAttribute("geocodeprefix") != null)
                namespace = (String)getPageContext().getAttribute(
                    "geocodeprefix");
            // get the list of candidates from GeocodeBean.
            AddressBean[] candidates = (AddressBean[])
                getPageContext().getAttribute(namespace + "candidates");
            // open the select list.
            getJspWriter().print("<select name='" + namespace + "candidates" +
                "' size='" + m_size + "'>");
            // output the candidate addresses.
            for (int i = 0; i < candidates.length; ++i)
                {
                // Option values are array indexes that GeocodeBean.process parses back. The first
                // option is preselected, so a submit always carries an index.
                getJspWriter().print("<option value='" + i + "'"
                    + (i == 0 ? " selected" : "")
                    + ">"
                    + (m_showFirm ?  escapeHtml(candidates[i].getFirm()) : "")
                    + (m_showStreet ? "  " +
                        escapeHtml(candidates[i].getStreet()) : "")
                    + (m_showStreet2 ? "  " +
                        escapeHtml(candidates[i].getStreet2()) : "")
                    + (m_showCity ? "  " +
                        escapeHtml(candidates[i].getCity()) : "")
                    + (m_showCountrySubdivision ? "  " +
                        escapeHtml(candidates[i].getCountrySubdivision()) : "")
                    + (m_showPostalCode ? "  " +
                        escapeHtml(candidates[i].getPostalCode()) : "")
                    + (m_showPostalAddOnCode ? "-" +
                        escapeHtml(candidates[i].getPostalAddOnCode()) : "")
                    + (m_showCountry ? "  " +
                        escapeHtml(candidates[i].getCountry()) : "") 
                    + (m_showLongLat ? "  (" + candidates[i].getLongitude() +
                        ", " +candidates[i].getLatitude() + ")" : ""));
                }
            // close the select list.
            getJspWriter().print("</select>");
            }
        catch (IOException e)
            {
            // An I/O failure is only logged; the body is still evaluated.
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
        // Null passes through unchanged, so a caller that concatenates the result prints "null".
        if (text == null)
            return null;
        // Escaping only grows the text, e.g. "a&b" (3 chars) becomes "a&amp;b" (7).
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i)
            {
            char c = text.charAt(i);
            switch (c)
                {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                // Apostrophes are escaped too, since the markup in this package quotes attribute
                // values with single quotes.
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
