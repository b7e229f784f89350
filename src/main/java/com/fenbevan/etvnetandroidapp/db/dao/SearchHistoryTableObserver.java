package com.fenbevan.etvnetandroidapp.db.dao;

import java.util.Set;

/**
 * Ignores which tables changed; every notification goes to liveData.
 */
class SearchHistoryTableObserver extends android.arch.persistence.room.InvalidationTracker.Observer {
	final SearchHistoryLiveData liveData;

	SearchHistoryTableObserver(SearchHistoryLiveData liveData, String firstTable, String... rest) {
		super(firstTable, rest);
		this.liveData = liveData;
	}

	// Marks the live data stale so the query runs again.
	@Override
	public void onInvalidated(Set<String> tables) {
		liveData.invalidate();
	}
}
