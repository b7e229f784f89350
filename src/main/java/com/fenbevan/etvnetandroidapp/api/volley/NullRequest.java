package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;

import java.util.Map;

/**
 * For calls whose response body is ignored. The listener always receives null.
 */
public class NullRequest extends ApiRequest<Object>{
    
    /**
     * Creates a new request with the given method.
     *
     * @param method the request [Method] to use
     * @param url URL to fetch the string at
     * @param params parameters for post
     * @param listener Listener to receive the response
     * @param errorListener Error listener
     */
    public NullRequest(int method, String url, Map<String, String> params, Listener<Object> listener, ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Object parseResponse(NetworkResponse response) {
        // Nothing is parsed, so any body, even malformed, counts as success here.
        return null;
    }

    @Override
    public ApiRequest<Object> copy() {
        // getMethod() keeps the original method, because this class, unlike the others, takes it
        // as a constructor argument.
        return new NullRequest(getMethod(), getBaseUrl(), getParams(), listener, errorListener);
    }
}
