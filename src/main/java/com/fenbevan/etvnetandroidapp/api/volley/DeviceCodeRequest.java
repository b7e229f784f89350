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
 * POST request returning a map with exactly two keys, "device_code" and "user_code".
 */
public class DeviceCodeRequest extends ApiRequest<Map<String,String>> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public DeviceCodeRequest(String baseUrl, Map<String, String> params, Response.Listener<Map<String,String>> listener, ErrorListener errorListener) {
        super(Method.POST, baseUrl, params, listener, errorListener);
    }

    @Override
    protected Map<String,String> parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseDeviceCode(networkResponse);
    }

    /**
     * Parses the device code
     *
     * @param networkResponse network response
     * @return device code map
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected Map<String,String>  parseDeviceCode(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);
        Map<String,String> data = new HashMap();

        // Both fields are required. If either is missing, JSONException is thrown and no partial
        // map reaches the listener, unlike AccessTokenRequest, which skips absent keys.
        data.put("device_code", json.getString("device_code"));
        data.put("user_code", json.getString("user_code"));

        return data;
    }

    @Override
    public ApiRequest<Map<String,String> > copy() {
        return new DeviceCodeRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
