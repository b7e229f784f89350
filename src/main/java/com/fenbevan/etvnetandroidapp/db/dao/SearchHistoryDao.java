package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.lifecycle.LiveData;

import com.fenbevan.etvnetandroidapp.db.b.SearchHistory2;

import java.util.List;

public interface SearchHistoryDao {

	void insert(SearchHistory2 term);

	void deleteByUsername(String username);

	/**
	 * search is bound to LIKE as given, so callers supply any % wildcards.
	 */
	LiveData<List<SearchHistory2>> observeHistory(String search, String username);

}
