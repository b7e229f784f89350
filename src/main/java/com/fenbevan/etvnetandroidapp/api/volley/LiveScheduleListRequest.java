/*
 * Fetches live schedule items with GET and returns the list that JsonParser.parseLiveScheduleList
 * builds from the top-level "data" array. It follows the same steps as the category and channel
 * list requests and differs only in the parser it calls.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveScheduleListRequest extends ApiRequest<List<LiveScheduleItem>>{

    public LiveScheduleListRequest(String url, Map<String, String> params, Listener<List<LiveScheduleItem>> listener, ErrorListener errorListener) {
        super(Method.GET, url, params, listener, errorListener);
    }

    protected List<LiveScheduleItem> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {


        // Charset is taken from the response headers; an unknown name throws the declared
        // UnsupportedEncodingException.
        String json = new String(response.data,
                HttpHeaderParser.parseCharset(response.headers));

        // The response must be a JSON object; a bare top-level array fails in the JSONObject
        // constructor with JSONException.
        List<LiveScheduleItem> liveSchedule = JsonParser.parseLiveScheduleList(new JSONObject(json).getJSONArray("data"));

        return liveSchedule;
    }

    /**
     * Creates a new duplicate of this request
     * @return request
     */
    @Override
    public ApiRequest<List<LiveScheduleItem>> copy() {
        return new LiveScheduleListRequest(getBaseUrl(), getParams(), listener, errorListener);

    }
}
