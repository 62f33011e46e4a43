/*
 * Stand-in for the map SDK's AnnotationTableDescHelper: names the in-memory table of an
 * annotation layer.
 */
package com.zalberio.dp.annotation;

public class AnnotationTableDescHelper {

	private String m_tableName;

	public AnnotationTableDescHelper(String tableName) {
		m_tableName = tableName;
	}

	public String getTableName() {
		return m_tableName;
	}
}
