/*
 * Pairs one search term with a username, both readable only through getters; the constructor
 * checks neither value, so both may be null.
 */
package com.fenbevan.etvnetandroidapp.db.entities;

/**
 * Fields are set only in the constructor, and no setters exist.
 */
public class SearchHistory {

    private String term;

    private String username;

    public SearchHistory(String term, String username) {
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
