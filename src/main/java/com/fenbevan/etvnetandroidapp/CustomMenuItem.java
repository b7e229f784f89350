/*
 * Keeps the icon drawable resource id given at construction and returns it through a getter.
 */
package com.fenbevan.etvnetandroidapp;

public class CustomMenuItem {

    private int iconRes;

    public CustomMenuItem(String name, int drawable, String tag) {
        this.iconRes = drawable;
    }

    public int getIconRes() {
        return iconRes;
    }
}
