package com.fenbevan.etvnetandroidapp.db.dao;

import b.a.b.b.e_2;
import b.a.b.b.i;

class SearchHistoryDeleteStatement extends i {
    SearchHistoryDeleteStatement(SearchHistoryDaoImpl dao, e_2 database) {
        super(database);
    }

    @Override
    public String d() {
        // Removes every history row for that username; matching no rows is not an error.
        return "DELETE FROM search_history WHERE username=?";
    }
}
