package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.Channel;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request that returns the channels listed under the top-level "data" array.
 */
public class ChannelListRequest extends ApiRequest<List<Channel>> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public ChannelListRequest(String baseUrl, Map<String, String> params, Response.Listener<List<Channel>> listener, ErrorListener errorListener) {
        super(Method.GET, baseUrl, params, listener, errorListener);
    }

    @Override
    protected List<Channel> parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseChannelList(networkResponse);
    }

    /**
     * Parses the channel list
     *
     * @param networkResponse network response
     * @return Channel list
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected List<Channel> parseChannelList(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);
        // A reply without "data", or with "data" that is not an array, throws JSONException.
        // Parsing of each element is left to JsonParser.parseChannelList.
        List<Channel> result = JsonParser.parseChannelList(json.getJSONArray("data"));

        return result;
    }

    /**
     * Copies keep the GET method and the same params and listeners.
     */
    @Override
    public ApiRequest<List<Channel>> copy() {
        return new ChannelListRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
