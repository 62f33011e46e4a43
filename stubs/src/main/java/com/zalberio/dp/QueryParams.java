/*
 * Stand-in for the map SDK's QueryParams: what a search returns. The stand-in's searches always
 * return geometry, renditions and the asked attributes, so only the values are kept.
 */
package com.zalberio.dp;

public class QueryParams {

	private SearchType m_searchType;
	private boolean m_geometry;

	public QueryParams(SearchType searchType, boolean geometry, boolean rendition, boolean label, boolean attributes, boolean keys) {
		m_searchType = searchType;
		m_geometry = geometry;
	}

	public SearchType getSearchType() {
		return m_searchType;
	}

	public boolean isGeometry() {
		return m_geometry;
	}
}
