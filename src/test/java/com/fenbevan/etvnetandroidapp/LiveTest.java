package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LiveTest extends StandInTest {

    @Test
    public void theCategoriesCardListsEachCategoryWithItsChannels() {
        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LiveCategoryActivity categories = follow(main, LiveCategoryActivity.class);
        LinearLayout rows = categories.findViewById(R.id.linear_layout);
        waitUntil("the category rows", () -> rows.getChildCount() == 4);
        assertEquals("Новости   [ 1 из 3 ]", caption(rows.getChildAt(0)));
        assertEquals("Кино   [ 1 из 1 ]", caption(rows.getChildAt(1)));
        assertEquals("Детям   [ 1 из 1 ]", caption(rows.getChildAt(2)));
    }

    @Test
    public void aChannelOpensThePlayerWhichLoadsThePlaylist() {
        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LivePlaybackOverlayActivity player = follow(main, LivePlaybackOverlayActivity.class);
        waitUntil("the playlist", () -> !standIn.records("GET /stream/live/CH001/index.m3u8").isEmpty());
        assertEquals("CH001", player.getChannelCode());
    }

    @Test
    public void withoutTheInternalPlayerTheStreamGoesToAVideoApp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_internal_player", false).commit();
        installVideoApp();

        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil("the video app", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString(), started.getDataString().startsWith(standIn.baseUrl() + "stream/live/CH001/index.m3u8?u="));
    }

    /** Opens the player on the first channel and waits until the player reacts to keys. */
    private static LivePlaybackOverlayActivity openPlayer() {
        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LivePlaybackOverlayActivity player = follow(main, LivePlaybackOverlayActivity.class);
        return settled(player);
    }

    /** Waits until the player has left buffering, when it takes keys again. */
    private static LivePlaybackOverlayActivity settled(LivePlaybackOverlayActivity player) {
        waitUntil("the player to settle", () -> player.player != null && player.player.getPlaybackState() == 3);
        return player;
    }

    @Test
    public void pageAndDigitKeysSwitchTheChannel() {
        LivePlaybackOverlayActivity player = openPlayer();
        press(player, KeyEvent.KEYCODE_PAGE_UP);
        waitUntil("the second channel", () -> "CH002".equals(player.getChannelCode()));
        press(player, KeyEvent.KEYCODE_PAGE_DOWN);
        press(player, KeyEvent.KEYCODE_PAGE_DOWN);
        waitUntil("the last channel, wrapped", () -> "CH005".equals(player.getChannelCode()));
        press(settled(player), KeyEvent.KEYCODE_7);
        waitUntil("channel 7 by its number", () -> "CH004".equals(player.getChannelCode()));
    }
}
