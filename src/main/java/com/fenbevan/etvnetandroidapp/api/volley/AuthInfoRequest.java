/*
 * Turns a POST response body into an AuthInfo made of a code, an optional dealer and an optional
 * user. parseResponse hands off to parseAuthInfo. Only a body that is not valid JSON makes the
 * parse throw; missing or malformed parts fall back to empty or null values.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.domain.AuthInfo;
import com.fenbevan.etvnetandroidapp.domain.Dealer;
import com.fenbevan.etvnetandroidapp.domain.User;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoRequest extends ApiRequest<AuthInfo> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public AuthInfoRequest(String baseUrl, Map<String, String> params, Response.Listener<AuthInfo> listener, ErrorListener errorListener) {
        super(Method.POST, baseUrl, params, listener, errorListener);
    }

    @Override
    protected AuthInfo parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseAuthInfo(networkResponse);
    }

    /**
     * Parses the auth info
     *
     * @param networkResponse network response
     * @return Auth info
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected AuthInfo parseAuthInfo(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        // The body bytes are decoded with the charset taken from the response headers.
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);
        // These defaults stand whenever the reply omits a part.
        String code = "";
        Dealer dealer = null;
        User user = null;
        
        try {
            // If "code" is absent, the exception is swallowed and code stays an empty string.
            code = json.getString("code");
        } catch (Exception e) {
        }

        if (json.has("dealer")) {
            // The dealer is all-or-nothing. If any of the six fields is missing, or id is not an
            // int, the catch leaves dealer null rather than partly filled.
            try {
                JSONObject objDealer = json.getJSONObject("dealer");
                String name = objDealer.getString("name");
                String auth_screen_text1 = objDealer.getString("auth_screen_text1");
                String auth_screen_text2 = objDealer.getString("auth_screen_text2");
                String contact_screen_text = objDealer.getString("contact_screen_text");
                String type = objDealer.getString("type");
                Integer id = objDealer.getInt("id");

                dealer = new Dealer(name, auth_screen_text1, auth_screen_text2, contact_screen_text, type, id);
            } catch (Exception e) {
            }
        }

        if (json.has("user")) {
            // A user needs both id and username; without either, user stays null.
            try {
                JSONObject objUser = json.getJSONObject("user");
                String id = objUser.getString("id");
                String username = objUser.getString("username");

                String access_token = "";
                String refresh_token = "";
                // The tokens are optional. With neither present, both stay empty. With only
                // access_token present, it is kept and refresh_token stays empty, because the
                // failure comes after the first assignment.
                try{
                    access_token = objUser.getString("access_token");
                    refresh_token = objUser.getString("refresh_token");
                }catch (Exception e){}

                user = new User(id, username, access_token, refresh_token);
            } catch (Exception e) {
            }
        }

        AuthInfo result = new AuthInfo(code, dealer, user);

        return result;
    }

    @Override
    public ApiRequest<AuthInfo> copy() {
        // Builds a new request with the same base URL, params and both listeners.
        return new AuthInfoRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
