/*
 * Tells the JSP translator which two String scripting variables the feature tag exposes to its
 * body.
 */
package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for FeatureTag.
 */
public class FeatureTagExtraInfo extends TagExtraInfo {
	public static final String NAME_VAR = "featureName";
	public static final String VALUE_VAR = "featureValue";

	public VariableInfo [] getVariableInfo (TagData data) {
		// The tag data is ignored; both variables are newly declared on each use and are visible
		// only between the tag's start and end.
		return new VariableInfo [] {
			new VariableInfo (	NAME_VAR,
								"String",
								true,
								VariableInfo.NESTED),
			new VariableInfo (	VALUE_VAR,
								"String",
								true,
								VariableInfo.NESTED)
		};
	}		
}
