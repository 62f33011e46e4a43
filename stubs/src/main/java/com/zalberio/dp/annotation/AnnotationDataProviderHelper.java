/*
 * Stand-in for the map SDK's AnnotationDataProviderHelper: an in-memory table, described by its
 * TableInfo, to which features are added.
 */
package com.zalberio.dp.annotation;

import com.zalberio.dp.util.TableInfoImpl;

public class AnnotationDataProviderHelper {

	private TableInfoImpl m_tableInfo;

	public AnnotationDataProviderHelper(TableInfoImpl tableInfo) {
		m_tableInfo = tableInfo;
	}

	public TableInfoImpl getTableInfo() {
		return m_tableInfo;
	}
}
