/*
 * Turns a GET response into one DeviceSettings value. parseResponse decodes the body with the
 * charset from the response headers and reads the top-level "data" object. From it, it builds
 * lists of time zones, live qualities and VOD qualities, reads three default strings and a nested
 * watcher object, then passes all of it to the DeviceSettings constructor. copy builds an equal
 * request from the stored URL, params and listeners.
 */
package com.fenbevan.etvnetandroidapp.api.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fenbevan.etvnetandroidapp.domain.DeviceSettings;
import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Watcher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsRequest extends ApiRequest<DeviceSettings> {
   
/**
     * Creates a new GET request.
     *
     * @param url URL to fetch the string at
     * @param params parameters for post
     * @param listener Listener to receive the response
     * @param errorListener Error listener
     */
    public DeviceSettingsRequest(String url, Map<String, String> params, Listener<DeviceSettings> listener, ErrorListener errorListener)
       {
    super(Method.GET, url, params, listener, errorListener);
}

    /**
     * Every key here is read through org.json's get methods, so a missing or wrongly typed field
     * throws JSONException rather than giving a partial DeviceSettings.
     */
    protected DeviceSettings parseResponse(NetworkResponse response)
            throws UnsupportedEncodingException, JSONException {


        // The charset name comes from the Content-Type header, with Volley's default when none is
        // named; an unknown name makes this String constructor throw UnsupportedEncodingException.
        String json = new String(response.data,
                HttpHeaderParser.parseCharset(response.headers));

        JSONObject object = new JSONObject(json);
        JSONObject data = object.getJSONObject("data");

        // Each array is walked by index in the order the server sent it, so the lists keep that
        // order; an empty array gives an empty list, not an error.
        JSONArray objTimezones = data.getJSONArray("timezones");
        List<Timezone> timezones = new ArrayList<>();
        for (int i=0; i<objTimezones.length(); i++) {
            JSONObject objTz = objTimezones.getJSONObject(i);
            // Arguments follow Timezone's constructor order: city name, English city name, tz
            // name, publish flag and UTC offset.
            timezones.add(new Timezone(objTz.getString("city_name"),
                    objTz.getString("city_name_en"),
                    objTz.getString("tz_name"),
                    objTz.getBoolean("publish"),
                    objTz.getInt("utc_offset")));
        }
        
        // Live and VOD quality entries each carry only a "code" and a "name" string.
        JSONArray objLiveStreamingQualities = data.getJSONArray("live_qualities");
        List<LiveStreamingQuality> liveStreamingQualities = new ArrayList<>();
        for (int i=0; i<objLiveStreamingQualities.length(); i++) {
            JSONObject objTz = objLiveStreamingQualities.getJSONObject(i);
            liveStreamingQualities.add(new LiveStreamingQuality(objTz.getString("code"),
                    objTz.getString("name")));
        }

        JSONArray objVodStreamingQualities = data.getJSONArray("vod_qualities");
        List<VodStreamingQuality> vodStreamingQualities = new ArrayList<>();
        for (int i=0; i<objVodStreamingQualities.length(); i++) {
            JSONObject objTz = objVodStreamingQualities.getJSONObject(i);
            vodStreamingQualities.add(new VodStreamingQuality(objTz.getString("code"),
                    objTz.getString("name")));
        }
        
        // The defaults are kept as plain strings and are not checked against the lists above, so a
        // default that is absent from its list still parses.
        String defaultLiveQuality = data.getString("default_live_quality");
        String defaultVodQuality = data.getString("default_vod_quality");
        String defaultTimeZone = data.getString("default_timezone");

        // A missing watcher object, or any of its four fields, fails the whole parse.
        JSONObject objWatcher = data.getJSONObject("watcher");
        Watcher watcher = new Watcher(objWatcher.getBoolean("enabled"),
                objWatcher.getInt("post_timeout"),
                objWatcher.getInt("post_interval"),
                objWatcher.getString("url"));
        
        DeviceSettings settings = new DeviceSettings(timezones, liveStreamingQualities, vodStreamingQualities,
                defaultLiveQuality, defaultVodQuality, defaultTimeZone, watcher);

        return settings;
    }

    /**
     * Creates a new duplicate of this request
     * @return request
     */
    @Override
    public ApiRequest<DeviceSettings> copy() {
        // The copy takes what getBaseUrl and getParams return plus the same listener and
        // errorListener, so its response reaches the same callbacks.
        return new DeviceSettingsRequest(getBaseUrl(), getParams(), listener, errorListener);
    }


}
