/*
 * Supplies the SQL that lowers display_limit by one for rows matching a username and code; Room
 * compiles it once and reuses it across calls.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DecrementDisplayLimitStatement extends SharedSQLiteStatement {
    DecrementDisplayLimitStatement(PlayerMessageDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "UPDATE player_message SET display_limit = display_limit - 1 WHERE username=? and code=?";
    }
}
