/*
 * Static helpers for screen and key handling, Russian and clock-style text formatting, hashing,
 * and storage in the default SharedPreferences, where objects are kept as Gson JSON. Much of the
 * class keeps the static fields of Constants usable: checkConstants and getLiveTimezone refill
 * them from stored preference values when they are unset, and getUserKey and playLiveChannel read
 * them directly. Channel order makes a round trip: saveLiveChannels writes a list under
 * "live_channels_sorted", and mergeChannels reads it back through loadSavedLiveChannels to reorder
 * a fresh API list. playLiveChannel either asks EtvRestClient for a stream URL that
 * VideoUrlCallback opens in an outside player, or starts LivePlaybackOverlayActivity.
 */
package com.fenbevan.etvnetandroidapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.MyApplication;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Watcher;
import com.fenbevan.etvnetandroidapp.cache.AppCache;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppUtils {

    /**
     * Fills a Point with the default display's width and height in pixels, as reported by
     * Display.getSize.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * True for either Enter or the D-pad center key, so a keyboard and a remote confirm alike;
     * whether the event is a press or a release is not checked.
     */
    public static boolean isSelectKey(KeyEvent event) {
        return (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER);
    }

    public static void showToastResource(Context context, int resourceId) {
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_LONG).show();
    }

    /**
     * applyDimension multiplies by the display density and the int cast truncates, so 10 dips at
     * density 1.5 gives 15 px and 3 dips at 1.5 gives 4 (4.5 cut down).
     */
    public static int dipToPx(Context context, float dips) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dips,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Returns the city name of the last timezone in Constants.LIVE_TIMEZONES whose tz name equals
     * tzName, or "" when none matches. Entries with a null tz name are skipped.
     */
    public static String getTimezoneDisplayName(String tzName) {
        String ret = "";
        for (Timezone timezone : Constants.LIVE_TIMEZONES) {
            if (timezone.getTzName() == null) {
                continue;
            }

            if (timezone.getTzName().equals(tzName)) {
                ret = timezone.getCityName();
            }
        }
        return ret;
    }

    /**
     * Splits the query on "&" and each pair at its first "=", URL-decoding both sides as UTF-8; a
     * repeated key keeps its last value but its first position in the LinkedHashMap. Example:
     * "a=1&b=x%20y" gives {a=1, b=x y}.
     */
    public static Map<String, String> parseQueryParams(URL url) throws UnsupportedEncodingException {
        Map<String, String> queryPairs = new LinkedHashMap<>();
        String query = url.getQuery();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Each pair is expected to contain "=", since an index of -1 would make the substring
            // call throw; the query itself must be non-null for the split above.
            int idx = pair.indexOf("=");
            queryPairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return queryPairs;
    }

    /**
     * The context must be an Activity because of the casts; the system UI flags hide the
     * navigation and status bars, and the window fullscreen flag is set as well.
     */
    public static void setImmersiveMode(Context context) {
        ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        ((Activity)context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns this package's versionName, or "" when the package lookup throws.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ignored) {
        }

        return version;
    }

    /**
     * Picks the Russian noun form by the count's ending: 1, 21 and 101 take "минута", endings 2 to
     * 4 such as 23 take "минуты", and everything else, including 0, 5 to 9 and 112, keeps "минут".
     */
    public static String formatMinutes(int minutes) {
        String suffix = "минут";

        // Russian plural forms: 11..20 always take the genitive plural

        if ((minutes % 100 >= 11) && (minutes % 100 <= 20)) {
            return String.format("%s %s", String.valueOf(minutes), suffix);
        }

        switch (minutes % 10) {
            case 1:
                suffix = "минута";
                break;
            case 2:
            case 3:
            case 4:
                suffix = "минуты";
                break;
        }

        return String.format("%s %s", String.valueOf(minutes), suffix);
    }

    /**
     * Returns the hex MD5 of the string's bytes in the platform default charset, or "" if hashing
     * throws.
     */
    public static String md5(String input) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(input.getBytes());
            byte[] digest = md.digest();
            // Signum 1 reads the digest as unsigned, so the hex has no minus sign; toString drops
            // leading zeros, so a digest starting with byte 0x0a yields 31 digits and the loop
            // pads it back to 32.
            BigInteger bigInt = new BigInteger(1, digest);
            result = bigInt.toString(16);
            while (result.length() < 32) {
                result = "0" + result;
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Formats hours, minutes and seconds as "HH:MM:SS", then trims leading zeros and colons to get
     * a short clock text.
     */
    public static String formatDuration(long millis) {
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );

        // Strips "0" and ":" from the front while more than one character remains: 65000 ms goes
        // from "00:01:05" to "1:05", and 3661000 ms becomes "1:01:01".
        while (hms.length() > 1) {
            if ((hms.startsWith("0") || hms.startsWith(":"))) {
                hms = hms.substring(1);
            } else {
                break;
            }
        }

        // Only a bare seconds value can be this short, so it is re-padded with a zero minute: 5000
        // ms trims to "5" and becomes "0:05", 50000 ms trims to "50" and becomes "0:50", and 0 ms
        // becomes "0:00".
        if (hms.length() < 3) {
            hms = "0:" + String.format("%02d", Integer.valueOf(hms));
        }

        return hms;
    }

    /**
     * Reads the order written by saveLiveChannels; when the key is absent the JSON is null and
     * Gson returns null, which mergeChannels treats as no saved order.
     */
    private static List<LiveChannel> loadSavedLiveChannels(Context context) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Restoring live channels");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String liveChannels = sharedPreferences.getString("live_channels_sorted", null);
        java.lang.reflect.Type type = new LiveChannelListTypeToken().getType();
        return gson.fromJson(liveChannels, type);
    }

    /**
     * Stores the list as JSON under the key that loadSavedLiveChannels reads; commit writes
     * synchronously, unlike the apply used by savePreference and saveObject.
     */
    public static void saveLiveChannels(List<LiveChannel> channels, Context context) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Saving live channels");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String liveChannels = gson.toJson(channels);
        editor.putString("live_channels_sorted", liveChannels);
        editor.commit();
    }

    /**
     * A position cached in AppCache for the item's id overrides the item's own resume position;
     * the result is null when neither is set.
     */
    public static Long getResumePosition(MediaItem mediaItem) {
        Long resumePosition = mediaItem.getResumePosition();
        Long cachedPosition = AppCache.getInstance().getWatchStatus(mediaItem.getId());
        if (cachedPosition != null) {
            resumePosition = cachedPosition;
        }
        return resumePosition;
    }

    /**
     * Constants.DEFAULT_TIMEZONE is filled from "api_default_timezone" when it is null. It serves
     * as the fallback when "v4_live_tz_name" is not set.
     */
    public static String getLiveTimezone(Context context) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        if (Constants.DEFAULT_TIMEZONE == null) {
            Constants.DEFAULT_TIMEZONE = getPreference(context, "api_default_timezone");
        }
        return prefs.getString("v4_live_tz_name", Constants.DEFAULT_TIMEZONE);
    }

    /**
     * Does the same lookup through the application context, for callers that have no Context.
     */
    public static String getDefaultLiveTimezone() {
        return getLiveTimezone(MyApplication.getAppContext());
    }

    public static void playLiveChannel(Activity activity, LiveChannel channel, ArrayList<LiveChannel> channels, EtvRestClient client) {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);

        // The outside player is used when "use_internal_player" is false or the device runs an API
        // level below 16; a missing preference counts as true.
        boolean useExtPlayer = !prefs.getBoolean("use_internal_player", true) || android.os.Build.VERSION.SDK_INT < 16;
        if (useExtPlayer) {
            String streamingQuality = prefs.getString("v4_preferred_live_stream_quality", Constants.defaultLiveQuality);
            // The fallback here is the current Constants.DEFAULT_TIMEZONE value as it stands,
            // without the restore that getLiveTimezone performs.
            String defaulTimezone = prefs.getString("v4_live_tz_name", Constants.DEFAULT_TIMEZONE);
            // The URL arrives asynchronously; VideoUrlCallback then opens it in an outside video
            // app or reports the error.
            client.getLiveStreamUrl(channel.getChannelId(), streamingQuality, defaulTimezone, false, new VideoUrlCallback(activity));
        } else {
            Intent intent = new Intent(activity, LivePlaybackOverlayActivity.class);
            intent.putExtra("Channel", channel);
            // The whole channel list goes along with the chosen channel, under "liveChannels" and
            // "Channel"; request code 1 routes the result back to the calling activity's
            // onActivityResult.
            intent.putParcelableArrayListExtra("liveChannels", (ArrayList) channels);
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * False when there is no ConnectivityManager or no active network; otherwise the active
     * network's isConnected state.
     */
    public static boolean isNetworkConnected(Context context) {
    	boolean status=false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm==null)
        {
        	status=false;    
        }
        else
        {
        	if(cm.getActiveNetworkInfo() == null)
        	{
        		status=false;
        	}
        	else
        	{
        		status=cm.getActiveNetworkInfo().isConnected();
        	}
        }

    	return status;
    }

    /**
     * Orders the API channels by the saved user order: saved channels keep their sequence, saved
     * ones missing from the API are dropped, and API channels not in the saved list follow in API
     * order. Example: API [A, B, C] with saved [C, X, A] gives [C, A, B]. With no saved list, or
     * when loading it throws, the API order is returned unchanged.
     */
    public static List<LiveChannel> mergeChannels(List<LiveChannel> apiChannels, Context context) {
        List<LiveChannel> result = new ArrayList<LiveChannel>();

        List<LiveChannel> userChannels = null;

        try
        {
	        userChannels = loadSavedLiveChannels(context);
        } catch (Exception ex) {
	        ex.printStackTrace();
        }

        if (userChannels == null){
            result.addAll(apiChannels);
        } else {
            List<LiveChannel> copyApiChannels = new ArrayList<LiveChannel>(apiChannels);
            List<LiveChannel> mergedList = new ArrayList<>();

            for (LiveChannel userChannel : userChannels) {
                if (!copyApiChannels.contains(userChannel))
                    continue;

                // The API instance is taken, not the saved one, so fresh channel data is kept.
                // Matching relies on LiveChannel.equals.
                LiveChannel apiChannel = copyApiChannels.get(copyApiChannels.indexOf(userChannel));
                mergedList.add(apiChannel);
                // Removing the matched channel makes a duplicate in the saved list be skipped at
                // its second appearance, and leaves only unmatched channels for the append below.
                copyApiChannels.remove(apiChannel);
            }
            if (copyApiChannels.size() > 0) {
                mergedList.addAll(copyApiChannels);
            }
            result.addAll(mergedList);
        }

        return result;
    }

    /**
     * apply writes asynchronously; getPreference reads the value back.
     */
    public static void savePreference(Context context, String pref, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref, value);
        editor.apply();
    }

    /**
     * Returns "" rather than null for a missing key, so values restored through it are never null.
     */
    public static String getPreference(Context context, String pref) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(pref, "");
    }

    public static void saveObject(Context context, String pref, Object value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        editor.putString(pref, json);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored under pref, as Gson yields null for null input; the
     * caller casts the result to the wanted type.
     */
    public static Object loadObject(Context context, String pref, Class type) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(pref, null);
        return gson.fromJson(json, type);
    }

    /**
     * Refills each unset static field of Constants from its stored preference: watcher and user
     * from JSON objects, the default timezone from a plain string, then timezone, quality and
     * channel lists from JSON arrays. Fields that are already set are left alone, so repeated
     * calls only read what is still missing.
     */
    public static void checkConstants(Context context) {
        if (Constants.watcher == null) {
            Log.d("Utils", "checkConstants: restoring Constants.watcher");
            Constants.watcher = (Watcher) loadObject(context, "api_watcher", Watcher.class);
        }

        if (Constants.user == null) {
            Log.d("Utils", "checkConstants: restoring Constants.user");
            Constants.user = (UserInfo) loadObject(context, "api_userinfo", UserInfo.class);
        }

        // Unlike getLiveTimezone, this tests for an empty string rather than null.
        if (Constants.DEFAULT_TIMEZONE.equals("")) {
            Log.d("Utils", "checkConstants: restoring Constants.DEFAULT_TIMEZONE");
            Constants.DEFAULT_TIMEZONE = getPreference(context, "api_default_timezone");
        }

        Gson gson = new Gson();
        // Each list restore sits in its own try, so an exception from one, such as a parse error
        // or a null parse result reaching addAll, is only printed and the later restores still
        // run.
        try
        {
            if (Constants.LIVE_TIMEZONES.size() == 0) {
                Log.d("Utils", "checkConstants: restoring Constants.LIVE_TIMEZONES");
                String liveTimezonesList = getPreference(context, "api_live_timezones");
                java.lang.reflect.Type type = new TimezoneListTypeToken().getType();
                List<Timezone> timezones = gson.fromJson(liveTimezonesList, type);

                Constants.LIVE_TIMEZONES.addAll(timezones);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try
        {
            if (Constants.LIVE_QUALITIES.size() == 0) {
                Log.d("Utils", "checkConstants: restoring Constants.LIVE_QUALITIES");
                String liveQualitiesList = getPreference(context, "api_live_qualities");
                java.lang.reflect.Type type = new LiveQualityListTypeToken().getType();
                List<LiveStreamingQuality> qualities = gson.fromJson(liveQualitiesList, type);

                Constants.LIVE_QUALITIES.addAll(qualities);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try
        {
            if (Constants.VOD_QUALITIES.size() == 0) {
                Log.d("Utils", "checkConstants: restoring Constants.VOD_QUALITIES");
                String vodQualitiesList = getPreference(context, "api_vod_qualities");
                java.lang.reflect.Type type = new VodQualityListTypeToken().getType();
                List<VodStreamingQuality> qualities = gson.fromJson(vodQualitiesList, type);

                Constants.VOD_QUALITIES.addAll(qualities);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try
        {
            if (Constants.channels == null) {
                Log.d("Utils", "checkConstants: restoring Constants.channels");
                String channelList = getPreference(context, "api_vod_channels");
                java.lang.reflect.Type type = new VodChannelListTypeToken().getType();
                Constants.channels = gson.fromJson(channelList, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try
        {
            if (Constants.liveChannels == null) {
                Log.d("Utils", "checkConstants: restoring Constants.liveChannels");
                String liveChannelsList = getPreference(context, "api_live_channels");
                java.lang.reflect.Type type = new SavedLiveChannelsTypeToken().getType();
                Constants.liveChannels = gson.fromJson(liveChannelsList, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the user name from Constants.user, which must be non-null at this point.
     */
    public static String getUserKey() {
        return Constants.user.getUserName();
    }
}
