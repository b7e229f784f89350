/*
 * Base class for the app's Volley requests. Each subclass fixes the HTTP method and turns the raw
 * response into a typed result, while this class places parameters and headers and routes the
 * outcome. For POST and PUT the parameters are form-encoded into the body; for every other method
 * they are appended to the URL as a query string. parseNetworkResponse calls the subclass's
 * parseResponse, and parse exceptions become a ParseError, which Volley hands to deliverError and
 * on to the ErrorListener together with the request itself.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.Constants;

import org.json.JSONException;

/**
 * Base class for volley requests.
 */
public abstract class ApiRequest<T> extends Request<T> {

    protected ApiRequest.ErrorListener errorListener;
    /**
     * Extra headers set through addHeader; getHeaders also writes the User-agent entry into this
     * same map.
     */
    private Map<String,String> headers = new HashMap<String, String>();
    protected Response.Listener<T> listener;

    /**
     * May be null or empty, in which case encodeParams yields no parameter pairs for either the
     * URL or the body.
     */
    private Map<String, String> params;


    /**
     * Receives the failing request as well as the error, so a caller can tell requests apart or
     * re-send one through copy().
     */
    public interface ErrorListener {
        void onErrorResponse(ApiRequest<?> request, VolleyError error);
    }



    public ApiRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener,
                      ApiRequest.ErrorListener errorListener) {
        // Volley's own error listener is left null; errors reach errorListener through the
        // overridden deliverError instead.
        super(method, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
        this.params = params;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(this, error);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if(this.headers!=null){
            try {
                String ua = System.getProperty("http.agent");
                ua += "; AppVersion "+ Constants.appVersion;
                // put replaces the previous value, so calling getHeaders repeatedly keeps a single
                // User-agent entry rather than lengthening it.
                this.headers.put("User-agent",ua);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return headers;
        }
        return super.getHeaders();
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();

        // If GET, append query parameters to end of url, otherwise it goes
        // into the POST body
        if (hasBody()) {
            return url;
        }

        String qPrefix = url.contains( "?" ) ? "&" : "?";
        return url + qPrefix + encodeParams();
    }

    /**
     * URL without the appended query string; copy() uses it so a copied request does not carry the
     * parameters twice.
     */
    public String getBaseUrl() {
        return super.getUrl();
    }

    private String encodeParams() {

        if( params == null || params.isEmpty() ) {
            return "";
        }

        StringBuilder encodedParams = new StringBuilder();
        final String utf8 = "utf-8";
        try {
            // Both key and value are percent-encoded as UTF-8, and pairs follow the map's
            // iteration order.
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                encodedParams.append(URLEncoder.encode(entry.getKey(), utf8));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), utf8));
                encodedParams.append('&');
            }
        }
        catch(UnsupportedEncodingException uee)
        {
            throw new RuntimeException("Encoding not supported: " + utf8, uee);
        }

        return encodedParams.toString();
    }

    @Override
    public byte[] getBody() {
        if( hasBody() ) {
            try {
                return encodeParams().getBytes( "utf-8" );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private boolean hasBody() {
        // Only POST and PUT carry a body; DELETE and all other methods send their parameters in
        // the URL.
        return this.getMethod() == Method.POST || this.getMethod() == Method.PUT;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T processed = parseResponse(response);
            // Cache metadata comes from the response headers, so Volley may cache the parsed
            // result according to them.
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            return Response.success(processed, cacheEntry);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    protected abstract T parseResponse (NetworkResponse response) throws UnsupportedEncodingException, JSONException ;

    public abstract ApiRequest<T> copy();

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
