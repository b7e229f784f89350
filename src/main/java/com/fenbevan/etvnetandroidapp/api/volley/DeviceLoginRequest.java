/*
 * Turns a POST response body into a DealerLoginResponse made of a code and an optional user.
 * parseResponse hands off to parseDeviceLogin. Only a body that is not valid JSON throws; a
 * missing code leaves an empty string and a missing or incomplete user leaves null.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.domain.DealerLoginResponse;
import com.fenbevan.etvnetandroidapp.domain.User;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLoginRequest extends ApiRequest<DealerLoginResponse> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public DeviceLoginRequest(String baseUrl, Map<String, String> params, Response.Listener<DealerLoginResponse> listener, ErrorListener errorListener) {
        super(Method.POST, baseUrl, params, listener, errorListener);
    }

    @Override
    protected DealerLoginResponse parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseDeviceLogin(networkResponse);
    }

    /**
     * Parses the device login response
     *
     * @param networkResponse network response
     * @return Device login response
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected DealerLoginResponse parseDeviceLogin(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        // The body is decoded with the charset named in the response headers.
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);
        String code = "";
        User user = null;

        try {
            // An absent "code" is ignored, keeping the empty default.
            code = json.getString("code");
        } catch (Exception e) {
        }

        if (json.has("user")) {
            // Both id and username are required; if either is missing, the catch leaves user null.
            try {
                JSONObject objUser = json.getJSONObject("user");
                String id = objUser.getString("id");;
                String username = objUser.getString("username");;
                
                String access_token = "";
                String refresh_token = "";
                // The tokens may be absent. If access_token is present but refresh_token is not,
                // access_token keeps its value and refresh_token stays empty.
                try{
                    access_token = objUser.getString("access_token");
                    refresh_token = objUser.getString("refresh_token");
                }catch (Exception e){}

                user = new User(id, username, access_token, refresh_token);
            } catch (Exception e) {
            }
        }

        DealerLoginResponse result = new DealerLoginResponse(code, user);
        
        return result;
    }

    @Override
    public ApiRequest<DealerLoginResponse> copy() {
        // Builds a new request with the same base URL, params and both listeners.
        return new DeviceLoginRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
