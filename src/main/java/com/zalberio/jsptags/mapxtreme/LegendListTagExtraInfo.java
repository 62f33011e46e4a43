/*
 * Declares nested layer and theme scripting variables, which LegendListTag sets as page attributes
 * on each pass through its body.
 */
package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class LegendListTagExtraInfo extends TagExtraInfo
{
    /**
     * LegendListTag writes its page attributes under these same names, so the variables only get
     * values while the names match.
     */
    public static final String LAYER_VAR = "layer";
    public static final String THEME_VAR = "theme";

    public VariableInfo[] getVariableInfo(TagData tagData)
    {
        return new VariableInfo[]
                {
                new VariableInfo(LAYER_VAR, "com.zalberio.mapj.AbstractLayer", true, VariableInfo.NESTED),
                new VariableInfo(THEME_VAR, "com.zalberio.theme.Theme", true, VariableInfo.NESTED)
                };
    }
}
