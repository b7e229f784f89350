/*
 * Contract for per-user search terms: adding one, clearing a user's terms, and watching terms that
 * match a pattern.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.lifecycle.LiveData;

import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;

import java.util.List;

public interface SearchHistoryDao {

	void insert(SearchHistory term);

	void deleteByUsername(String username);

	LiveData<List<SearchHistory>> observeHistory(String search, String username);

}
