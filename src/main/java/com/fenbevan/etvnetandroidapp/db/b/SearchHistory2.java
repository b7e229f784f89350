package com.fenbevan.etvnetandroidapp.db.b;

/**
 * Fields are set only in the constructor, and no setters exist.
 */
public class SearchHistory2 {

    private String term;

    private String username;

    public SearchHistory2(String term, String username) {
        this.term = term;
        this.username = username;
    }

    public String getTerm() {
        return term;
    }

    public String getUsername() {
        return username;
    }
}
