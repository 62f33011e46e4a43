package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 *  The extra information class required for the fontoptions tag so that it knows about the variables
 *  it creates.
 *
 *
 */
public class FontOptionsTagExtraInfo extends TagExtraInfo {
    /** The layer variable. */
    public static final String LAYER_VAR = "layer";

    /**
	 *  The function called by the JSP container to get information about the scripting variables created by this tag.
	 *
	 *  @param data  the tag data to be used for deriving the tagdata
	 *  @return the VariableInfo[] defining the scripting variables
	 */
    public VariableInfo[] getVariableInfo (TagData data) {
        // Declares a new scripting variable "layer" of type AbstractLayer. It is scoped NESTED, so
        // it exists only between the start and end tags. Its name matches the page attribute
        // FontOptionsTag sets.
        return new VariableInfo[] {
			     new VariableInfo(LAYER_VAR, "com.zalberio.mapj.AbstractLayer", true, VariableInfo.NESTED)
		       };
    }
}
