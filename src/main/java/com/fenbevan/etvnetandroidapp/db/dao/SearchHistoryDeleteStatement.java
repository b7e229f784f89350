/*
 * Supplies the SQL that deletes every search_history row for one username, as a statement Room
 * compiles once and reuses between acquire and release.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class SearchHistoryDeleteStatement extends SharedSQLiteStatement {
    SearchHistoryDeleteStatement(SearchHistoryDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM search_history WHERE username=?";
    }
}
