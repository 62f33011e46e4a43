/*
 * Tells the JSP container that the label options tag declares a nested scripting variable of layer
 * type, under the page attribute key its child tags read.
 */
package com.zalberio.jsptags.mapxtreme;

import com.zalberio.mapj.AbstractLayer;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class LabelOptionsTagExtraInfo extends TagExtraInfo
{
    public static final String LAYER_VAR = "layer";

    public VariableInfo[] getVariableInfo( TagData tagData )
    {
        return new VariableInfo[]{ new VariableInfo( LAYER_VAR, AbstractLayer.class.getName(), true, VariableInfo.NESTED ) };
    }
}
