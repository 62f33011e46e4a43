/*
 * Stand-in for the map SDK's TableInfoImpl: a table description held in arrays.
 */
package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.TableInfo;

public class TableInfoImpl implements TableInfo {

	private String m_name;
	private CoordSys m_coordSys;
	private String[] m_names;
	private int[] m_types;
	private int[] m_keys;

	/**
	 * @param name the table's name
	 * @param coordSys the coordinate system of its geometries
	 * @param names the column names
	 * @param types the column types
	 * @param count how many of the columns to take
	 * @param keys the indexes of the key columns
	 * @param writable whether features may be added (they always may here)
	 */
	public TableInfoImpl(String name, CoordSys coordSys, String[] names, int[] types, int count, int[] keys, boolean writable) {
		m_name = name;
		m_coordSys = coordSys;
		m_names = new String[count];
		m_types = new int[count];
		System.arraycopy(names, 0, m_names, 0, count);
		System.arraycopy(types, 0, m_types, 0, count);
		m_keys = keys;
	}

	public String getTableName() {
		return m_name;
	}

	public CoordSys getCoordSys() {
		return m_coordSys;
	}

	public int getColumnCount() {
		return m_names.length;
	}

	public String getColumnName(int index) {
		return m_names[index];
	}

	public int getColumnType(int index) {
		return m_types[index];
	}

	public int getColumnIndex(String name) {
		for (int i = 0; i < m_names.length; i++) {
			if (m_names[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public int[] getKeyColumns() {
		return m_keys;
	}
}
