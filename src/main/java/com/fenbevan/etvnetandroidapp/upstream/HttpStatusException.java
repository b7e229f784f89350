/*
 * Keeps the server's error code in a public final field beside the IOException message; both are
 * fixed at construction.
 */
package com.fenbevan.etvnetandroidapp.upstream;

import java.io.IOException;

/**
 * The error a stream server names in the body of an error answer: its code (0 for an expired
 * stream token) and message.
 */
public class HttpStatusException extends IOException {
    public final int code;

    public HttpStatusException(int code, String message) {
        super(message);
        this.code = code;
    }
}
