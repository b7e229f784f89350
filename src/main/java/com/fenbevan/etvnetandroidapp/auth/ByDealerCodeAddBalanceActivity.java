/*
 * Adds balance to an account from a dealer card whose number and password are read as digit ranges
 * from the inherited form. The values are posted with the device id and the stored OAuth bearer
 * token to the dealer balance endpoint. An "ok" reply triggers a user-info refresh, which stores
 * the result and shows message dialog 1; answering that dialog closes the activity. A server error
 * code is turned into a specific or generic error message. The submitting flag stops a second
 * request from starting while one is pending.
 */
package com.fenbevan.etvnetandroidapp.auth;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.YesNoDialogFragment;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.api.volley.AddBalanceRequest;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ByDealerCodeAddBalanceActivity extends ByDealerCodeActivity implements YesNoDialogFragment.YesNoListener {
    private static final String TAG = ByDealerCodeAddBalanceActivity.class.getSimpleName();

    @Override
    public void onAnswer(int dialogId, boolean yes) {
        // Dialog 1 is the message shown after a balance add, so any answer to it closes the
        // activity.
        switch (dialogId) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected void submitLogin() {
        // ignore repeated submits while a request is already running
        synchronized (this) {
            // The check and the set happen under one lock, so two quick taps cannot both pass.
            if (submitting)
                return;
            submitting = true;
        }

        // readDigits(1, 9) supplies the card number and readDigits(10, 13) the password.
        String phone = readDigits(1, 9);
        String password = readDigits(10, 13);

        showWaitDialog();
        sendAddBalanceRequest(phone, password);
    }

    private void handleResult(String response) {
        // Only the exact body "ok" starts the refresh; finishRequest runs at once, before the user
        // info arrives.
        if(response.equals("ok")){
            etvClient.getUserInfo(new AddBalanceCallback(ByDealerCodeAddBalanceActivity.this));
        }
        finishRequest();
    }

    private void handleError(VolleyError error) {
        JSONObject errObj = parseError(error);

        // An error body without a "code" field ends the request without showing any message.
        if (!errObj.has("code")) {
            finishRequest();
            return;
        }
        try {
            String code = errObj.getString("code");
            // Any code other than "card_not_found" gets the generic error text.
            int messageId = R.string.dealer_code_login_error_other;
            if ("card_not_found".equals(code)) {
                messageId = R.string.dealer_code_login_error_card_not_found;
            }

            showError(messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        finishRequest();
    }

    private void sendAddBalanceRequest(String phone, String password) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("device_type", "android");
        params.put("device_id", DeviceUtils.getAndroidId());
        params.put("number", phone);
        params.put("password", password);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // With no stored token this stays null, and the header is sent as "Bearer null".
        String accessToken = sharedPref.getString("oauth_access_token", null);
        // Only parameter names are logged, so the password value stays out of the log.
        Log.d(TAG, params.keySet().toString());
        AddBalanceRequest request = new AddBalanceRequest(EtvRestClient.getBaseUrl() + "dealer/balance.json",
                params,
                response -> handleResult(response),
                (req, error) -> handleError(error)
        );
        request.addHeader("Authorization", "Bearer " + accessToken);
        try {
            Log.d(TAG, "addBalanceByDealerCode: >> " + request.getHeaders().keySet().toString());
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        // 15 s timeout with zero retries, so a slow reply does not resend the balance request.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    private class AddBalanceCallback extends ApiCallback<UserInfo> {
        final ByDealerCodeAddBalanceActivity owner;

        AddBalanceCallback( ByDealerCodeAddBalanceActivity activity) {
            owner = activity;
        }

        @Override
        public void onSuccess(UserInfo result) {
            handleUserInfo(result);
        }

        public void handleUserInfo(UserInfo result) {
            // The fresh user is set as the shared current user and also saved under "api_userinfo"
            // for later launches.
            Constants.user = result;
            AppUtils.saveObject(owner, "api_userinfo", result);
            owner.showMessageDialog(1, owner.getResources().getString(R.string.balance_add_success));
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // The balance was added; only the fresh user details could not be read.
            owner.showMessageDialog(1, owner.getResources().getString(R.string.balance_add_success));
        }
    }
}
