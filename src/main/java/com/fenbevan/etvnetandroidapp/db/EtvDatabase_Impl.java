/*
 * Opens the database at schema version 3, with a search_history table and a player_message table,
 * and hands out one DAO of each kind. The RoomOpenHelper delegate creates the tables on a fresh
 * database and drops them when a destructive fallback applies. After a migration it compares each
 * table's real columns and indices with the expected ones and throws if they differ. onOpen stores
 * the database and starts the invalidation tracker before any user callbacks run. The DAO getters
 * create each DAO lazily, once per database object.
 */
package com.fenbevan.etvnetandroidapp.db;

import android.arch.persistence.room.RoomOpenHelper;

import com.fenbevan.etvnetandroidapp.db.dao.PlayerMessageDao;
import com.fenbevan.etvnetandroidapp.db.dao.PlayerMessageDaoImpl;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDao;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class EtvDatabase_Impl extends EtvDatabase {
  private volatile SearchHistoryDao searchHistoryDao;

  private volatile PlayerMessageDao playerMessageDao;

  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(final android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The 3 given to Delegate must equal the end version of Migration2To3, or the 2-to-3 path is
    // not matched; RoomOpenHelper checks the two identity strings after the delegate against the
    // value stored in room_master_table to detect a schema mismatch.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      public void createAllTables(final android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // Only term is the primary key, so the same term saved under two usernames maps to one
        // row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`term` TEXT NOT NULL, `username` TEXT NOT NULL, PRIMARY KEY(`term`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `player_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT NOT NULL, `code` TEXT NOT NULL, `message_type` TEXT NOT NULL, `message` TEXT NOT NULL, `display_limit` INTEGER NOT NULL)");
        // The unique index allows at most one row per (username, code) pair; inserting a second
        // row with the same pair violates the constraint.
        _db.execSQL("CREATE UNIQUE INDEX `index_player_message_username_code` ON `player_message` (`username`, `code`)");
        // Row id 42 holds the identity string, and INSERT OR REPLACE keeps that table at a single
        // row however often this runs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e041eedd0c03aff9e4d418bae9b51a13\")");
      }

      public void dropAllTables(final android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here; only the two entity tables are removed before
        // createAllTables rebuilds them.
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `player_message`");
      }

      protected void onCreate(final android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (EtvDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EtvDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EtvDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set before the invalidation tracker and the callbacks run, so they all see
      // this database.
      public void onOpen(final android.arch.persistence.db.SupportSQLiteDatabase _db) {
        EtvDatabase_Impl.this.mDatabase = _db;
        EtvDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (EtvDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EtvDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EtvDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Column's last argument is the primary-key position, 1 for term and id and 0 otherwise, and
      // notNull mirrors NOT NULL in the CREATE statements; the index name must also match, so
      // Migration2To3 has to create index_player_message_username_code with exactly that name.
      protected void validateMigration(final android.arch.persistence.db.SupportSQLiteDatabase _db) {
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSearchHistory = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(2);
        _columnsSearchHistory.put("term", new android.arch.persistence.room.util.TableInfo.Column("term", "TEXT", true, 1));
        _columnsSearchHistory.put("username", new android.arch.persistence.room.util.TableInfo.Column("username", "TEXT", true, 0));
        final HashSet _foreignKeysSearchHistory = new HashSet(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSearchHistory = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoSearchHistory = new android.arch.persistence.room.util.TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final android.arch.persistence.room.util.TableInfo _existingSearchHistory = android.arch.persistence.room.util.TableInfo.read(_db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.fenbevan.etvnetandroidapp.db.entities.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsPlayerMessage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(6);
        // id has no NOT NULL in the CREATE statement, so notNull is false; changing only one side
        // makes validation throw after a migration.
        _columnsPlayerMessage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", false, 1));
        _columnsPlayerMessage.put("username", new android.arch.persistence.room.util.TableInfo.Column("username", "TEXT", true, 0));
        _columnsPlayerMessage.put("code", new android.arch.persistence.room.util.TableInfo.Column("code", "TEXT", true, 0));
        _columnsPlayerMessage.put("message_type", new android.arch.persistence.room.util.TableInfo.Column("message_type", "TEXT", true, 0));
        _columnsPlayerMessage.put("message", new android.arch.persistence.room.util.TableInfo.Column("message", "TEXT", true, 0));
        _columnsPlayerMessage.put("display_limit", new android.arch.persistence.room.util.TableInfo.Column("display_limit", "INTEGER", true, 0));
        final HashSet _foreignKeysPlayerMessage = new HashSet(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesPlayerMessage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(1);
        _indicesPlayerMessage.add(new android.arch.persistence.room.util.TableInfo.Index("index_player_message_username_code", true, Arrays.asList("username", "code")));
        final android.arch.persistence.room.util.TableInfo _infoPlayerMessage = new android.arch.persistence.room.util.TableInfo("player_message", _columnsPlayerMessage, _foreignKeysPlayerMessage, _indicesPlayerMessage);
        final android.arch.persistence.room.util.TableInfo _existingPlayerMessage = android.arch.persistence.room.util.TableInfo.read(_db, "player_message");
        if (!_infoPlayerMessage.equals(_existingPlayerMessage)) {
          throw new IllegalStateException("Migration didn't properly handle player_message(com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage).\n"
                  + " Expected:\n" + _infoPlayerMessage + "\n"
                  + " Found:\n" + _existingPlayerMessage);
        }
      }
    }, "e041eedd0c03aff9e4d418bae9b51a13", "2acaf89ae92063d520a97d5486739a66");
    // The helper is built by the factory carried in configuration, under the database name from
    // configuration, with the delegate above wrapped as its open callback.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.Builder builder = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    builder.name(configuration.name);
    builder.callback(_openCallback);
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = builder.build();
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Both DELETEs run in one transaction, so either both tables are emptied or, if one throws,
    // endTransaction in finally rolls back without setTransactionSuccessful.
    final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `player_message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
    // Only these table names are watched, so a new table must be listed here or its observers
    // never hear of changes.
    return new android.arch.persistence.room.InvalidationTracker(this, "search_history","player_message");
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    // Double-checked locking: the volatile field lets a DAO published by one thread be seen fully
    // by others, and the second null check inside the lock stops two threads from both creating
    // one.
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  @Override
  public PlayerMessageDao playerMessageDao() {
    // Same lazy pattern as searchHistoryDao, locked on this database object, so both getters share
    // one monitor.
    if (playerMessageDao != null) {
      return playerMessageDao;
    } else {
      synchronized(this) {
        if(playerMessageDao == null) {
          playerMessageDao = new PlayerMessageDaoImpl(this);
        }
        return playerMessageDao;
      }
    }
  }
}
