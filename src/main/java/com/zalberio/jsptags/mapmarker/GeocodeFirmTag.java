package com.zalberio.jsptags.mapmarker;

/**
 * Renders a text input for the MapMarker firm parameter.
 * <p><b>Required services:</b> ServerPropertiesService.
 * <p><b>Required beans:</b> GeocodeBean.
 * <p><b>Allowed contexts:</b> request context.
 * @jsp.tag
 */
public class GeocodeFirmTag extends GeocodeComponentTag
    {
    /**
     * The default visible size of the text input.
     */
    public final static int DEFAULT_SIZE = 10;
    /**
     * The default value of firm.
     */
    public final static String DEFAULT_VALUE = null;  
    
    /**
     * Retrieves the default visible size.
     */
    public int getDefaultSize()
        {
        return DEFAULT_SIZE;
        }
    
    /**
     * Retrieves the default value of the MapMarker firm parameter.
     */
    public String getDefaultValue()
        {
        // A null default lets the base tag fill the field from the stored address's firm.
        return DEFAULT_VALUE;   
        }

    /**
     * Retrieves the MapMarker firm parameter.
     */
    public String getName()
        {
        // The input carries this name, so GeocodeBean.process reads it back as the address's firm.
        return GeocodeBean.PARAMETER_FIRM;
        }

    /**
     * Retrieves the firm of the given address.
     */
    public String getComponent(AddressBean ab)
        {
        return ab.getFirm();
        }
    }
