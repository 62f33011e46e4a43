package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** 
 * The InfoTagExtraInfo class extends the TagExtraInfo class to define a scripting variable.
 */
public class InfoTagExtraInfo extends TagExtraInfo {

	/** The name of the Info variable, which is the index of the current Layer or null. */
	public static final String LAYER_VAR = "layer";

	/** The Name of the FeatureSet value. */
	public static final String FEATURESET_VAR = "featureSet";

	/**
	 * Returns the scripting variable name with scope information.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo[] info = new VariableInfo[2];
		int i = 0;
		// These names and types must match the page attributes InfoTag sets: an Integer index and
		// a FeatureSet.
		info[i++] = new VariableInfo(LAYER_VAR, "Integer", true, VariableInfo.NESTED);
		info[i++] = new VariableInfo(FEATURESET_VAR, "com.zalberio.dp.FeatureSet", true, VariableInfo.NESTED);
		return info;
	}
}
