package com.zalberio.jsptags.mapmarker;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra info class for the Geocode Tag
 * This adds extra scripting variables for the Geocode tag
 * for error handling and multiple candidates.
 *
 * <p>This adds the following scripting objects to the Geocode Tag</p>
 * <p><b>error</b> - String error message</p>
 * <p><b>address</b> - AddressBean containing the address (normally assigned to form variable)</p>
 * <p><b>candidates</b> - array of AddressBeans containing candidate address (usually assigned to a form variable)</p>
 * <p><b>geocodeprefix</b> - String prefix of field names in the form</p>
 */
public class GeocodeTagExtraInfo extends TagExtraInfo {

  /** Scripting variable name - multiple candidates */
  public static final String   CANDIDATES_VAR = "candidates";

  /** Scripting variable name - geocode error */
  public static final String   ERROR_VAR = "error";

  /** Scripting variable name - failed geocode address */
  public static final String   ADDRESS_VAR ="address";

  /** Scripting variable name - prefix of field names in form */
  public static final String   PREFIX_VAR ="geocodeprefix";

  /**
   * Constructor
   */
  public GeocodeTagExtraInfo() {
    super();
  }

  /**
   * Defines the scripting objects that will be available on the page.
   * @param data The tags attributes
   * @return The scripting variables that will be available on the page
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    // All four variables are NESTED, so they exist only within the tag body. Each type string must
    // match the object stored under that name. For example, GeocodeTag stores an AddressBean[]
    // under candidates and a String under error.
    return new VariableInfo[] { new VariableInfo(CANDIDATES_VAR, "com.zalberio.jsptags.mapmarker.AddressBean[]", true, VariableInfo.NESTED),
                                new VariableInfo(ERROR_VAR, "String", true, VariableInfo.NESTED),
                                new VariableInfo(ADDRESS_VAR, "com.zalberio.jsptags.mapmarker.AddressBean", true, VariableInfo.NESTED),
                                new VariableInfo(PREFIX_VAR, "String", true, VariableInfo.NESTED), };
  }

}
