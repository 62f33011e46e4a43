/*
 * Stand-in for the map SDK's FeatureSet: the result of a search, read one feature at a time.
 */
package com.zalberio.dp;

import com.zalberio.graphics.Rendition;

public interface FeatureSet {

	/** The next feature, or null after the last. */
	Feature getNextFeature();

	/** Starts again at the first feature. */
	void rewind();

	boolean isRewindable();

	void dispose();

	/** The columns of the features' attributes, in their order. */
	TableInfo getTableInfo();

	/** The default rendition of the layer searched. */
	Rendition getRendition();
}
