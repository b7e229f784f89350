/*
 * Runs a device-code sign-in as a loop on the activity's Handler: requestDeviceCode fetches a code
 * pair, shows the user code and schedules pollToken, which tries to exchange the device code for
 * tokens every five seconds. A missing token or a failed poll reschedules the poll; an expired or
 * worn-out code restarts the loop with a new code. Success hands the tokens to the shared client
 * and to preferences, then replaces the task with the main screen.
 */
package com.fenbevan.etvnetandroidapp.auth;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenbevan.etvnetandroidapp.BaseFragmentActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.TvMainActivity;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.api.volley.AccessTokenRequest;
import com.fenbevan.etvnetandroidapp.api.volley.DeviceCodeRequest;
import com.fenbevan.etvnetandroidapp.domain.Dealer;
import com.fenbevan.etvnetandroidapp.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs the device in with a device code: shows the user code to type on the activation page and
 * polls the server until the code is activated, then saves the tokens and opens the main screen.
 */
public class AuthActivity extends BaseFragmentActivity {
    private static final int POLL_INTERVAL_MS = 5000;

    RequestQueue requestQueue;
    EtvRestClient mClient;

    /**
     * Null until the first code answer; pollTask is only posted after it is set.
     */
    private OauthDeviceData deviceData;
    private final Handler pollHandler = new Handler();
    private final Runnable pollTask = this::pollToken;
    private TextView userCodeView;

    protected void inject() {
        getAppComponent().injectAuthActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before requestDeviceCode, which needs requestQueue.
        inject();
        setContentView(R.layout.activity_auth);
        userCodeView = (TextView) findViewById(R.id.user_code);
        // The activation address keeps only the scheme and host of the API base and adds
        // /activate, so the API path is dropped.
        Uri api = Uri.parse(EtvRestClient.getBaseUrl());
        ((TextView) findViewById(R.id.auth_text)).setText(getAuthText(api.getScheme() + "://" + api.getAuthority() + "/activate"));
        // The dealer passed to this screen, if any, is handed on to the dealer card screen.
        findViewById(R.id.dealer_card_button).setOnClickListener(v ->
                startActivity(new Intent(this, ByDealerCodeActivity.class)
                        .putExtra("dealer", (Dealer) getIntent().getParcelableExtra("dealer"))));
        requestDeviceCode();
    }

    /**
     * Protected so a subclass can word the instructions differently around the same address.
     */
    protected String getAuthText(String activationUrl) {
        return getString(R.string.auth_device_code_text, activationUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any scheduled poll so pollToken does not run after the activity is gone.
        pollHandler.removeCallbacksAndMessages(null);
    }

    private void requestDeviceCode() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", "android");
        params.put("scope", Constants.getScopeString());
        params.put("device_id", DeviceUtils.getAndroidId());
        // On failure only the status text changes; no poll is scheduled, so the loop stops there.
        requestQueue.add(new DeviceCodeRequest(EtvRestClient.getBaseUrl() + "oauth/device/code.json", params, codes -> {
            // A new code replaces the old one, so later polls use it and the shown user code
            // changes with it.
            deviceData = new OauthDeviceData(codes.get("device_code"), codes.get("user_code"));
            userCodeView.setText(deviceData.getUserCode());
            pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }, (request, error) -> ((TextView) findViewById(R.id.auth_status)).setText(R.string.auth_request_error)));
    }

    /**
     * A code that has expired, or has used up its polls, is replaced by a new one.
     */
    private void pollToken() {
        // The expiry check comes first, so an expired code does not use up a poll slot.
        if (deviceData.getRemainingSeconds() <= 0 || !deviceData.acquirePollSlot()) {
            requestDeviceCode();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "device_code");
        params.put("device_code", deviceData.getDeviceCode());
        requestQueue.add(new AccessTokenRequest(EtvRestClient.getBaseUrl() + "oauth/token.json", params, tokens -> {
            // An answer without access_token means the code is not activated yet, and the same
            // code is polled again after the interval.
            if (tokens.containsKey("access_token")) {
                signedIn(tokens.get("access_token"), tokens.get("refresh_token"));
            } else {
                pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
            }
        }, (request, error) -> pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS)));
    }

    /**
     * Saves the tokens where EtvActivity reads them and opens the main screen.
     */
    static void saveTokensAndStart(BaseFragmentActivity activity, String accessToken, String refreshToken) {
        // commit writes synchronously, so the tokens are stored before the main screen starts.
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(activity).edit();
        ed.putString("oauth_access_token", accessToken);
        ed.putString("oauth_refresh_token", refreshToken);
        ed.commit();
        Intent i = new Intent(activity, TvMainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so back does not return to the
        // sign-in screens.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    private void signedIn(String accessToken, String refreshToken) {
        // The shared client gets the tokens at once, so requests from the main screen carry them
        // from the start.
        mClient.setAccessToken(accessToken);
        mClient.setRefreshToken(refreshToken);
        saveTokensAndStart(this, accessToken, refreshToken);
    }
}
