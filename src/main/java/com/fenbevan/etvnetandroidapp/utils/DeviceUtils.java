/*
 * Reads facts about the running device and app (version name, SDK level, ANDROID_ID, active
 * network type) and checks IPv4 strings. Every context lookup goes through
 * MyApplication.getAppContext. The three string getters turn any exception into "unknown", while
 * getConnectionType has no catch and maps a missing connectivity service or network to 0.
 */
package com.fenbevan.etvnetandroidapp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.fenbevan.etvnetandroidapp.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class DeviceUtils {
    private static transient boolean[] $jacocoData;

    public static String getVersionName() {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            Context context = MyApplication.getAppContext();
            $jacocoInit[1] = true;
            // Flags 0 ask for basic package info about this app; a NameNotFoundException or a null
            // context ends in the catch below.
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            $jacocoInit[2] = true;
            return versionName;
        } catch (Exception unused) {
            $jacocoInit[3] = true;
            return "unknown";
        }
    }

    public static String getSdkVersion() {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            int version = Build.VERSION.SDK_INT;
            $jacocoInit[4] = true;
            // For example SDK level 28 becomes "28".
            String sdkVersion = String.valueOf(version);
            $jacocoInit[5] = true;
            return sdkVersion;
        } catch (Exception unused) {
            $jacocoInit[6] = true;
            return "unknown";
        }
    }

    public static String getAndroidId() {
        boolean[] $jacocoInit = $jacocoInit();
        try {
            Context context = MyApplication.getAppContext();
            $jacocoInit[7] = true;
            ContentResolver contentResolver = context.getContentResolver();
            $jacocoInit[8] = true;
            // Only exceptions map to "unknown"; a null result from Settings.Secure.getString is
            // returned as is.
            String androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
            $jacocoInit[9] = true;
            return androidId;
        } catch (Exception unused) {
            $jacocoInit[10] = true;
            return "unknown";
        }
    }

    // Returns 1 for an ethernet connection, 2 for wifi, otherwise 0.
    public static int getConnectionType() {
        boolean[] $jacocoInit = $jacocoInit();
        int connectionType = 0;
        $jacocoInit[11] = true;
        // No try here, so a failure to obtain the context or service propagates to the caller.
        Context context = MyApplication.getAppContext();
        $jacocoInit[12] = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and a null active network both leave the result at 0.
        if (connectivityManager == null) {
            $jacocoInit[13] = true;
        } else {
            $jacocoInit[14] = true;
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                $jacocoInit[15] = true;
            } else {
                $jacocoInit[16] = true;
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    connectionType = 1;
                    $jacocoInit[17] = true;
                } else if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    $jacocoInit[18] = true;
                } else {
                    connectionType = 2;
                    $jacocoInit[19] = true;
                }
            }
        }
        $jacocoInit[20] = true;
        return connectionType;
    }

    public static boolean isValidIpv4(String ip) {
        boolean[] $jacocoInit = $jacocoInit();
        if (ip == null) {
            $jacocoInit[21] = true;
            return false;
        }
        String ipv4Regex = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
        $jacocoInit[22] = true;
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(ipv4Regex);
        $jacocoInit[23] = true;
        Matcher matcher = pattern.matcher(ip);
        $jacocoInit[24] = true;
        boolean matches = matcher.matches();
        $jacocoInit[25] = true;
        return matches;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(2384414318418796593L, "com/fenbevan/etvnetandroidapp/utils/DeviceUtils", 26);
            $jacocoData = probes;
        }
        return probes;
    }
}
