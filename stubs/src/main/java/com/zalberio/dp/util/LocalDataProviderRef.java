/*
 * Stand-in for the map SDK's LocalDataProviderRef: refers to a data provider in this process.
 */
package com.zalberio.dp.util;

import com.zalberio.dp.annotation.AnnotationDataProviderHelper;

public class LocalDataProviderRef {

	private AnnotationDataProviderHelper m_helper;

	public LocalDataProviderRef(AnnotationDataProviderHelper helper) {
		m_helper = helper;
	}

	public AnnotationDataProviderHelper getHelper() {
		return m_helper;
	}
}
