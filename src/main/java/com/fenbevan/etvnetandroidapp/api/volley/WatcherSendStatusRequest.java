/*
 * POST request that sends its parameters as a form-encoded body and delivers the raw response
 * text, decoded with the header charset, without parsing it.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public  class WatcherSendStatusRequest extends ApiRequest<String> {


    public WatcherSendStatusRequest(String url, Map<String,String> params,  Response.Listener<String> listener,
                                    ErrorListener errorListener) {
        // POST makes the base class put the params in the body instead of the URL.
        super(Request.Method.POST, url, params, listener, errorListener);
    }

    @Override
    protected String parseResponse(NetworkResponse response) throws UnsupportedEncodingException  {

        return parseString(response);
    }

    protected String parseString(NetworkResponse response) throws UnsupportedEncodingException {

        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        // Any body that decodes is delivered as it is; no JSON check is made here.
        return jsonString;
    }

    @Override
    public ApiRequest<String> copy() {
        return  new WatcherSendStatusRequest( getBaseUrl(), getParams(), listener, errorListener );
    }

}
