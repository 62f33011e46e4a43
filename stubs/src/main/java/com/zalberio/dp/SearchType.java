/*
 * Stand-in for the map SDK's SearchType: how far a search reaches.
 */
package com.zalberio.dp;

public final class SearchType {

	/** The whole layer. */
	public static final SearchType entire = new SearchType();

	private SearchType() {
	}
}
