package com.zalberio.jsptags.svg;

/**
 * Subclass of LayerControlTag that exposes the setVisible method.
 * 
 */
public class LayerControlTag extends com.zalberio.jsptags.mapxtreme.LayerControlTag {

	/**
	 * Sets the visibility.
	 * @param visible If true, then layer controls will be shown.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
}
