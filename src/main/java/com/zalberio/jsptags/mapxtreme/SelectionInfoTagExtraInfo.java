/*
 * Tells the JSP container which scripting variables the selection info tag makes available, using
 * the public name constants below; each is declared by the container and visible only inside the
 * tag body.
 */
package com.zalberio.jsptags.mapxtreme;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Provides customisation for the SelectionInfoTag
 */
public class SelectionInfoTagExtraInfo extends TagExtraInfo {
	
	public static final String LAYER_INDEX_VAR = "layer";
		
	
	public static final String LAYER_VAR = "layerObj";
	
	public static final String FEATURESET_VAR = "featureSet";
	

	
	/**
	 * Ignores the tag attributes in data, so every use of the tag gets the same three variables.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			
			new VariableInfo(	FEATURESET_VAR,
								"com.zalberio.dp.FeatureSet",
							    true,
					   		    VariableInfo.NESTED),
		
			new VariableInfo(	LAYER_INDEX_VAR,
								"Integer",
					   		    true,
					   			VariableInfo.NESTED),
		  				   		        
			new VariableInfo(	LAYER_VAR,
			   					"com.zalberio.mapj.Layer",
			   					true,
			   					VariableInfo.NESTED),
					   			
				  				   		        
				  				   		        
		};
					
	}
				
		

}
