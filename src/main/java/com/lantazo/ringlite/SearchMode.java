package com.lantazo.ringlite;

/**
 * Lists the actions a search result row can perform. SearchResultsAdapter switches on
 * SearchActivity.searchType to choose one.
 */
public enum SearchMode {
    Call, Chat, Search
}
