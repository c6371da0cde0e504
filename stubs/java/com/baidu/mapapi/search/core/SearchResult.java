/* Stand-in for the Baidu search SDK (not served by any registry): base of a search answer. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO { NO_ERROR }

	public ERRORNO error;
}
