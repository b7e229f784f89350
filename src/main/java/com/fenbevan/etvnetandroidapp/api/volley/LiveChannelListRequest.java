/*
 * Fetches live channels with GET. parseResponse decodes the body, takes the top-level "data" array
 * and hands it to JsonParser.parseLiveChannelList, whose list is returned as it is.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelListRequest extends ApiRequest<List<LiveChannel>>{
    
    public LiveChannelListRequest(String url, Map<String, String> params, Listener<List<LiveChannel>> listener, ErrorListener errorListener) {
        super(Method.GET, url, params, listener, errorListener);
    }

    protected List<LiveChannel> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {


        String json = new String(response.data,
                HttpHeaderParser.parseCharset(response.headers));

        // If "data" is absent or not an array, this throws JSONException; a body that is not a
        // JSON object fails earlier, in the JSONObject constructor.
        return JsonParser.parseLiveChannelList(new JSONObject(json).getJSONArray("data"));
    }

    @Override
    public ApiRequest<List<LiveChannel>> copy() {
        // The copy shares this request's listener and errorListener.
        return new LiveChannelListRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
