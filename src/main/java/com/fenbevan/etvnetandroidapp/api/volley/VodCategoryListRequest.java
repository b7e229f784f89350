/*
 * GET request whose response holds a JSON array under data; JsonParser.parseCategoryList converts
 * that array into the VodCategory list that is delivered to the listener.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodCategoryListRequest extends ApiRequest<List<VodCategory>> {


    public VodCategoryListRequest(String url, Map<String,String> params,  Response.Listener<List<VodCategory>> listener,
                                  ErrorListener errorListener) {
        super(Request.Method.GET, url, params, listener, errorListener);

    }

    @Override
    protected List<VodCategory> parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JSONException  {

        return parseCategoryList(response);
    }

    protected List<VodCategory> parseCategoryList(NetworkResponse response) throws UnsupportedEncodingException, JSONException {

        // Decoded with the charset named in the response headers before parsing.
        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        JSONObject jsonObject = new JSONObject(jsonString);
        // Throws JSONException if data is missing or is not an array, which becomes a ParseError
        // in the base class.
        JSONArray dataArray = jsonObject.getJSONArray("data");
        List<VodCategory> list = JsonParser.parseCategoryList(dataArray);

        return list;
    }

    @Override
    public ApiRequest<List<VodCategory>> copy() {
        // Uses the base URL so the copy's getUrl appends the parameters only once.
        return  new VodCategoryListRequest( getBaseUrl(), getParams(), listener, errorListener );
    }

}
