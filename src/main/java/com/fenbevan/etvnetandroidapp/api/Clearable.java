/*
 * Contract for objects that offer two no-argument operations, clear and reset.
 */
package com.fenbevan.etvnetandroidapp.api;

public interface Clearable {
    void clear();
    void reset();
}
