/*
 * Maps a SearchHistory to the term and username values of an INSERT OR REPLACE on search_history,
 * binding each null getter result as SQL NULL.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;

import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;

class SearchHistoryInsertionAdapter extends android.arch.persistence.room.EntityInsertionAdapter {
    SearchHistoryInsertionAdapter(SearchHistoryDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `search_history`(`term`,`username`) VALUES (?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object value) {
        // Any other type fails this cast with ClassCastException.
        bindEntity(stmt, (SearchHistory) value);
    }

    public void bindEntity(SupportSQLiteStatement stmt, SearchHistory value) {
        // Position 1 is term and position 2 is username, matching the column list in createQuery.
        if (value.getTerm() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getTerm());
        }
        if (value.getUsername() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getUsername());
        }
    }
}
