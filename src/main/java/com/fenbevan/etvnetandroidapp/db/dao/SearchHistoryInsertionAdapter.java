package com.fenbevan.etvnetandroidapp.db.dao;

import b.a.b.a.f_2;
import b.a.b.b.e_2;

import com.fenbevan.etvnetandroidapp.db.b.SearchHistory2;

class SearchHistoryInsertionAdapter extends b.a.b.b.b_2 {
    SearchHistoryInsertionAdapter(SearchHistoryDaoImpl dao, e_2 database) {
        super(database);
    }

    @Override
    public String d() {
        // Column order term, username must match bind indexes 1 and 2 below; a conflicting row is
        // replaced rather than duplicated.
        return "INSERT OR REPLACE INTO `search_history`(`term`,`username`) VALUES (?,?)";
    }

    @Override
    public void g(f_2 stmt, Object value) {
        bindEntity(stmt, (SearchHistory2) value);
    }

    public void bindEntity(f_2 stmt, SearchHistory2 value) {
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
