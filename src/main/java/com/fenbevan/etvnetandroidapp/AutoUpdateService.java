/*
 * Checks for and downloads a newer build of the app once per service creation, on a background
 * thread. The thread reads a JSON update description from a configurable address and deletes
 * stored apk files of other versions. If the described version code is higher than the installed
 * one, it downloads the apk into internal storage and records the code and name in the default
 * shared preferences. The stored code also acts as a guard: a later start that finds a pending
 * download newer than the installed app stops at once, with no network traffic. Every path ends in
 * stopSelf.
 */
package com.fenbevan.etvnetandroidapp;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * This is a service that downloads a new version of the app when available.
 */
public class AutoUpdateService extends Service{
    private static final String logTag = AutoUpdateService.class.getSimpleName();

    /**
     * Default shared preferences, assigned in onCreate before the worker thread starts; the worker
     * reads and writes the keys update_available_code and update_available_name.
     */
    private SharedPreferences preferences;

    /**
     * Matches the desired apk file name structure, aka "fenbevan_*.apk"
     */
    private static final Pattern apkNamePattern = Pattern.compile("^fenbevan_([0-9]+\\.[0-9]+)\\.apk$");


    @Override
    public void onCreate() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // The check and download run off the main thread because they do network and file I/O, and
        // preferences must already be set here because the runnable reads it first.
        Thread thr = new Thread(null, updateRunnable, "AutoUpdateServiceThread");
        thr.start();
    }

    @Override
    public void onDestroy() {

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Runnable updateRunnable = new Runnable() {
        @SuppressLint("WorldReadableFiles")
        @Override
        public void run() {
            // Locks the runnable object itself, so overlapping runs of this same instance take
            // turns.
            synchronized (this) {
                try {
                    // Defaults to 0 when nothing has been downloaded yet, so any installed version
                    // passes the next check.
                    int listVersion = preferences.getInt("update_available_code", 0);

                    int localVersionCode = AutoUpdateService.this.getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
                    String localVersionName= AutoUpdateService.this.getPackageManager().getPackageInfo(getPackageName(),0).versionName;

                    // For example, installed code 5 and stored code 7 mean version 7 is already on
                    // disk waiting to be installed, so nothing is fetched.
                    if(localVersionCode < listVersion) {
                        Log.i(logTag, "New version already downloaded");
                        stopSelf();
                        return;
                    }


                    // On any failure this comes back as code 0, name 0.0 and an empty url rather
                    // than null.
                    UpdateInfo updateInfo = fetchUpdateInfo();
                    // Runs before the version check, so older apks are removed even when nothing
                    // new is downloaded; after a failed fetch the kept name is 0.0.
                    deleteOtherVersions(updateInfo.getVersionName());

                    // With the fallback code 0 this is false for any installed app, so a failed
                    // fetch lands in the else branch.
                    if(localVersionCode < updateInfo.getVersionCode()) {
                        URL restUrl = new URL(updateInfo.getUrl());
                        URLConnection conn = restUrl.openConnection();
                        conn.connect();

                        InputStream input = new BufferedInputStream(restUrl.openStream());
                        OutputStream output = openFileOutput("fenbevan_" + updateInfo.getVersionName() + ".apk", Context.MODE_WORLD_READABLE);
                        byte data[] = new byte[1024];
                        int count;
                        // Copies in 1024-byte chunks until read signals end of stream with -1.
                        while ((count = input.read(data)) != -1) {

                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();
                        input.close();

                        // Written only after the copy finishes and the streams are closed; an
                        // exception during the copy skips this, so the guard above is not set.
                        // commit writes synchronously.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("update_available_code", updateInfo.getVersionCode());
                        editor.putString("update_available_name", updateInfo.getVersionName());
                        editor.commit();

                    }
                    else {
                        Log.i(logTag, String.format("No new version available. Current: %s(%d). Update: %s(%d)", localVersionName, localVersionCode, updateInfo.getVersionName(), updateInfo.getVersionCode()));
                        stopSelf();
                        return;
                    }

                } catch (Exception e) {
                    // Any failure, such as a missing package or a network error, is only printed,
                    // and control falls through to the stopSelf below.
                    e.printStackTrace();
                }
                stopSelf();
            }
        }

        // Reads one byte at a time into memory and decodes with the platform default charset; a
        // read error yields an empty string, which then fails JSON parsing in the caller.
        private String readStream(InputStream is) {
           try {
              ByteArrayOutputStream bo = new ByteArrayOutputStream();
              int i = is.read();
              while(i != -1) {
                 bo.write(i);
                 i = is.read();
              }
              return bo.toString();
           } catch (IOException e) {
              return "";
           }
        }

        // Real data comes only from an HTTP 200 whose JSON object has the expected id; a different
        // id, a parse error, an I/O error or any other status yields the zero fallback.
        private UpdateInfo fetchUpdateInfo() {
            try {
                // The update address is a setting: etvnet.update.url points runs and tests elsewhere.
                URL url = new URL(System.getProperty("etvnet.update.url", "https://static.updates.example/android4/updates.json"));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    String result;
                    try {
                        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                        result = readStream(in);
                    } finally {
                        // The connection is released whether or not reading succeeds.
                        urlConnection.disconnect();
                    }
                    try {
                        JSONObject updates = (JSONObject) new JSONTokener(result).nextValue();
                        String packageName = updates.getString("id");
                        if(packageName.equals("com.fenbevan.android")) {
                            return new UpdateInfo(updates.getInt("version_code"), updates.getString("version_name"), updates.getString("url"));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(logTag, String.format("Unable to get new version: %d", responseCode));
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            return new UpdateInfo(0, "0.0", "");
        }

        /**
         * Deletes downloaded apk files of all versions other than the given one from internal storage.
         */
        private void deleteOtherVersions(final String newestVersionName) {

            File dir = getFilesDir();
            // The filter accepts only apk names whose version part is exactly two numbers, such as
            // 1.2, and differs from the kept name; a three-part version like 1.2.3 never matches,
            // so such files stay.
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    Matcher matcher = apkNamePattern.matcher(filename);
                    Log.i(logTag, filename);
                    if (matcher.find()) {
                        Log.i(logTag, String.format("Matched: %s, real: %s", matcher.group(1), newestVersionName));
                        // With kept name 1.3, a file versioned 1.2 returns true and is deleted,
                        // while one versioned 1.3 returns false and stays.
                        return !matcher.group(1).equals(newestVersionName);
                    }
                    return false;
                }
            });

            for(File f : files)
                f.delete();
        }

    };

    /**
     * Holder for one parsed update description; code 0, name 0.0 and an empty url mark that no
     * description was obtained.
     */
    private class UpdateInfo {
        private int versionCode;
        private String versionName;
        private String url;

        public UpdateInfo(int verCode, String verName, String url) {
            versionCode = verCode;
            versionName = verName;
            this.url = url;
        }
        public String getVersionName() {
            return versionName;
        }
        public int getVersionCode() {
            return versionCode;
        }
        public String getUrl() {
            return url;
        }

    }


}
