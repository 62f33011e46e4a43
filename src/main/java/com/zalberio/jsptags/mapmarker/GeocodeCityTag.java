package com.zalberio.jsptags.mapmarker;

/**
 * Renders a text input for the MapMarker city parameter.
 * <p><b>Required services:</b> ServerPropertiesService.
 * <p><b>Required beans:</b> GeocodeBean.
 * <p><b>Allowed contexts:</b> request context.
 * @jsp.tag
 */
public class GeocodeCityTag extends GeocodeComponentTag
    {
    /**
     * The default visible size of the text input.
     */
    public final static int DEFAULT_SIZE = 10;
    /**
     * The default value of city.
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
     * Retrieves the default value of the MapMarker city parameter.
     */
    public String getDefaultValue()
        {
        // A null default lets GeocodeComponentTag fill the field from a stored address when no
        // value attribute was given.
        return DEFAULT_VALUE;   
        }

    /**
     * Retrieves the MapMarker city parameter.
     */
    public String getName()
        {
        // The input carries this name, so GeocodeBean.process reads it back as the address's city.
        return GeocodeBean.PARAMETER_CITY;
        }

    /**
     * Retrieves the city of the given address.
     */
    public String getComponent(AddressBean ab)
        {
        return ab.getCity();
        }
    }
