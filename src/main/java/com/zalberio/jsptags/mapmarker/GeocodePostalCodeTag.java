package com.zalberio.jsptags.mapmarker;

/**
 * This bean returns the postal code from the <code>geocodeprefix.address</code> tag.
 * Refer to {@link com.zalberio.jsptags.mapmarker.GeocodeComponentTag GeocodeComponentTag}.
 *
 * <p><b>Example:</b></p>
 *
 * <blockquote><pre>
 &lt;mm:geocodepostalcode /&gt;
 * </pre></blockquote>
 *
 * <p>or</p>
 *
 * <blockquote><pre>
 &lt;mm:geocodeaddress title='geocode address' size='10' value='123 Main St&gt;
 &lt;mm:geocode /&gt;
 &lt;mm:geocodepostalcode /&gt;<br>
 * </pre></blockquote>

 *
  <br>
 *
 * <p><b>Optional Attributes:</b></p>
 *
 * Refer to {@link com.zalberio.jsptags.mapmarker.GeocodeComponentTag GeocodeComponentTag}
 */

public class GeocodePostalCodeTag extends GeocodeComponentTag {

  /**
   * This is the default setting for the size attribute.
   */
  public static final int      DEFAULT_SIZE = 5;

  /**
   * This is the default setting for the value attribute.
   */
  public static final String   DEFAULT_VALUE = null;

  /**
   * Field width used when the page gives no size attribute: five characters.
   */
  public int getDefaultSize() {
    return DEFAULT_SIZE;
  }

  /**
   * Null means no default value is supplied for this field.
   */
  public String getDefaultValue() {
    return DEFAULT_VALUE;
  }

  /**
   * Component name returned to the base tag. Each geocode component subclass returns a different
   * one.
   */
  public String getName() {
    return "postalcode";
  }

  /**
   * Returns the bean's postal code as is, including null.
   */
  public String getComponent(AddressBean bean) {
    return bean.getPostalCode();
  }

}
