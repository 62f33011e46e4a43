/*
 * Stand-in for the map SDK's TableInfo: the name and the columns of a table. Column types:
 * 4 integer, 6 decimal, 7 string.
 */
package com.zalberio.dp;

public interface TableInfo {

	public static final int INTEGER = 4;
	public static final int DECIMAL = 6;
	public static final int STRING = 7;

	String getTableName();

	int getColumnCount();

	String getColumnName(int index);

	int getColumnType(int index);

	/** The index of the named column (ignoring case), or -1. */
	int getColumnIndex(String name);

	/** The indexes of the key columns. */
	int[] getKeyColumns();
}
