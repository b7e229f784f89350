/*
 * Result callback: onSuccess receives a T value, onError a Throwable.
 */
package com.fenbevan.etvnetandroidapp.api;

public class ApiCallback<T> {
    public void onSuccess(T value) {
        throw null;
    }
    public void onError(Throwable t) {
        throw null;
    }


}
