/*
 * Stores, clears and watches per-user search terms in search_history through Room. Writes run in a
 * transaction that commits only when the statement returns normally. Reads are wrapped in a
 * SearchHistoryLiveData that reruns the bound query whenever the table changes, reaching the
 * database through the db field, which that class reads directly.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.lifecycle.LiveData;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SearchHistoryDaoImpl implements SearchHistoryDao {
  final RoomDatabase db;

  private final android.arch.persistence.room.EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public SearchHistoryDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new SearchHistoryInsertionAdapter(this, db);
    this.deleteStatement = new SearchHistoryDeleteStatement(this, db);
  }

  @Override
  public void insert(SearchHistory term) {
    db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if insert returns normally, while endTransaction
      // runs in finally either way.
      insertionAdapter.insert(term);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteByUsername(String username) {
    // Taken before the try and handed back to deleteStatement in finally, after endTransaction.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null username binds as SQL NULL, and username=NULL is never true in SQL, so nothing is
      // deleted.
      if (username == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, username);
      }
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchHistory>> observeHistory(String search, String username) {
    // The query object is not released here, because SearchHistoryLiveData keeps and reuses it for
    // every rerun.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_history WHERE username=? AND term LIKE ?", 2);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (search == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The search string is used as a LIKE pattern unchanged: no wildcards are added, so "abc"
      // matches only a term equal to it ignoring ASCII case, while "abc%" matches terms that start
      // with it.
      _statement.bindString(_argIndex, search);
    }
    android.arch.lifecycle.ComputableLiveData liveData = new SearchHistoryLiveData(this, _statement);
    return liveData.getLiveData();
  }
}
