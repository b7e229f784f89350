/*
 * Keeps a live list of the search_history rows matched by one bound query. Every change Room
 * reports to that table marks the data stale, and ComputableLiveData then calls compute again,
 * which reruns the same statement and publishes the new list.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.database.Cursor;

import android.arch.persistence.room.RoomSQLiteQuery;

import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;

import java.util.ArrayList;
import java.util.List;

class SearchHistoryLiveData extends android.arch.lifecycle.ComputableLiveData {
	private android.arch.persistence.room.InvalidationTracker.Observer tableObserver;

	SearchHistoryLiveData(SearchHistoryDaoImpl dao, RoomSQLiteQuery statement) {
		this.dao = dao;
		this.statement = statement;
	}

	final SearchHistoryDaoImpl dao;

	final RoomSQLiteQuery statement;

	@Override
	protected Object compute() {
		return query();
	}

	// Registers a table observer on first use, then reads all matching rows.
	protected List<SearchHistory> query() {
		if (tableObserver == null) {
			tableObserver = new SearchHistoryTableObserver(this, "search_history");
			// The tracker holds the observer only weakly, and the tableObserver field keeps it
			// reachable as long as this object is.
			dao.db.getInvalidationTracker().addWeakObserver(tableObserver);
		}
		final Cursor _cursor = dao.db.query(statement);
		try {
			final int _cursorIndexOfMTerm = _cursor.getColumnIndexOrThrow("term");
			final int _cursorIndexOfMUsername = _cursor.getColumnIndexOrThrow("username");
			// No matching rows give an empty list rather than null.
			final List<SearchHistory> _result = new ArrayList<>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final String _tmpMTerm;
				_tmpMTerm = _cursor.getString(_cursorIndexOfMTerm);
				final String _tmpMUsername;
				_tmpMUsername = _cursor.getString(_cursorIndexOfMUsername);
				final SearchHistory _item = new SearchHistory(_tmpMTerm,_tmpMUsername);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}

	@Override
	protected void finalize() {
		// The statement is shared by every query() call, so it is released only here.
		statement.release();
	}
}
