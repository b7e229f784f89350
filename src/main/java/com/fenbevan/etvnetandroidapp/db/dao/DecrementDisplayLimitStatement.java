package com.fenbevan.etvnetandroidapp.db.dao;

import b.a.b.b.e_2;
import b.a.b.b.i;

class DecrementDisplayLimitStatement extends i {
    DecrementDisplayLimitStatement(PlayerMessageDaoImpl dao, e_2 database) {
        super(database);
    }

    @Override
    public String d() {
        // Lowers display_limit by one on every row matching both username and code, with no floor
        // in the SQL.
        return "UPDATE player_message SET display_limit = display_limit - 1 WHERE username=? and code=?";
    }
}
