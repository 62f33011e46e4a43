/*
 * Tells the JSP translator that the theme tag gives its body two Integer scripting variables,
 * named by the constants below.
 */
package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ThemeTagExtraInfo extends TagExtraInfo
{
  public static final String LAYER_INDEX_VAR = "layer";
  public static final String COLUMN_INDEX_VAR = "column";

  public ThemeTagExtraInfo()
  {

  }

  public VariableInfo[] getVariableInfo(TagData data)
  {
    // True makes each a newly declared variable, and NESTED limits it to the tag body, so it is
    // undefined after the end tag.
    return new VariableInfo[] {
      new VariableInfo(
        LAYER_INDEX_VAR,
        "Integer",
        true,
        VariableInfo.NESTED
        ),
      new VariableInfo(
        COLUMN_INDEX_VAR,
        "Integer",
        true,
        VariableInfo.NESTED
        )
      };
  }
}
