/*
 * Fetches live categories with GET and returns the list that JsonParser.parseLiveCategoryList
 * builds from the top-level "data" array. copy makes an equal request with the same URL, params
 * and callbacks.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveCategoryListRequest extends ApiRequest<List<LiveCategory>>{

    public LiveCategoryListRequest(String url, Map<String, String> params, Listener<List<LiveCategory>> listener, ErrorListener errorListener) {
        super(Method.GET, url, params, listener, errorListener);
    }

    protected List<LiveCategory> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {


        // Decoded with the charset from the response headers; an unknown charset name throws
        // UnsupportedEncodingException.
        String json = new String(response.data,
                HttpHeaderParser.parseCharset(response.headers));
        
        // A body whose "data" is missing or is not an array throws JSONException before the parser
        // is reached.
        List<LiveCategory> liveCategories = JsonParser.parseLiveCategoryList(new JSONObject(json).getJSONArray("data"));

        return liveCategories;
    }

    @Override
    public ApiRequest<List<LiveCategory>> copy() {
        return new LiveCategoryListRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
