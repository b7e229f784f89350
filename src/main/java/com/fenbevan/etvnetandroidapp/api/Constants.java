/*
 * Keeps a fixed list of API scope names, which getScopeString joins into one space-separated
 * string. It also holds public static fields that any class can read and overwrite: quality and
 * timezone lists, default qualities, the current user, watcher, channel lists and the app version.
 * These fields start empty, blank or null, so callers must assign them before relying on them.
 */
package com.fenbevan.etvnetandroidapp.api;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Watcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the API scopes and shared app-wide state.
 */
public class Constants {

    private static List<String> scopes = new ArrayList<>(Arrays.asList(
        "media.browse",
        "media.bookmarks",
        "media.watch",
        "media.history",
        "media.live",
        "media.fivestar",
        "media.comments",
        "persons",
        "notifications",
        "device.settings",
        "userinfo"
    ));

    /**
     * Appends a space only when another scope follows, so there is no trailing space; for scopes
     * a, b, c the result is "a b c". Logs the string at debug level before returning it.
     */
    public static String getScopeString() {
        StringBuilder scopeStringBuilder = new StringBuilder();
        Iterator<String> iter = scopes.iterator();
        while (iter.hasNext()) {
            scopeStringBuilder.append(iter.next());
            if (iter.hasNext()) {
              scopeStringBuilder.append(" ");
            }
        }
        Log.d("scope","getScopeString: " + scopeStringBuilder.toString());
        return scopeStringBuilder.toString();
    }

    /**
     * Only the references are final; the lists start empty and are filled and changed by other
     * code.
     */
    static final public List<Timezone> LIVE_TIMEZONES = new ArrayList<>();
    static final public List<LiveStreamingQuality> LIVE_QUALITIES = new ArrayList<>();
    static final public List<VodStreamingQuality> VOD_QUALITIES = new ArrayList<>();

    /**
     * Both start as "hd" until the device settings give the server's defaults.
     */
    public static String defaultLiveQuality = "hd";
    public static String defaultVodQuality = "hd";
    public static String DEFAULT_TIMEZONE = "";
    public static UserInfo user = null;

    public static Watcher watcher = null;
    public static List<LiveChannel> liveChannels = null;
    public static List<Channel> channels = null;

    public static String appVersion = "";
}
