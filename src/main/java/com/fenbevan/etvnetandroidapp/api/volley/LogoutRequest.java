/*
 * Sends a POST and returns only the string under the top-level "code" key of the JSON reply.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends ApiRequest<String>{
    
    public LogoutRequest(String url, Map<String, String> params, Listener<String> listener, ErrorListener errorListener) {
        super(Method.POST, url, params, listener, errorListener);
    }

    protected String parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {

        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // "code" sits at the top level, not inside "data" as in the GET requests; if it is absent,
        // getString throws JSONException and no result is returned.
        return new JSONObject(json).getString("code");
    }

    @Override
    public ApiRequest<String> copy() {
        return new LogoutRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
