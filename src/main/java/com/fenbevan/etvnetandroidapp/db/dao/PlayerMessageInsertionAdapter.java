package com.fenbevan.etvnetandroidapp.db.dao;

import b.a.b.a.f_2;
import b.a.b.b.e_2;

import com.fenbevan.etvnetandroidapp.db.b.PlayerMessage;

class PlayerMessageInsertionAdapter extends b.a.b.b.b_2 {
    PlayerMessageInsertionAdapter(PlayerMessageDaoImpl dao, e_2 database) {
        super(database);
    }

    @Override
    public String d() {
        // Placeholders are bound by position in bindEntity, so this column order must match
        // indexes 1 to 6 there. A row clashing on a unique key is replaced, not rejected.
        return "INSERT OR REPLACE INTO `player_message`(`id`,`username`,`code`,`message_type`,`message`,`display_limit`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public void g(f_2 stmt, Object value) {
        // Any value other than a PlayerMessage throws ClassCastException.
        bindEntity(stmt, (PlayerMessage) value);
    }

    /**
     * Null object fields bind as SQL NULL; position is a primitive and always binds as the sixth
     * value.
     */
    public void bindEntity(f_2 stmt, PlayerMessage value) {
        if (value.messageId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, value.messageId);
        }
        if (value.title == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.title);
        }
        if (value.url == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.url);
        }
        if (value.description == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.description);
        }
        if (value.thumbnail == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.thumbnail);
        }
        stmt.bindLong(6, value.position);
    }
}
