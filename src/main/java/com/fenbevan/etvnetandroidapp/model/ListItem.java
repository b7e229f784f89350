/*
 * Implementations need only supply a title string; no other state is required.
 */
package com.fenbevan.etvnetandroidapp.model;

/**
 * An entry of a settings list; GenericAdapter shows its title.
 */
public interface ListItem {
    String getTitle();
}
