/*
 * Fetches one page of media items with GET. parseResponse first builds the ItemPage from
 * data.pagination via JsonParser.parseMediaPage. It then fills the page's items from the array
 * under "data" whose key is the mediaKey given at construction.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItemPageRequest extends ApiRequest<ItemPage<MediaItem>> {
    
    /**
     * Key of the item array inside "data"; copy passes it on so a repeated request reads the same
     * array.
     */
    private String mediaKey;

    public MediaItemPageRequest(String url, Map<String, String> params, String mediaKey, Listener<ItemPage<MediaItem>> listener, ErrorListener errorListener) {
        super(Method.GET, url, params, listener, errorListener);
        this.mediaKey = mediaKey;
    }

    protected ItemPage<MediaItem> parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {

        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        JSONObject object = new JSONObject(json);

        // Pagination is parsed before the items; a missing pagination object or item array throws
        // JSONException and no page is returned.
        JSONObject objPagination = object.getJSONObject("data").getJSONObject("pagination");
        ItemPage<MediaItem> mediaItemPage = JsonParser.parseMediaPage(objPagination);
        mediaItemPage.setItems(JsonParser.parseMediaList(object.getJSONObject("data").getJSONArray(mediaKey)));
        return mediaItemPage;
    }

    @Override
    public ApiRequest<ItemPage<MediaItem>> copy() {
        return new MediaItemPageRequest(getBaseUrl(), getParams(), mediaKey, listener, errorListener);
    }
}
