package com.fenbevan.etvnetandroidapp.db;

import b.a.b.b.g_2;

import com.fenbevan.etvnetandroidapp.db.dao.BaseDao;
import com.fenbevan.etvnetandroidapp.db.dao.PlayerMessageDaoImpl;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDao;
import com.fenbevan.etvnetandroidapp.db.dao.SearchHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class EtvDatabase_Impl extends EtvDatabase {
  private volatile SearchHistoryDao searchHistoryDao;

  private volatile BaseDao playerMessageDao;

  @Override
  protected b.a.b.a.c_2 e(final b.a.b.b.a configuration) {
    // Version 3 here must equal the end version of Migration2To3.
    final g_2 _openCallback = new g_2(configuration, new g_2.a(3) {
      public void a(final b.a.b.a.b_2 _db) {
        // term alone is the primary key, so one term can be stored only once, whatever the
        // username.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`term` TEXT NOT NULL, `username` TEXT NOT NULL, PRIMARY KEY(`term`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `player_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT NOT NULL, `code` TEXT NOT NULL, `message_type` TEXT NOT NULL, `message` TEXT NOT NULL, `display_limit` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_player_message_username_code` ON `player_message` (`username`, `code`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first string passed to the open callback below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e041eedd0c03aff9e4d418bae9b51a13\")");
      }

      // Drops only the two entity tables; room_master_table is left in place.
      public void b(final b.a.b.a.b_2 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `player_message`");
      }

      protected void c(final b.a.b.a.b_2 _db) {
        if (EtvDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = EtvDatabase_Impl.this.f.size(); _i < _size; _i++) {
            EtvDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      // a_4 is set before l and the callbacks in f run, so they all see this database.
      public void d(final b.a.b.a.b_2 _db) {
        EtvDatabase_Impl.this.a_4 = _db;
        EtvDatabase_Impl.this.l(_db);
        if (EtvDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = EtvDatabase_Impl.this.f.size(); _i < _size; _i++) {
            EtvDatabase_Impl.this.f.get(_i).b(_db);
          }
        }
      }

      // Compares the expected schema with the one on disk. Any difference throws
      // IllegalStateException listing both.
      protected void e(final b.a.b.a.b_2 _db) {
        final HashMap<String, b.a.b.b.k.a.a_2> _columnsSearchHistory = new HashMap<String, b.a.b.b.k.a.a_2>(2);
        _columnsSearchHistory.put("term", new b.a.b.b.k.a.a_2("term", "TEXT", true, 1));
        _columnsSearchHistory.put("username", new b.a.b.b.k.a.a_2("username", "TEXT", true, 0));
        final HashSet _foreignKeysSearchHistory = new HashSet(0);
        final HashSet<b.a.b.b.k.a.d_2> _indicesSearchHistory = new HashSet<b.a.b.b.k.a.d_2>(0);
        final b.a.b.b.k.a _infoSearchHistory = new b.a.b.b.k.a("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final b.a.b.b.k.a _existingSearchHistory = b.a.b.b.k.a.a(_db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.fenbevan.etvnetandroidapp.db.entities.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, b.a.b.b.k.a.a_2> _columnsPlayerMessage = new HashMap<String, b.a.b.b.k.a.a_2>(6);
        // id is the only column flagged false, because it is declared without NOT NULL. The last
        // argument is 1 only for the primary key column and 0 for the rest.
        _columnsPlayerMessage.put("id", new b.a.b.b.k.a.a_2("id", "INTEGER", false, 1));
        _columnsPlayerMessage.put("username", new b.a.b.b.k.a.a_2("username", "TEXT", true, 0));
        _columnsPlayerMessage.put("code", new b.a.b.b.k.a.a_2("code", "TEXT", true, 0));
        _columnsPlayerMessage.put("message_type", new b.a.b.b.k.a.a_2("message_type", "TEXT", true, 0));
        _columnsPlayerMessage.put("message", new b.a.b.b.k.a.a_2("message", "TEXT", true, 0));
        _columnsPlayerMessage.put("display_limit", new b.a.b.b.k.a.a_2("display_limit", "INTEGER", true, 0));
        final HashSet _foreignKeysPlayerMessage = new HashSet(0);
        final HashSet<b.a.b.b.k.a.d_2> _indicesPlayerMessage = new HashSet<b.a.b.b.k.a.d_2>(1);
        // Name, uniqueness and column order must match the index created at table creation and in
        // Migration2To3.
        _indicesPlayerMessage.add(new b.a.b.b.k.a.d_2("index_player_message_username_code", true, Arrays.asList("username", "code")));
        final b.a.b.b.k.a _infoPlayerMessage = new b.a.b.b.k.a("player_message", _columnsPlayerMessage, _foreignKeysPlayerMessage, _indicesPlayerMessage);
        final b.a.b.b.k.a _existingPlayerMessage = b.a.b.b.k.a.a(_db, "player_message");
        if (!_infoPlayerMessage.equals(_existingPlayerMessage)) {
          throw new IllegalStateException("Migration didn't properly handle player_message(com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage).\n"
                  + " Expected:\n" + _infoPlayerMessage + "\n"
                  + " Found:\n" + _existingPlayerMessage);
        }
      }
    }, "e041eedd0c03aff9e4d418bae9b51a13", "2acaf89ae92063d520a97d5486739a66");
    final b.a.b.a.c_2.b_2.a builder = b.a.b.a.c_2.b_2.a(configuration.b);
    builder.c(configuration.c);
    builder.b(_openCallback);
    final b.a.b.a.c_2.b_2 _sqliteConfig = builder.a();
    final b.a.b.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected b.a.b.b.c_2 d() {
    // Lists both entity tables; a new table must be added here as well.
    return new b.a.b.b.c_2(this, "search_history","player_message");
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    // Double-checked lazy creation. The volatile read skips the lock once the field is set, and
    // locking on this creates only one SearchHistoryDaoImpl.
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
  public BaseDao playerMessageDao() {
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
