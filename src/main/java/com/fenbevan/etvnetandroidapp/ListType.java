/*
 * A plain enum of twelve row kinds; each constant carries only its name and order.
 */
package com.fenbevan.etvnetandroidapp;

/**
 * What a media row lists; MediaListView picks the API call and the caption from it.
 */
public enum ListType {
    CHILDREN,
    NEW_ARRIVALS,
    ARCHIVE,
    BOOKMARKS,
    HISTORY,
    RECOMMENDATIONS,
    SEARCH,
    TOP7,
    TOP100,
    NEWEST,
    NOW_WATCHED,
    EDITORS_CHOICE
}
