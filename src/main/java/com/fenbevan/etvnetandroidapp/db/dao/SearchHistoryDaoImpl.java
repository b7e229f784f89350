package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.lifecycle.LiveData;

import b.a.b.a.f_2;
import b.a.b.b.e_2;
import b.a.b.b.h_2;
import b.a.b.b.i;

import com.fenbevan.etvnetandroidapp.db.b.SearchHistory2;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SearchHistoryDaoImpl implements SearchHistoryDao {
  final e_2 db;

  private final b.a.b.b.b_2 insertionAdapter;

  private final i deleteStatement;

  public SearchHistoryDaoImpl(e_2 db) {
    this.db = db;
    this.insertionAdapter = new SearchHistoryInsertionAdapter(this, db);
    this.deleteStatement = new SearchHistoryDeleteStatement(this, db);
  }

  @Override
  public void insert(SearchHistory2 term) {
    db.b();
    try {
      // p() is reached only if h() returns normally, while f() runs in finally either way.
      insertionAdapter.h(term);
      db.p();
    } finally {
      db.f();
    }
  }

  @Override
  public void deleteByUsername(String username) {
    // Taken before the try and handed back to deleteStatement in finally, after f().
    final f_2 _stmt = deleteStatement.a();
    db.b();
    try {
      int _argIndex = 1;
      // A null username binds NULL; username=NULL matches no row, so nothing is deleted.
      if (username == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, username);
      }
      _stmt.executeUpdateDelete();
      db.p();
    } finally {
      db.f();
      deleteStatement.f(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchHistory2>> observeHistory(String search, String username) {
    // Both values are bound once here and reused on every rerun of the returned LiveData.
    final h_2 _statement = h_2.f("SELECT * FROM search_history WHERE username=? AND term LIKE ?", 2);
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
      _statement.bindString(_argIndex, search);
    }
    android.arch.lifecycle.b_2 liveData = new SearchHistoryLiveData(this, _statement);
    return liveData.f();
  }
}
