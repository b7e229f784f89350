/*
 * Covers how the app starts and signs in: by the code on the sign-in screen, by a dealer card, and
 * with a lapsed access token renewed by the refresh token. It also covers a token that cannot be
 * renewed, where the device id decides which sign-in screen opens. Further tests check that rows
 * answered unauthorised together share one renewal, that loading callbacks arriving after the
 * loading screen closed change nothing, and that a failed startup load shows its error code.
 * Lapsed tokens are made by setting the TvServiceStandIn's token lifetime before signIn and
 * restoring it after.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDeviceCodeActivity;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

import org.joda.time.DateTimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class StartTest extends StandInTest {

    private static SharedPreferences prefs() {
        // The default shared preferences are where signIn stores the tokens and the app reads
        // them.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherSignsInWithTheDeviceCodeAndShowsTheMainScreen() throws Exception {
        TvMainActivity main = signInFromLauncher("viewer");
        LinearLayout rows = main.findViewById(R.id.linear_layout);
        assertEquals("Прямой эфир   [ 1 из 6 ]", caption(rows.getChildAt(0)));
        assertTrue(rows.getChildCount() > 5);
    }

    @Test
    public void aDealerCardSignsIn() {
        TvMainActivity first = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        waitUntil("the sign-in screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        AuthActivity auth = follow(first, AuthActivity.class);
        auth.findViewById(R.id.dealer_card_button).performClick();
        ByDealerCodeActivity card = follow(auth, ByDealerCodeActivity.class);
        // Typing the thirteen digits alone signs in; the main screen that opens then has
        // Constants.user set to client.
        for (char digit : "5550001114321".toCharArray()) {
            press(card, KeyEvent.KEYCODE_0 + digit - '0');
        }
        waitUntil("the main screen", () -> shadowOf(card).peekNextStartedActivity() != null);
        waitForRows(follow(card, TvMainActivity.class));
        assertEquals("client", Constants.user.getUserName());
    }

    @Test
    public void aLapsedTokenIsRenewedWithTheRefreshToken() {
        // A lifetime of -1 ms makes the issued tokens lapse at once; one hour is restored so the
        // renewed token stays valid.
        standIn.setTokenLifetimeMs(-1);
        signIn("viewer");
        standIn.setTokenLifetimeMs(3600_000);
        String lapsed = prefs().getString("oauth_access_token", null);
        waitForRows(Robolectric.buildActivity(TvMainActivity.class).setup().get());
        // One token request with grant type refresh_token and a changed stored access token show
        // the app renewed the token rather than signing in again.
        assertEquals(1, standIn.records("POST /api/v4.0/oauth/token.json").size());
        assertEquals("refresh_token", standIn.records("POST /api/v4.0/oauth/token.json").get(0).params.get("grant_type"));
        assertNotEquals(lapsed, prefs().getString("oauth_access_token", null));
    }

    @Test
    public void rowsAnsweredUnauthorisedTogetherWaitForOneRenewal() {
        signIn("viewer");
        ActivityController<TvMainActivity> shown = Robolectric.buildActivity(TvMainActivity.class).setup();
        TvMainActivity main = waitForRows(shown.get());
        // Six steps down load six more rows, so several rows reload at once later.
        for (int row = 0; row < 6; row++) {
            stepDown(main);
        }
        standIn.expireAccessTokens();
        // hours later the viewer comes back, and the lists of the day reload together
        DateTimeUtils.setCurrentMillisOffset(7 * 3600_000L);
        try {
            shown.pause().resume();
            stepDown(main);
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
        // The rows answered unauthorised together still cause only one token request, while the
        // newest-video list is requested more than twice.
        assertEquals(1, standIn.records("POST /api/v4.0/oauth/token.json").size());
        assertTrue(standIn.records("GET /api/v4.0/video/newest.json").size() > 2);
        LinearLayout rows = main.findViewById(R.id.linear_layout);
        for (int r = 0; r < rows.getChildCount(); r++) {
            if (rows.getChildAt(r) instanceof MediaListView) {
                TextView state = rows.getChildAt(r).findViewById(R.id.row_loading_view);
                // No media row may be left showing the load error text.
                assertNotEquals(caption(rows.getChildAt(r)), "Ошибка загрузки", state.getText().toString());
            }
        }
    }

    /** Starts the app with a lapsed token that cannot be renewed and answers the screen it turns to. */
    private static Activity startRefused(String androidId) {
        // The id set here decides the screen; prepareDevice restores the default id before each
        // test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        standIn.setTokenLifetimeMs(-1);
        signIn("viewer");
        standIn.setTokenLifetimeMs(3600_000);
        // The fresh refresh token is replaced so renewal fails and the app must choose a sign-in
        // screen.
        prefs().edit().putString("oauth_refresh_token", "revoked").commit();
        TvMainActivity main = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        waitUntil("another screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    @Test
    public void whenTheTokenCannotBeRenewedTheDeviceStateChoosesTheSignIn() {
        // Each id leads to its own screen: dealer-box to the device code screen with the dealer
        // text, returned-box straight to the dealer card screen, and the default id to the plain
        // sign-in screen.
        ByDeviceCodeActivity dealerSignIn = follow(startRefused("dealer-box"), ByDeviceCodeActivity.class);
        assertTrue(((TextView) dealerSignIn.findViewById(R.id.auth_text)).getText().toString().startsWith("Вход для клиентов ТВ-Дилера"));
        dealerSignIn.findViewById(R.id.dealer_card_button).performClick();
        ByDealerCodeActivity dealerCard = follow(dealerSignIn, ByDealerCodeActivity.class);
        assertEquals("Вход для клиентов ТВ-Дилера\nКод действует 10 минут", ((TextView) dealerCard.findViewById(R.id.auth_text)).getText().toString());

        ByDealerCodeActivity card = follow(startRefused("returned-box"), ByDealerCodeActivity.class);
        assertEquals("Вход для клиентов ТВ-Дилера\nКод действует 10 минут", ((TextView) card.findViewById(R.id.auth_text)).getText().toString());

        follow(startRefused("standin-device"), AuthActivity.class);
    }

    @Test
    public void loadsAnsweredAfterTheLoadingScreenClosedAreDropped() {
        signIn("viewer");
        // Only create runs, so the activity is never started or resumed; pending transactions are
        // executed so the LoadDataFragment can be found under R.id.root.
        ActivityController<TvMainActivity> screen = Robolectric.buildActivity(TvMainActivity.class).create();
        screen.get().getFragmentManager().executePendingTransactions();
        LoadDataFragment loading = (LoadDataFragment) screen.get().getFragmentManager().findFragmentById(R.id.root);
        // The activity is destroyed before any callback answers; each callback then delivers an
        // empty or minimal success.
        screen.destroy();
        new LiveChannelsCallback(loading).onSuccess(new ArrayList<>());
        new VodChannelsCallback(loading).onSuccess(new ArrayList<>());
        new VodCategoriesCallback(loading).onSuccess(new ArrayList<>());
        new LiveCategoriesCallback(loading).onSuccess(new ArrayList<>());
        new DeviceMessagesCallback(loading).onSuccess(new ArrayList<>());
        new UserInfoCallback(loading).onSuccess(new UserInfo("viewer", "", "", 1, 0, null, null));
        // The step counter stays at 0, so every late answer was dropped.
        assertEquals(0, loading.completedSteps.get());
    }

    @Test
    public void aFailedStartupLoadSaysWhy() {
        // Requests under api/v9/ are answered 404, as the shown error text confirms; the finally
        // block restores the v4.0 address, since system properties outlast the test.
        System.setProperty("etvnet.api.url", standIn.baseUrl() + "api/v9/");
        try {
            signIn("viewer");
            TvMainActivity main = Robolectric.buildActivity(TvMainActivity.class).setup().get();
            TextView code = main.findViewById(R.id.error_code);
            waitUntil("the error", () -> code.isShown());
            assertEquals("Ошибка 404", code.getText().toString());
        } finally {
            System.setProperty("etvnet.api.url", standIn.baseUrl() + "api/v4.0/");
        }
    }
}
