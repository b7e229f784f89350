/*
 * Fetches with GET and returns a NextUrlResponse. It pairs the "url" string from the response's
 * "data" object with a MediaItem parsed from "data.media" when that parse succeeds.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.NextUrlResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NextUrlRequest extends ApiRequest<NextUrlResponse>{
    
    /**
     * Creates a new GET request.
     *
     * @param url URL to fetch the string at
     * @param params parameters for post
     * @param listener Listener to receive the response
     * @param errorListener Error listener
     */
    public NextUrlRequest(String url, Map<String, String> params, Listener<NextUrlResponse> listener, ErrorListener errorListener) {
        super(Method.GET, url, params, listener, errorListener);
    }

    protected NextUrlResponse parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {

        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        JSONObject object = new JSONObject(json);
        JSONObject objData = object.getJSONObject("data");

        // The url is required: if it is absent, getString throws JSONException and the whole
        // request fails.
        String url = objData.getString("url");
        MediaItem media = null;
        // Any exception while reading or parsing "media", including a missing key, is caught and
        // printed. The response then still carries the url with media left null, so callers must
        // allow a null MediaItem.
        try {
            media = JsonParser.parseMedia(objData.getJSONObject("media"), false);
        }catch(Exception e){
            e.printStackTrace();
        }

        return new NextUrlResponse(url, media);
    }

    @Override
    public ApiRequest<NextUrlResponse> copy() {
        return new NextUrlRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
