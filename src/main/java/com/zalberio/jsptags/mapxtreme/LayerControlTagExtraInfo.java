package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Provides variable information for tags <i>extended by</i> LayerControlLayerListTag 
 */

public class LayerControlTagExtraInfo extends TagExtraInfo
{
	//constants
	/** attribute string used to store {@link com.zalberio.mapj.AbstractLayer AbstractLayer} that is currently being processed */
	public static final String LAYER_VAR="layer";
	/** attribute string used to store index of current {@link com.zalberio.mapj.AbstractLayer AbstractLayer} */
	public static final String LAYERINDEX_VAR="index";
	/** attribute string used to store {@link java.lang.Boolean Boolean} stating if current {@link com.zalberio.mapj.AbstractLayer AbstractLayer} is a {@link com.zalberio.mapj.FeatureLayer FeatureLayer} */
	public static final String FEATURELAYER_VAR="featureLayer";
	/** attribute string used to store {@link com.zalberio.theme.Theme Theme} that is currently being processed  (available only for {@link com.zalberio.mapj.FeatureLayer FeatureLayer} instances) */
	public static final String THEME_VAR="theme";
	/** attribute string used to store index of {@link com.zalberio.theme.Theme Theme} that is currently being processed  (available only for {@link com.zalberio.mapj.FeatureLayer FeatureLayer} instances) */
	public static final String THEMEINDEX_VAR="themeIndex";

	//overridden method
	/** inherited */
	public VariableInfo[] getVariableInfo(TagData data) 
	{
		// Declares the five variables LayerControlLayerListTag stores as page attributes. The
		// names must match its setAttribute keys. NESTED limits them to the tag body, and true
		// declares each as a new variable. On any given pass either "layer" or "theme" may be
		// absent, because the list tag removes one of them for each row.
		return
			new VariableInfo[] 
			{
				new VariableInfo
				(
					LAYER_VAR,
					"com.zalberio.mapj.AbstractLayer",
					true,
					VariableInfo.NESTED
				),
				new VariableInfo
				(
					LAYERINDEX_VAR,
					"Integer",
					true,
					VariableInfo.NESTED
				),
				new VariableInfo
				(
					FEATURELAYER_VAR,
					"Boolean",
					true,
					VariableInfo.NESTED
				),
				new VariableInfo
				(
					THEME_VAR,
					"com.zalberio.theme.Theme",
					true,
					VariableInfo.NESTED
				),
				new VariableInfo
				(
					THEMEINDEX_VAR,
					"Integer",
					true,
					VariableInfo.NESTED
				)
			};
	}
}
