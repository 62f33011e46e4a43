/*
 * Stand-in for the map SDK's DataLayer: a layer backed by a table.
 */
package com.zalberio.mapj;

import com.zalberio.dp.TableInfo;

public abstract class DataLayer extends AbstractLayer {

	DataLayer(String name) {
		super(name);
	}

	public abstract TableInfo getTableInfo();
}
