/*
 * Drives the settings screen against the TvServiceStandIn and checks that each choice reaches the
 * requests or screens that depend on it. Each test signs in with startMainScreen, walks down to
 * the settings row with openSettings, and acts on the PreferencesActivity. It then opens fresh
 * main screens or players and reads the effect back from recorded requests or views. The settings
 * activity from the first step stays alive, so its views can still be clicked between later
 * checks.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeAddBalanceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends StandInTest {

    /** Moves down the main screen, row by row as each loads, to the settings card and opens it. */
    static ActivityController<PreferencesActivity> openSettings(TvMainActivity main) {
        // waitForRows has already ensured more than ten rows, so index 10 exists; it is the row
        // the loop below brings focus to.
        ViewGroup rows = main.findViewById(R.id.linear_layout);
        View settingsRow = rows.getChildAt(10);
        // Each stepDown moves one row and waits for loading rows, so focus arrives in at most
        // twelve steps; the loop stops once the row has focus and does not fail if it never does.
        for (int i = 0; i < 12 && !settingsRow.hasFocus(); i++) {
            stepDown(main);
        }
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // The intent the main screen asked to start builds the settings activity through setup;
        // the controller is returned so a test can pause and resume it later.
        return Robolectric.buildActivity(PreferencesActivity.class, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
    }

    private static void choose(PreferencesActivity settings, int listId, int position) {
        ListView list = settings.findViewById(listId);
        // With a null view, the same number is passed as position and id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void theChosenQualitiesAndTimeZoneReachThePlayers() {
        PreferencesActivity settings = openSettings(startMainScreen("viewer")).get();
        // These positions are checked only by their effect: the live address request must carry
        // quality sd and tz Europe/London, and the VOD one quality 600.
        choose(settings, R.id.listview_timezone, 2);
        choose(settings, R.id.listview_quality, 1);
        choose(settings, R.id.vod_listview_quality, 1);

        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        follow(main, LivePlaybackOverlayActivity.class);
        waitUntil("the live stream address", () -> !standIn.records("GET /api/v4.0/live/channels/1/url.json").isEmpty());
        assertEquals("sd", standIn.records("GET /api/v4.0/live/channels/1/url.json").get(0).params.get("quality"));
        assertEquals("Europe/London", standIn.records("GET /api/v4.0/live/channels/1/url.json").get(0).params.get("tz"));

        VodChannelActivity channel = VodTest.openChannel(startMainScreen("viewer"), 1);
        press(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity media = follow(channel, MediaObjectActivity.class);
        press(media, KeyEvent.KEYCODE_DPAD_CENTER);
        follow(media, MediaPlaybackOverlayActivity.class);
        waitUntil("the VOD stream address", () -> !standIn.records("GET /api/v4.0/video/media/107/url.json").isEmpty());
        assertEquals("600", standIn.records("GET /api/v4.0/video/media/107/url.json").get(0).params.get("quality"));

        // Clicking this setting in the still open settings screen, with a VIEW handler for http
        // video installed, makes the next play press start an ACTION_VIEW intent.
        settings.findViewById(R.id.use_builtin_player).performClick();
        installVideoApp();
        press(media, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil("the video app", () -> org.robolectric.Shadows.shadowOf(media).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, org.robolectric.Shadows.shadowOf(media).getNextStartedActivity().getAction());
    }

    @Test
    public void aNewChannelOrderLeadsTheMainScreenUntilItIsReset() {
        PreferencesActivity settings = openSettings(startMainScreen("viewer")).get();
        ((ListView) settings.findViewById(R.id.list)).performItemClick(null, 4, 4);
        // Row 4 of the settings list opens the channel order; the second channel gets focus, and
        // the wait for a height keeps key presses from arriving before layout.
        ViewGroup order = settings.findViewById(R.id.live_channel_sorting);
        order.getChildAt(1).requestFocus();
        waitUntil("the order laid out", () -> order.getChildAt(1).getHeight() > 0);
        // CENTER picks the focused channel, UP moves it one place, CENTER drops it, so the second
        // channel becomes first.
        press(settings, KeyEvent.KEYCODE_DPAD_CENTER);
        press(settings, KeyEvent.KEYCODE_DPAD_UP);
        press(settings, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Новости 24", ((TextView) order.getChildAt(0)).getText().toString());
        // The order is saved only by this button; the next main screen's first live channel then
        // keeps its old number 2 in front of its name.
        settings.findViewById(R.id.live_channel_sort_button).performClick();

        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2. Новости 24", ((TextView) main.findViewById(R.id.channel_name)).getText().toString());

        settings.findViewById(R.id.live_channel_sort_reset_button).performClick();
        assertEquals("Первый канал", ((TextView) order.getChildAt(0)).getText().toString());
        TvMainActivity reset = startMainScreen("viewer");
        press(reset, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("1. Первый канал", ((TextView) reset.findViewById(R.id.channel_name)).getText().toString());
    }

    @Test
    public void logoutForgetsTheTokensAndOpensTheSignIn() {
        PreferencesActivity settings = openSettings(startMainScreen("viewer")).get();
        settings.findViewById(R.id.logout_button).performClick();
        waitUntil("the sign-in screen", () -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        follow(settings, AuthActivity.class);
        // Exactly one logout request is recorded, and the access token is gone from the default
        // shared preferences.
        assertEquals(1, standIn.records("POST /api/v4.0/user/logout.json").size());
        assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("oauth_access_token", null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDealerCardTopsUpTheBalance() {
        // The controller is kept so the screen can be paused and resumed at the end, which makes
        // it show the user info again.
        ActivityController<PreferencesActivity> shown = openSettings(startMainScreen("client"));
        PreferencesActivity settings = shown.get();
        TextView user = settings.findViewById(R.id.user_info_text);
        assertTrue(user.getText().toString(), user.getText().toString().endsWith("Баланс: 5.00"));
        settings.findViewById(R.id.dealer_payment).performClick();
        ByDealerCodeAddBalanceActivity topUp = follow(settings, ByDealerCodeAddBalanceActivity.class);
        TextView status = topUp.findViewById(R.id.auth_status);
        // Digit key codes are consecutive: for '9', '9' minus '0' is 9, giving KEYCODE_9. No
        // confirm key is pressed, so the screen acts on the thirteen digits alone.
        for (char digit : "9999999990000".toCharArray()) {
            press(topUp, KeyEvent.KEYCODE_0 + digit - '0');
        }
        // The first code is refused with a status text; the second, typed right after, opens the
        // confirmation dialog found by its tag.
        waitUntil("the refusal", () -> status.getText().length() > 0);
        assertEquals("Карта с таким номером не найдена", status.getText().toString());

        for (char digit : "1234567891234".toCharArray()) {
            press(topUp, KeyEvent.KEYCODE_0 + digit - '0');
        }
        waitUntil("the confirmation", () -> topUp.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog") != null);
        YesNoDialogFragment dialog = (YesNoDialogFragment) topUp.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
        assertEquals("Баланс успешно пополнен", ((TextView) dialog.getView().findViewById(R.id.txtMsg)).getText().toString());
        // The balance rises from 5 to 15, and the status line is cleared on success.
        assertEquals(15.0, standIn.balance("client"), 0.001);
        assertEquals("", status.getText().toString());
        // Yes finishes the top-up screen; pausing and resuming settings then shows the new
        // balance.
        dialog.getView().findViewById(R.id.btnYes).performClick();
        assertTrue(topUp.isFinishing());
        shown.pause().resume();
        assertTrue(user.getText().toString(), user.getText().toString().endsWith("Баланс: 15.00"));
    }
}
