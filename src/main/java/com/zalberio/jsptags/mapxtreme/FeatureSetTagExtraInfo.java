/*
 * Tells the JSP translator which scripting variable the feature set tag exposes to its body.
 */
package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra Info class for FeatureSetTag.
 */
public class FeatureSetTagExtraInfo extends TagExtraInfo {
	public static final String FEATURE_VAR = "feature";
	public static final String FEATURESET_VAR = "featureSet";
	
	public VariableInfo [] getVariableInfo (TagData data) {
		// The tag data is ignored, so every use declares a new Feature variable named by
		// FEATURE_VAR, seen only within the tag body.
		return new VariableInfo [] {
			new VariableInfo (	FEATURE_VAR,
								"com.zalberio.dp.Feature",
								true,
								VariableInfo.NESTED)
		};
	}
}
