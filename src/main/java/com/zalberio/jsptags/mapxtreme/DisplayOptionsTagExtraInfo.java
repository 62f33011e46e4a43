package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra info class for the DisplayOptions Tag
 * This adds extra scripting variables for the DisplayOptions tag
 * for access to the layer that is being modified
 *
 * <p>This adds the following scripting object to the DisplayOptions Tag</p>
 * <p><b>layer</b> - AbstractLayer
 *
 * @see com.zalberio.mapj.AbstractLayer AbstractLayer
 */
public class DisplayOptionsTagExtraInfo extends TagExtraInfo {

  /** Scripting variable name - layer */
  public static final String   LAYER_VAR = "layer";

  /**
   * Constructor
   */
  public DisplayOptionsTagExtraInfo() {
    super();
  }

  /**
   * Defines the scripting objects that will be available on the page.
   * @param data The tags attributes
   * @return The scripting variables that will be available on the page
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    // NESTED scope makes layer visible only inside the tag body, which is why the min and max zoom
    // tags must be nested. The type must match what DisplayOptionsTag stores.
    return new VariableInfo[] { new VariableInfo(LAYER_VAR, "com.zalberio.mapj.AbstractLayer", true, VariableInfo.NESTED) };
  }

}
