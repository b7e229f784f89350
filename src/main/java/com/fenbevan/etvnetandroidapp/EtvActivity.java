package com.fenbevan.etvnetandroidapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Window;

import com.android.volley.RequestQueue;

import com.fenbevan.etvnetandroidapp.api.AuthCallback;
import com.fenbevan.etvnetandroidapp.api.Clearable;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.Dealer;
import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDeviceCodeActivity;
import com.fenbevan.etvnetandroidapp.dagger.components.ApplicationComponent;
import com.fenbevan.etvnetandroidapp.utils.VersionUtils;

import java.io.File;

public class EtvActivity extends BaseFragmentActivity implements Clearable, UpdateFragment.UpdateListener {
    private static final String logTag = EtvActivity.class.getSimpleName();
    protected RequestQueue requestQueue;
    /**
     * Assigned in onCreate and read by every later method, so none of them may run before
     * onCreate.
     */
    protected SharedPreferences prefs;
    protected EtvRestClient etvClient;
    /**
     * Kept so the repeating alarm and the service it starts share one PendingIntent.
     */
    private PendingIntent updatePendingIntent;

    public EtvActivity() {
    }

    @Override
    public ApplicationComponent getAppComponent() {
        return ((MyApplication)this.getApplication()).getAppComponent();
    }

    @Override
    public void onUpdateConfirmed() {
        // Reads the version name, not the numeric code that isUpdateAvailable compares.
        String fileVersion = this.prefs.getString("update_available_name", "0.0");
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The name comes from the stored version string, e.g. "2.5" gives
        // <filesDir>/fenbevan_2.5.apk. It falls back to "0.0" if nothing is stored.
        String fn = this.getFilesDir().getPath() + "/fenbevan_" + fileVersion + ".apk";
        if(Build.VERSION.SDK_INT >= 24) {
            // Any failure in building or starting the install intent is caught and logged, so
            // confirming never crashes the activity.
            try {
                Log.d(logTag, "fn: " + fn);
                Context context = this.getApplicationContext();

                File file = new File(fn);
                if(file.exists()) {
                    // The FileProvider authority string must match the provider declared for this
                    // app, or getUriForFile throws and the catch below only logs it.
                    file.setReadable(true);
                    Uri uri = FileProvider.getUriForFile(context, "com.fenbevan.etvnetandroidapp.fileProvider", file);

                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    Log.d(logTag, "file not found after downloading");
                }

                // The grant flags let the installer read the content URI; NEW_TASK is needed
                // because the application context starts the activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(i);
            } catch (Exception e) {
                Log.d(logTag, e.getMessage());
            }
        } else {
            Log.i(logTag, "file://" + fn);
            i.setDataAndType(Uri.parse("file://" + fn), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.startActivity(i);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: EtvActivity");

        // Runs on every resume as well as in onCreate, so the client always uses the latest stored
        // tokens.
        this.setupEtvClient();
    }

    @Override
    protected void showUpdateDialogIfNeeded() {
        // The base check runs first; the dialog is added only if isUpdateAvailable is true.
        super.showUpdateDialogIfNeeded();
        if(!this.isUpdateAvailable()) {
            return;
        }

        UpdateFragment updateDialogFragment = new UpdateFragment();
        updateDialogFragment.show(this.getSupportFragmentManager(), "update");
    }

    /**
     * Returns true when the installed versionCode is below the stored code. For example, installed
     * 41 and stored 42 gives true. A missing key reads as 0, so nothing is offered until a code is
     * stored. Any lookup failure returns false.
     */
    protected boolean isUpdateAvailable() {
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            int curVersion = pInfo.versionCode;
            int fileVersion = this.prefs.getInt("update_available_code", 0);
            return curVersion < fileVersion;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so injected members are ready before any setup uses
        // them.
        this.getAppComponent().injectEtvActivity(this);

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With readAgain false, the XML defaults are applied only once, not on every launch.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        // These two flags default to true only when absent, so a value the user already chose is
        // never overwritten.
        if (!this.prefs.contains("use_internal_player")) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("use_internal_player", true);
            ed.apply();
        }
        if (!this.prefs.contains("auto_play_next_media")) {
            SharedPreferences.Editor ed = this.prefs.edit();
            ed.putBoolean("auto_play_next_media", true);
            ed.apply();
        }

        setupEtvClient();

        initAutoUpdate();
    }

    private void initAutoUpdate() {
        // If the launcher is installed, both the version record and the alarm are skipped.
        if (isPackageInstalled("com.fenbevan.etvnetlauncher")) {
            Log.i(logTag, "ETV Launcher package detected, skipping AutoUpdate initialization");
            return;
        }

        Log.i(logTag, "No ETV launcher package found, initializing AutoUpdate");

        String ver = this.prefs.getString("whats_new_version", null);

        try {

            String curVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

            // store the current version if none is stored yet or the stored one is older
            if (ver == null || VersionUtils.isVersionLessThan(ver, curVersion)) {
                SharedPreferences.Editor ed = this.prefs.edit();
                ed.putString("whats_new_version", curVersion);
                ed.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Request code 0 and the same Intent resolve to the same PendingIntent on each call.
        // AlarmManager then replaces the earlier alarm instead of adding a second one.
        updatePendingIntent = PendingIntent.getService(this, 0, new Intent(this, AutoUpdateService.class), 0);

        AlarmManager am = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        // The first run fires immediately, then it repeats every 6*60*60*1000 = 21,600,000 ms,
        // which is six hours, waking the device.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 6 * 60 * 60 * 1000, updatePendingIntent);

        Log.i(logTag, "Initialized autoUpdate");
    }

    /**
     * Uses lookup success as the test: NameNotFoundException means not installed.
     */
    public boolean isPackageInstalled(String targetPackage){
        PackageManager pm=getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private void setupEtvClient() {
        Log.d(logTag, "setupEtvClient: ");
        // Both tokens are null if never stored; the client receives them as they are.
        String accessToken = this.prefs.getString("oauth_access_token", null);
        String refreshToken = this.prefs.getString("oauth_refresh_token", null);
        this.etvClient.setAccessToken(accessToken);
        this.etvClient.setRefreshToken(refreshToken);
        this.etvClient.setHandlingUnauth(false);

        // Each navigation callback starts its screen with NEW_TASK | CLEAR_TASK and then finishes
        // this activity, so the back stack holds only that screen.
        AuthCallback unauthHandler = new AuthCallback() {
            @Override
            public void onLogout() {
                try {
                    Intent i = new Intent(EtvActivity.this, AuthActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    EtvActivity.this.startActivity(i);
                    EtvActivity.this.finish();
                } catch (Exception e) {
                }
            }

            @Override
            public void onDealerSelected(Dealer dealer) {
                Intent i = new Intent(EtvActivity.this, ByDeviceCodeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("dealer", dealer);
                EtvActivity.this.startActivity(i);
                EtvActivity.this.finish();
            }

            @Override
            public void onDealerRemoved(Dealer dealer) {
                Intent i = new Intent(EtvActivity.this, ByDealerCodeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("dealer", dealer);
                EtvActivity.this.startActivity(i);
                EtvActivity.this.finish();
            }

            @Override
            public void onMessage(String accessToken, String refreshToken) {
                SharedPreferences.Editor ed = EtvActivity.this.prefs.edit();
                ed.putString("oauth_access_token", accessToken);
                ed.putString("oauth_refresh_token", refreshToken);
                ed.commit();
            }
        };
        // This activity is passed to the client as its busy listener as well as its auth handler
        // host.
        this.etvClient.setBusyListener(this);
        this.etvClient.setAuthHandler(unauthHandler);
    }

    @Override
    public void reset() {
    }

    @Override
    public void clear() {
    }
}
