package com.fenbevan.etvnetandroidapp.db.dao;

import java.util.Set;

/**
 * Ignores which tables changed; every notification goes to liveData.
 */
class SearchHistoryTableObserver extends b.a.b.b.c_2.c_3 {
	final SearchHistoryLiveData liveData;

	SearchHistoryTableObserver(SearchHistoryLiveData liveData, String firstTable, String... rest) {
		super(firstTable, rest);
		this.liveData = liveData;
	}

	// Marks the live data stale so the query runs again.
	@Override
	public void a(Set<String> tables) {
		liveData.g();
	}
}
