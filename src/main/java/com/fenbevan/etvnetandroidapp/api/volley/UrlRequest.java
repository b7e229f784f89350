/*
 * GET request whose response is a JSON object; the string at data.url is extracted and delivered
 * to the listener.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

public  class UrlRequest extends ApiRequest<String> {


    public UrlRequest(String url, Map<String,String> params,  Response.Listener<String> listener,
                                   ErrorListener errorListener) {
        super(Request.Method.GET, url, params, listener, errorListener);


    }



    @Override
    protected String parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JSONException  {

        return parseUrl(response);
    }

    protected String parseUrl(NetworkResponse response) throws UnsupportedEncodingException, JSONException {

        // The charset is read from the Content-Type header, with Volley's default used when none
        // is given.
        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        JSONObject jsonObject = new JSONObject(jsonString);
        // A missing data object or url key throws JSONException, which the base class reports as a
        // ParseError.
        String url = jsonObject.getJSONObject("data").getString( "url");

        return url;
    }

    @Override
    public ApiRequest<String> copy(){
        // Rebuilt from the base URL so the GET query string is appended only once.
        return  new UrlRequest(getBaseUrl(), getParams(), listener, errorListener );
    }

}
