/*
 * Builds thirteen digit cells in code and fills them from number key presses; the thirteenth digit
 * triggers submitLogin, which splits the cells into card number and PIN and posts them. Both
 * answers go through finishRequest, which closes the wait overlay and resets the cells, then
 * either start the main screen with the tokens or show an error. The submitting flag keeps a
 * second login from starting while one is out.
 */
package com.fenbevan.etvnetandroidapp.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenbevan.etvnetandroidapp.EtvActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.api.volley.DeviceLoginRequest;
import com.fenbevan.etvnetandroidapp.domain.Dealer;
import com.fenbevan.etvnetandroidapp.utils.DeviceUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with a dealer card: 9 digits of the card number and 4 of its PIN, typed with the
 * remote's number keys, are sent to the server, which answers with the user's tokens.
 */
public class ByDealerCodeActivity extends EtvActivity {
    private static final int DIGIT_COUNT = 13;

    RequestQueue requestQueue;
    boolean submitting;
    private final TextView[] digitViews = new TextView[DIGIT_COUNT];
    private int filled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().injectByDealerCodeActivity(this);
        setContentView(R.layout.activity_dealer_code);
        Dealer dealer = getIntent().getParcelableExtra("dealer");
        // Without a dealer the layout's own text stays.
        if (dealer != null) {
            ((TextView) findViewById(R.id.auth_text)).setText(dealer.authScreenText1 + "\n" + dealer.authScreenText2);
        }
        LinearLayout digits = (LinearLayout) findViewById(R.id.digits);
        for (int i = 0; i < DIGIT_COUNT; i++) {
            digitViews[i] = new TextView(this);
            digitViews[i].setGravity(Gravity.CENTER);
            // Width and padding are raw pixels, while the text size is in scaled pixels.
            digitViews[i].setMinWidth(48);
            digitViews[i].setTextSize(32);
            // a gap between the card number and the PIN
            digitViews[i].setPadding(i == 9 ? 48 : 8, 8, 8, 8);
            digitViews[i].setText("_");
            digits.addView(digitViews[i]);
        }
        digits.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key codes 0 to 9 are contiguous, so subtracting KEYCODE_0 gives the digit: KEYCODE_7
        // becomes 7.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            if (filled < DIGIT_COUNT) {
                digitViews[filled++].setText(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
            }
            // Checked on every digit key, so presses after the row is full call submitLogin again,
            // where the submitting flag stops a second request.
            if (filled == DIGIT_COUNT) {
                submitLogin();
            }
            return true;
        }
        // Delete empties the last filled cell; with no digits it falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && filled > 0) {
            digitViews[--filled].setText("_");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The digits of the cells from..to, counted from 1.
     */
    String readDigits(int from, int to) {
        StringBuilder digits = new StringBuilder();
        // Example: readDigits(1, 9) reads indices 0 to 8, the card number, and readDigits(10, 13)
        // reads indices 9 to 12, the PIN.
        for (int i = from - 1; i < to; i++) {
            digits.append(digitViews[i].getText());
        }
        return digits.toString();
    }

    protected void submitLogin() {
        // Check and set happen under one lock, so only one login request is out at a time;
        // finishRequest clears the flag.
        synchronized (this) {
            if (submitting)
                return;
            submitting = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "android");
        params.put("device_id", DeviceUtils.getAndroidId());
        params.put("number", readDigits(1, 9));
        params.put("password", readDigits(10, 13));
        showWaitDialog();
        requestQueue.add(new DeviceLoginRequest(EtvRestClient.getBaseUrl() + "auth/dealer_login.json", params, response -> {
            // Runs before the outcome is handled, so cells and overlay are reset on success as
            // well as on failure.
            finishRequest();
            // An answer without a user counts as a failed login.
            if (response.user != null) {
                AuthActivity.saveTokensAndStart(this, response.user.accessToken, response.user.refreshToken);
            } else {
                showError(R.string.dealer_code_login_error_other);
            }
        }, (request, error) -> {
            finishRequest();
            // An error body without the code card_not_found, or with no readable body, gives the
            // general error.
            boolean notFound = "card_not_found".equals(parseError(error).optString("code"));
            showError(notFound ? R.string.dealer_code_login_error_card_not_found : R.string.dealer_code_login_error_other);
        }));
    }

    /**
     * Shows the wait overlay; the status of an earlier try is cleared.
     */
    void showWaitDialog() {
        ((TextView) findViewById(R.id.auth_status)).setText("");
        // commitAllowingStateLoss lets the overlay change even after the activity state was saved,
        // instead of throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.wait_container, new WaitFragment(), "wait").commitAllowingStateLoss();
    }

    /**
     * Closes the wait overlay and clears the typed digits for the next try.
     */
    void finishRequest() {
        Fragment wait = getSupportFragmentManager().findFragmentByTag("wait");
        if (wait != null) {
            getSupportFragmentManager().beginTransaction().remove(wait).commitAllowingStateLoss();
        }
        for (TextView digit : digitViews) {
            digit.setText("_");
        }
        filled = 0;
        // Clearing the flag here allows a new try once the answer has arrived.
        submitting = false;
    }

    /**
     * The JSON body of an error answer, or an empty object when it has none.
     */
    JSONObject parseError(VolleyError error) {
        try {
            // Any failure, including an error with no network response or a body that is not JSON,
            // yields the empty object.
            return new JSONObject(new String(error.networkResponse.data, "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    void showError(int messageId) {
        ((TextView) findViewById(R.id.auth_status)).setText(messageId);
    }
}
