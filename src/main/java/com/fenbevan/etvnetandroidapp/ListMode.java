/*
 * A plain enum of five row kinds with no fields or behaviour.
 */
package com.fenbevan.etvnetandroidapp;

/**
 * What an object row lists; ObjectListView picks its source and caption from it.
 */
public enum ListMode {
    LIVE_ALL,
    VOD_ALL,
    VOD_CATEGORY_ALL,
    LIVE_CATEGORY,
    CUSTOM_LIST
}
