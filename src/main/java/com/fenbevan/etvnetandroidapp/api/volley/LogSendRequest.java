/*
 * Sends params with POST and hands back the decoded response body unchanged as the result, with no
 * JSON parsing.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class LogSendRequest extends ApiRequest<String>{
    
    public LogSendRequest(String url, Map<String, String> params, Listener<String> listener, ErrorListener errorListener) {
        super(Method.POST, url, params, listener, errorListener);
    }

    protected String parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException {
        // Since nothing is parsed, any body succeeds, including an empty one; only an unknown
        // charset name throws.
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    }

    @Override
    public ApiRequest<String> copy() {
        return new LogSendRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
