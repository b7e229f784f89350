/*
 * GET request that reads the account summary from the response's data object and delivers it as a
 * UserInfo. The fields username, safe_email, plan_name, plan_status and balance are required: any
 * missing or mistyped one throws JSONException, which the base class turns into a ParseError.
 * limitation_live_recording and the dealer block are optional and fall back to null.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.domain.Dealer;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public  class UserInfoRequest extends ApiRequest<UserInfo> {


    public UserInfoRequest(String url, Map<String,String> params,  Response.Listener<UserInfo> listener,
                       ErrorListener errorListener) {
        super(Request.Method.GET, url, params, listener, errorListener);


    }



    @Override
    protected UserInfo parseResponse(NetworkResponse response) throws UnsupportedEncodingException, JSONException  {

        return parseUserInfo(response);
    }

    protected UserInfo parseUserInfo(NetworkResponse response) throws UnsupportedEncodingException, JSONException {

        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

        JSONObject jsonObject = new JSONObject(jsonString);
        // Every field below is read from this nested object, not from the top level.
        JSONObject obj = jsonObject.getJSONObject("data");
        String userName = obj.getString("username");
        String safeEmail = obj.getString("safe_email");
        String planName = obj.getString("plan_name");
        int planStatus = obj.getInt("plan_status");
        double balance = obj.getDouble("balance");

        // Stays null when the key is absent.
        String limitationLiveRecording = null;
        try {
            limitationLiveRecording = obj.getString("limitation_live_recording");
        } catch (Exception ex) {
            // optional field
        }

        Dealer dealer=null;
        // The dealer is built only when all six of its fields read successfully; if any one fails,
        // the whole dealer stays null and the request still succeeds.
        if (obj.has("dealer")){
            try {
                JSONObject objDealer = obj.getJSONObject("dealer");
                String name = objDealer.getString("name");
                String auth_screen_text1 = objDealer.getString("auth_screen_text1");
                String auth_screen_text2 = objDealer.getString("auth_screen_text2");
                String contact_screen_text = objDealer.getString("contact_screen_text");
                String type = objDealer.getString("type");
                Integer id = objDealer.getInt("id");

                dealer = new Dealer(name, auth_screen_text1, auth_screen_text2, contact_screen_text, type, id);

            } catch (Exception ex) {
                // incomplete dealer data is ignored
            }
        }

        // Passed straight to UserInfo in this order; the two optional values may be null.
        UserInfo userInfo = new UserInfo(userName, safeEmail, planName, planStatus,
                balance, limitationLiveRecording,dealer);

        return userInfo;
    }

    @Override
    public ApiRequest<UserInfo> copy(){
        return  new UserInfoRequest(getBaseUrl(), getParams(), listener, errorListener );
    }

}
