package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.api.JsonParser;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET request that returns the device messages listed under the top-level "data" array.
 */
public class DeviceMessageListRequest extends ApiRequest<List<DeviceMessage>> {

    /**
     * Constructor
     *
     * @param baseUrl base URL
     * @param params params
     * @param listener success listener
     * @param errorListener error listener
     */
    public DeviceMessageListRequest(String baseUrl, Map<String, String> params, Response.Listener<List<DeviceMessage>> listener, ErrorListener errorListener) {
        super(Method.GET, baseUrl, params, listener, errorListener);
    }

    @Override
    protected List<DeviceMessage> parseResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException, JSONException {
        return parseDeviceMessageList(networkResponse);
    }

    /**
     * Parses the Device message list
     *
     * @param networkResponse network response
     * @return Device message list
     * @throws UnsupportedEncodingException jsonstring parse encoding
     * @throws JSONException jsonobject parse from string
     */
    protected List<DeviceMessage> parseDeviceMessageList(NetworkResponse networkResponse)
            throws UnsupportedEncodingException, JSONException {
        String jsonString = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        JSONObject json = new JSONObject(jsonString);
        // A reply without "data", or with "data" that is not an array, throws JSONException.
        // Per-message parsing is left to JsonParser.parseDeviceMessageList.
        List<DeviceMessage> result = JsonParser.parseDeviceMessageList(json.getJSONArray("data"));

        return result;
    }

    /**
     * The copy reuses the same base URL, params and listeners.
     */
    @Override
    public ApiRequest<List<DeviceMessage>> copy() {
        return new DeviceMessageListRequest(getBaseUrl(), getParams(), listener, errorListener);
    }
}
