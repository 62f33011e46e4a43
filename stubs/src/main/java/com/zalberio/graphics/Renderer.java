/*
 * Stand-in for the map SDK's Renderer: draws the map that an image request describes.
 */
package com.zalberio.graphics;

import com.zalberio.xmlprot.mxtj.ImageRequestComposer;

public interface Renderer {

	void render(ImageRequestComposer request) throws Exception;
}
