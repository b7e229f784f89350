package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST request whose whole result is the "status" string of the reply.
 */
public class AddBalanceRequest extends ApiRequest<String> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public AddBalanceRequest(String baseUrl, Map<String, String> params, Response.Listener<String> listener, ErrorListener errorListener) {
        super(Method.POST, baseUrl, params, listener, errorListener);
    }

    @Override
    protected String parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseStatus(networkResponse);
    }

    /**
     * Parses the status
     *
     * @param networkResponse network response
     * @return status string
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected String parseStatus(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);

        // A reply without "status" throws JSONException rather than giving an empty string.
        // Listeners therefore only see a status that was actually sent.
        return json.getString("status");
    }

    @Override
    public ApiRequest<String> copy() {
        return new AddBalanceRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
