package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.fenbevan.etvnetandroidapp.upstream.DefaultHttpDataSourceWithErrorBody;
import com.fenbevan.etvnetandroidapp.upstream.HttpStatusException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

public class LiveTest extends StandInTest {

    @Test
    public void theCategoriesCardListsEachCategoryWithItsChannels() {
        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // Records the timer threads alive before the category screen starts, so newer(before)
        // yields only the ones that screen started.
        Set<Thread> before = timerThreads();
        ActivityController<LiveCategoryActivity> screen = Robolectric.buildActivity(LiveCategoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        Set<Thread> clock = newer(before);
        LiveCategoryActivity categories = screen.get();
        LinearLayout rows = categories.findViewById(R.id.linear_layout);
        // Four rows are awaited, while only the first three captions are checked. Each caption is
        // the category name followed by the selected position and the number of channels in it.
        waitUntil("the category rows", () -> rows.getChildCount() == 4);
        assertEquals("Новости   [ 1 из 3 ]", caption(rows.getChildAt(0)));
        assertEquals("Кино   [ 1 из 1 ]", caption(rows.getChildAt(1)));
        assertEquals("Детям   [ 1 из 1 ]", caption(rows.getChildAt(2)));

        // the clock stops with the screen
        screen.pause().stop().destroy();
        waitUntil("the clock to stop", () -> clock.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void aChannelOpensThePlayerWhichLoadsThePlaylist() {
        TvMainActivity main = startMainScreen("viewer");
        // The first item of the channel row opens the category screen, so one RIGHT selects
        // channel CH001.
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
    private static LivePlaybackOverlayActivity openPlayer(String user) {
        TvMainActivity main = startMainScreen(user);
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
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        // PAGE_UP steps to the next channel and PAGE_DOWN steps back. From CH001, PAGE_DOWN wraps
        // around to the last channel, CH005.
        press(player, KeyEvent.KEYCODE_PAGE_UP);
        waitUntil("the second channel", () -> "CH002".equals(player.getChannelCode()));
        press(settled(player), KeyEvent.KEYCODE_PAGE_DOWN);
        waitUntil("the first channel", () -> "CH001".equals(player.getChannelCode()));
        press(settled(player), KeyEvent.KEYCODE_PAGE_DOWN);
        waitUntil("the last channel, wrapped", () -> "CH005".equals(player.getChannelCode()));
        // Digits pick a channel by its number, not by its position: 7 selects CH004.
        press(settled(player), KeyEvent.KEYCODE_7);
        waitUntil("channel 7 by its number", () -> "CH004".equals(player.getChannelCode()));
    }

    private static boolean playlistAtOffset(String offset) {
        // True when any recorded request for CH001's playlist carried exactly this offset value.
        return standIn.records("GET /stream/live/CH001/index.m3u8").stream().anyMatch(r -> offset.equals(r.params.get("offset")));
    }

    @Test
    public void fastSeekGoesBackByMinutesAndIsLogged() {
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        // Three LEFT presses followed by OK must lead to a playlist request at offset 120 seconds.
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil("the stream two minutes back", () -> playlistAtOffset("120"));
        // The seek is also posted to channel 1's log with the label sys_seek. CH001 is channel id
        // 1 in these paths.
        assertEquals("sys_seek", standIn.records("POST /api/v4.0/live/channels/1/log.json").get(0).params.get("label"));
    }

    @Test
    public void theRecordingLimitRefusesTheSeek() {
        // The limited user's seek is refused: the limitation notice shows, and no playlist at
        // offset 60 is ever requested.
        LivePlaybackOverlayActivity player = openPlayer("limited");
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        android.view.View limitations = player.findViewById(R.id.limitations_view);
        waitUntil("the limitation notice", () -> limitations.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Просмотр записей эфира недоступен на вашем тарифе",
                ((android.widget.TextView) limitations.findViewById(R.id.info_text_view)).getText().toString());
        assertTrue(!playlistAtOffset("60"));
    }

    @Test
    public void theGuidePlaysAnEarlierShowFromItsStart() {
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        android.view.ViewGroup shows = player.findViewById(R.id.right_view);
        // the rows replace the one loading image once every day the guide needs has loaded
        waitUntil("the guide", () -> shows.hasFocus() && shows.getChildCount() > 5);
        // UP moves to an earlier show. That show may need the previous day's guide, which is why
        // there is a second wait.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        waitUntil("the guide, once more when the day before had to load", () -> shows.getChildCount() > 5);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil("the earlier show", () -> !standIn.records("POST /api/v4.0/live/channels/1/log.json").isEmpty());
        String offset = standIn.records("POST /api/v4.0/live/channels/1/log.json").get(0).params.get("offset");
        // The logged offset must exceed 3600, an hour back, and the stream must then be fetched at
        // that same offset.
        assertTrue(offset, Integer.parseInt(offset) > 3600);
        waitUntil("the stream at that offset", () -> playlistAtOffset(offset));
    }

    @Test
    public void upOpensTheChannelStripWhereOkSwitches() {
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        // UP shows the channel strip. RIGHT then moves to the next channel there, and OK switches
        // to it, CH002.
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        android.view.View strip = player.findViewById(R.id.channels);
        assertTrue(strip.isShown());
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil("the next channel", () -> "CH002".equals(player.getChannelCode()));
    }

    @Test
    public void theControlsPauseAndAskTheOtherServer() {
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN puts focus on the play/pause button, and OK on it clears playWhenReady.
        assertTrue(player.findViewById(R.id.btn_live_play_pause).hasFocus());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(!player.player.getPlayWhenReady());
        // MENU asks whether to watch from another server. Yes must bring a url.json request with
        // other_server set to 1.
        press(player, KeyEvent.KEYCODE_MENU);
        YesNoDialogFragment dialog = (YesNoDialogFragment) player.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
        assertEquals("Смотреть канал Первый канал с другого сервера?",
                ((android.widget.TextView) dialog.getView().findViewById(R.id.txtMsg)).getText().toString());
        dialog.getView().findViewById(R.id.btnYes).performClick();
        waitUntil("the other server", () -> standIn.records("GET /api/v4.0/live/channels/1/url.json").stream()
                .anyMatch(r -> "1".equals(r.params.get("other_server"))));
    }

    /** Opens the stream as the player does after its token lapsed and hands the error to the player. */
    private static void failWithLapsedToken(LivePlaybackOverlayActivity player) throws Exception {
        standIn.expireStreamTokens();
        DefaultHttpDataSourceWithErrorBody source = new DefaultHttpDataSourceWithErrorBody("test", null, 8000, 8000, false, null);
        try {
            source.open(new DataSpec(Uri.parse(player.currentUrl)));
            throw new AssertionError("the lapsed token was taken");
        } catch (HttpDataSource.InvalidResponseCodeException e) {
            // The response error wraps an HttpStatusException with code 0. That error is then
            // handed to a new listener as a source error.
            assertEquals(0, ((HttpStatusException) e.getCause()).code);
            player.new PlayerEventListener().onPlayerError(ExoPlaybackException.createForSource(e));
        }
    }

    @Test
    public void aLapsedStreamTokenIsFetchedAgainWhenTheSettingAllowsIt() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_refresh_expired_url", true).commit();
        // With auto_refresh_expired_url on, the lapsed token makes the player fetch the stream
        // address again, which gives a second url.json request.
        failWithLapsedToken(openPlayer("viewer"));
        waitUntil("a new stream address", () -> standIn.records("GET /api/v4.0/live/channels/1/url.json").size() == 2);
    }

    @Test
    public void aForbiddenStreamShowsItsWarning() throws Exception {
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        // Without that setting, the player shows the access warning and makes no second url.json
        // request.
        failWithLapsedToken(player);
        android.widget.TextView message = player.findViewById(R.id.message_text);
        assertTrue(message.isShown());
        assertEquals("Доступ к трансляции запрещён", message.getText().toString());
        assertEquals(1, standIn.records("GET /api/v4.0/live/channels/1/url.json").size());
    }

    @Test
    public void anUnknownPlayerFailureIsReportedToTheCrashService() {
        LivePlaybackOverlayActivity player = openPlayer("viewer");
        // A plain IOException is not an HttpStatusException, so it must end up posted to
        // /crash/notify.
        player.new PlayerEventListener().onPlayerError(ExoPlaybackException.createForSource(new java.io.IOException("disk full")));
        waitUntil("the crash report", () -> !standIn.records("POST /crash/notify").isEmpty());
    }
}
