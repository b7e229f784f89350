/*
 * Turns a PlayerMessage into the six bound values of an INSERT OR REPLACE on player_message, so a
 * row whose key conflicts with an existing one is replaced rather than failing the insert. Room's
 * insertion adapter compiles the SQL from createQuery and calls bind for each entity it writes.
 */
package com.fenbevan.etvnetandroidapp.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;

import com.fenbevan.etvnetandroidapp.db.entities.PlayerMessage;

class PlayerMessageInsertionAdapter extends android.arch.persistence.room.EntityInsertionAdapter {
    PlayerMessageInsertionAdapter(PlayerMessageDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `player_message`(`id`,`username`,`code`,`message_type`,`message`,`display_limit`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Object value) {
        // A value that is not a PlayerMessage fails here with ClassCastException.
        bindEntity(stmt, (PlayerMessage) value);
    }

    /**
     * Null object fields bind as SQL NULL; displayLimit is a primitive and always binds as the sixth
     * value.
     */
    public void bindEntity(SupportSQLiteStatement stmt, PlayerMessage value) {
        // Bind positions 1 to 6 follow the column order listed in createQuery, so reordering one
        // without the other writes values into the wrong columns.
        if (value.id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.id);
        }
        if (value.username == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.username);
        }
        if (value.code == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.code);
        }
        if (value.messageType == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.messageType);
        }
        if (value.message == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.message);
        }
        stmt.bindLong(6, value.displayLimit);
    }
}
