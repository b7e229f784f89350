package com.fenbevan.etvnetandroidapp.api;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.domain.Channel2;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel2;
import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality2;
import com.fenbevan.etvnetandroidapp.domain.Timezone2;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality2;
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
     * Joins the scopes with single spaces and no trailing separator, e.g. "media.browse
     * media.bookmarks ...". An empty list gives an empty string. The result is logged at debug
     * level on every call.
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
     * The references are final, but the contents can still change, and every caller sees the same
     * lists.
     */
    static final public List<Timezone2> mainSections = new ArrayList<>();
    static final public List<LiveStreamingQuality2> sideSections = new ArrayList<>();
    static final public List<VodStreamingQuality2> bottomSections = new ArrayList<>();

    /**
     * Both start as "hd". quality is public and non-final, so it can change while defaultQuality
     * keeps its own value.
     */
    public static String defaultQuality = "hd";
    public static String quality = "hd";
    public static String accessToken = "";
    public static UserInfo user = null;

    public static Watcher dealer = null;
    public static List<LiveChannel2> vods = null;
    public static List<Channel2> channels = null;

    public static String language = "";
}
