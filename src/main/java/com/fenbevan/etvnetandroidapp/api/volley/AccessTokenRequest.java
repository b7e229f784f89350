package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request whose result holds only those of the four token and error keys that the reply
 * actually contains. A reply with none of them yields an empty map, not an exception.
 */
public class AccessTokenRequest extends ApiRequest<Map<String,String>> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public AccessTokenRequest(String baseUrl, Map<String, String> params, Response.Listener<Map<String,String>> listener, ErrorListener errorListener) {
        super(Method.POST, baseUrl, params, listener, errorListener);
    }

    @Override
    protected Map<String,String>  parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseAccessToken(networkResponse);
    }

    /**
     * Parses the access token
     *
     * @param networkResponse network response
     * @return token and error fields found in the response
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected Map<String,String>  parseAccessToken(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);
        // Keys keep their JSON names. A server error is reported inside the map under "error", so
        // callers must check for that key as well as for a parse failure.
        Map<String,String> data = new HashMap();
        
        if(json.has("access_token")) {
            data.put("access_token", json.getString("access_token"));
        }

        if(json.has("refresh_token")) {
            data.put("refresh_token", json.getString("refresh_token"));
        }

        if(json.has("error")) {
            data.put("error", json.getString("error"));
        }

        if(json.has("error_description")) {
            data.put("error_description", json.getString("error_description"));
        }

        return data;
    }

    /**
     * Rebuilds an equal request from the same base URL, params and listeners.
     */
    @Override
    public ApiRequest<Map<String,String> > copy() {
        return new AccessTokenRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
