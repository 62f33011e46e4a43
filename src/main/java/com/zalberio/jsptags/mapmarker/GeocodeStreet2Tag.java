package com.zalberio.jsptags.mapmarker;

/**
 * This bean returns the second line of the address from the <code>geocodeprefix.address</code> tag.
 * Refer to {@link com.zalberio.jsptags.mapmarker.GeocodeComponentTag GeocodeComponentTag}.
 *
 * <p><b>Example:</b></p>
 *
 * <blockquote><pre>
 &lt;mm:geocodestreet2 /&gt;
 * </pre></blockquote>
 *
 * <p>or</p>
 *
 * <blockquote><pre>
 &lt;mm:geocodeaddress title='geocode address' size='10' value='123 Main St&gt;
 &lt;mm:geocode /&gt;
 &lt;mm:geocodestreet2 /&gt;<br>
 * </pre></blockquote>

 *
  <br>
 *
 * <p><b>Optional Attributes:</b></p>
 *
 * Refer to {@link com.zalberio.jsptags.mapmarker.GeocodeComponentTag GeocodeComponentTag}
 */

public class GeocodeStreet2Tag extends GeocodeComponentTag {

  /**
   * This is the default setting for the size attribute.
   */
  public static final int      DEFAULT_SIZE = 10;

  /**
   * This is the default setting for the value attribute.
   */
  public static final String   DEFAULT_VALUE = null;

  /**
   * Field width used when the page gives no size attribute: ten characters.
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
   * Component name returned to the base tag. It must differ from "street", which is used by the
   * first address line.
   */
  public String getName() {
    return "street2";
  }

  /**
   * Returns the bean's second address line as is, including null.
   */
  public String getComponent(AddressBean bean) {
    return bean.getStreet2();
  }

}
