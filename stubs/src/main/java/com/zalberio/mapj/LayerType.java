/*
 * Stand-in for the map SDK's LayerType: the kinds of layers. Every layer of the stand-in holds
 * features.
 */
package com.zalberio.mapj;

import java.io.Serializable;

public final class LayerType implements Serializable {

	public static final LayerType FEATURE = new LayerType();

	private LayerType() {
	}

	private Object readResolve() {
		return FEATURE;
	}
}
