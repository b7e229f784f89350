/*
 * Reads and writes player_message rows through Room: inserts go through an insertion adapter,
 * decrements through a shared compiled statement, and reads through a pooled query mapped row by
 * row into PlayerMessage objects. Both writes run inside a transaction that commits only when the
 * statement returns normally. Each acquired statement or query object is handed back in a finally
 * block, so it goes back for reuse even when execution throws.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the two statements built against __db, and the per-user query.
 */
public class PlayerMessageDaoImpl implements PlayerMessageDao {
  private final RoomDatabase db;

  private final PlayerMessageInsertionAdapter insertionAdapter;

  private final DecrementDisplayLimitStatement decrementStatement;

  /**
   * Both helpers are built once here and reuse their compiled SQL for the life of this object.
   */
  public PlayerMessageDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapter = new PlayerMessageInsertionAdapter(this, __db);
    this.decrementStatement = new DecrementDisplayLimitStatement(this, __db);
  }

  @Override
  public void insert(PlayerMessage message) {
    db.beginTransaction();
    try {
      insertionAdapter.insert(message);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void decrementDisplayLimit(String username, String code) {
    // The WHERE clause does not look at display_limit, so a row at 0 goes to -1, and a username
    // and code that match no row change nothing.
    final SupportSQLiteStatement _stmt = decrementStatement.acquire();
    db.beginTransaction();
    try {
      _stmt.bindString(1, username);
      _stmt.bindString(2, code);
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      decrementStatement.release(_stmt);
    }
  }

  @Override
  public List<PlayerMessage> getMessages(String username) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM player_message WHERE username=?", 1);
    _statement.bindString(1, username);
    final Cursor _cursor = db.query(_statement);
    try {
      // An empty match yields an empty list, never null.
      final List<PlayerMessage> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlayerMessage _item = new PlayerMessage();
        _item.id = _cursor.getInt(_cursor.getColumnIndexOrThrow("id"));
        _item.username = _cursor.getString(_cursor.getColumnIndexOrThrow("username"));
        _item.code = _cursor.getString(_cursor.getColumnIndexOrThrow("code"));
        _item.messageType = _cursor.getString(_cursor.getColumnIndexOrThrow("message_type"));
        _item.message = _cursor.getString(_cursor.getColumnIndexOrThrow("message"));
        _item.displayLimit = _cursor.getInt(_cursor.getColumnIndexOrThrow("display_limit"));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
