/*
 * Plays VOD media in MediaPlaybackOverlayActivity against the TvServiceStandIn and checks
 * streaming, the next-episode countdown, resume, the overlays, watcher posts and device messages.
 * playEpisode walks from a main screen to the series on the first VOD channel and starts its
 * second episode. It keeps the series screen in series so a test can hand it the player's result.
 * settled waits until the player exists and reports playback state 3. idle advances the main
 * looper clock by whole seconds, so timed behaviour such as an episode's end or the watcher
 * interval happens without real waiting.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Set;

public class VodPlayerTest extends StandInTest {

    /** The series screen the last episode was started from. */
    private static MediaObjectActivity series;

    /** Opens the second episode of the series on the first VOD channel and starts it. */
    private static MediaPlaybackOverlayActivity playEpisode() {
        VodChannelActivity channel = VodTest.openChannel(startMainScreen("viewer"), 1);
        // CENTER opens the series screen; episodes load asynchronously, so the list must be filled
        // before RIGHT moves to the next one.
        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        series = follow(channel, MediaObjectActivity.class);
        waitUntil("the episodes", () -> !VodTest.names(series.findViewById(R.id.children_layout)).isEmpty());
        press(series, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(series, KeyEvent.KEYCODE_DPAD_CENTER);
        // Two CENTER presses follow before the player is asked to start; the episode started this
        // way is media 103 in the tests below.
        press(series, KeyEvent.KEYCODE_DPAD_CENTER);
        return settled(follow(series, MediaPlaybackOverlayActivity.class));
    }

    private static MediaPlaybackOverlayActivity settled(MediaPlaybackOverlayActivity player) {
        waitUntil("the player to settle", () -> player.getPlayer() != null && player.getPlayer().getPlaybackState() == 3);
        return player;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static long returnedMediaId(Activity player) {
        // The player must have set RESULT_OK with a MediaItem under the extra media; its id is the
        // media the viewer ended on.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        return ((MediaItem) shadowOf(player).getResultIntent().getParcelableExtra("media")).getId();
    }

    @Test
    public void anEpisodeStreamsAndTheNextFollowsAfterTheCountdown() {
        MediaPlaybackOverlayActivity player = playEpisode();
        // Media 103 is requested at quality 1200 and its playlist is fetched.
        assertEquals("1200", standIn.records("GET /api/v4.0/video/media/103/url.json").get(0).params.get("quality"));
        assertFalse(standIn.records("GET /stream/vod/103/index.m3u8").isEmpty());

        // 65 s of looper time runs past the episode's end and shows the next-episode view; 11 s
        // more runs out the countdown, after which media 104's playlist is requested.
        idle(65);
        waitUntil("the end of the episode", () -> player.findViewById(R.id.next_media_view).getVisibility() == View.VISIBLE);
        assertEquals("Улицы города. Серия 3", ((TextView) player.findViewById(R.id.next_media_name)).getText().toString());
        idle(11);
        waitUntil("the next episode", () -> !standIn.records("GET /stream/vod/104/index.m3u8").isEmpty());
        // one watcher post each interval, the next episode's as well
        int posted = standIn.records("POST /watcher/status").size();
        idle(31);
        waitUntil("the watcher", () -> standIn.records("POST /watcher/status").size() > posted);
        // A further 500 ms of real time passes, so a late second post would be counted and break
        // the check for exactly one more.
        long waited = System.currentTimeMillis();
        waitUntil("a moment", () -> System.currentTimeMillis() - waited > 500);
        assertEquals(posted + 1, standIn.records("POST /watcher/status").size());

        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(104L, returnedMediaId(player));
        // Hands the player's result to the series screen as Android would on return, so its
        // episode list selects media 104.
        shadowOf(series).receiveResult(player.getIntent(), Activity.RESULT_OK, shadowOf(player).getResultIntent());
        MediaListView episodes = (MediaListView) ((ViewGroup) series.findViewById(R.id.children_layout)).getChildAt(0);
        assertEquals(104L, (long) episodes.getSelectedMedia().getId());
    }

    @Test
    public void withoutAutoPlayTheEndReturnsToTheMediaScreen() {
        // With this preference off, the end finishes the player with media 103 and the next-media
        // view stays GONE.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("auto_play_next_media", false).commit();
        MediaPlaybackOverlayActivity player = playEpisode();
        idle(65);
        waitUntil("the end of the episode", player::isFinishing);
        assertEquals(103L, returnedMediaId(player));
        assertEquals(View.GONE, player.findViewById(R.id.next_media_view).getVisibility());
    }

    @Test
    public void resumeContinuesWhereTheViewerStopped() {
        VodChannelActivity channel = VodTest.openChannel(startMainScreen("viewer"), 1);
        // DOWN, RIGHT, RIGHT, CENTER opens the third item of the channel's second row, a film with
        // no saved position yet, so its resume button is hidden.
        press(channel, KeyEvent.KEYCODE_DPAD_DOWN);
        press(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity film = follow(channel, MediaObjectActivity.class);
        assertEquals(View.GONE, film.findViewById(R.id.resume_button).getVisibility());
        press(film, KeyEvent.KEYCODE_DPAD_CENTER);
        // The snapshot is taken right before the player is built, so newer returns only the clock
        // its controls start.
        Set<Thread> clocks = timerThreads();
        // Built directly instead of through follow to keep the controller, so the player can be
        // paused, stopped and destroyed.
        ActivityController<MediaPlaybackOverlayActivity> player =
                Robolectric.buildActivity(MediaPlaybackOverlayActivity.class, shadowOf(film).getNextStartedActivity()).setup();
        Set<Thread> controlsClock = newer(clocks);
        settled(player.get());
        // past 40 s, so the whole seconds kept for resuming are at least 40; the stream loads on
        // its own threads, so the position is waited for rather than read off the clock
        idle(41);
        waitUntil("40 s played", () -> player.get().getPlayer().getCurrentPosition() >= 40000);
        press(player.get(), KeyEvent.KEYCODE_BACK);
        player.pause().stop().destroy();
        // Destroying the player must end its controls' clock threads.
        waitUntil("the controls' clock to stop", () -> controlsClock.stream().noneMatch(Thread::isAlive));

        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity again = follow(channel, MediaObjectActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.resume_button).getVisibility());
        // On return the film shows a resume button and 1% watched, and resuming starts at 40 s or
        // later.
        assertEquals("1%", ((TextView) again.findViewById(R.id.percentage_textview)).getText().toString());
        again.findViewById(R.id.resume_button).performClick();
        MediaPlaybackOverlayActivity resumed = settled(follow(again, MediaPlaybackOverlayActivity.class));
        assertTrue(String.valueOf(resumed.getPlayer().getCurrentPosition()), resumed.getPlayer().getCurrentPosition() >= 40000);
    }

    @Test
    public void theOverlaysPauseSeekAndDescribeTheStream() {
        MediaPlaybackOverlayActivity player = playEpisode();
        // After 12 s of play, the first CENTER shows the controls, the second pauses, and BACK
        // hides them.
        idle(12);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.findViewById(R.id.vod_player_controls_fragment).isShown());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.getPlayer().getPlayWhenReady());
        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.findViewById(R.id.vod_player_controls_fragment).isShown());

        // rewind held past the start seeks to the start
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        View rewind = player.findViewById(R.id.btn_rewind);
        rewind.requestFocus();
        // Robolectric answers getCurrentFocus from its shadow, not from the window
        shadowOf(player).setCurrentFocus(rewind);
        // Four DOWN events with repeat counts 0 to 3 stand for CENTER held on the focused rewind
        // button; one UP ends the hold.
        for (int repeat = 0; repeat < 4; repeat++) {
            player.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, repeat));
        }
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(0, player.getPlayer().getCurrentPosition());
        assertFalse(player.findViewById(R.id.vod_player_controls_fragment).isShown());

        long before = player.getPlayer().getCurrentPosition();
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(player.findViewById(R.id.vod_fast_seek_fragment).isShown());
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player.findViewById(R.id.vod_fast_seek_fragment).isShown());
        // Two RIGHT presses and CENTER land on the position rounded down to 10 s plus 20 s: 12,345
        // ms gives 12,345 minus 2,345 plus 20,000, so 30,000 ms.
        assertEquals(before - before % 10000 + 20000, player.getPlayer().getCurrentPosition());
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        // LEFT then BACK closes fast seek without leaving the player.
        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.findViewById(R.id.vod_fast_seek_fragment).isShown());
        assertFalse(player.isFinishing());

        // MENU shows the stream info overlay with its media info, and a second MENU hides it.
        press(player, KeyEvent.KEYCODE_MENU);
        assertTrue(player.findViewById(R.id.stream_info_fragment).isShown());
        assertTrue(player.findViewById(R.id.media_info).isShown());
        press(player, KeyEvent.KEYCODE_MENU);
        assertFalse(player.findViewById(R.id.stream_info_fragment).isShown());
    }

    @Test
    public void whilePlayingThePositionGoesToTheWatcher() {
        MediaPlaybackOverlayActivity player = playEpisode();
        idle(31);
        waitUntil("the watcher", () -> !standIn.records("POST /watcher/status").isEmpty());
        standin.TvServiceStandIn.Record status = standIn.records("POST /watcher/status").get(0);
        assertEquals("103", status.params.get("media_id"));
        assertEquals("play", status.params.get("status"));
        // After 31 s the first watcher post names media 103 with status play and a position above
        // 20.
        assertTrue(status.params.get("position"), Integer.parseInt(status.params.get("position")) > 20);
    }

    @Test
    public void aDeviceMessageShowsAsOftenAsItsLimitAllows() {
        // the message store lives as long as the app, so this test takes a user no other test signs in
        signIn("limited");
        VodChannelActivity channel = VodTest.openChannel(waitForRows(Robolectric.buildActivity(TvMainActivity.class).setup().get()), 1);
        press(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity media = follow(channel, MediaObjectActivity.class);
        press(media, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaPlaybackOverlayActivity player = settled(follow(media, MediaPlaybackOverlayActivity.class));
        // The message shows on the first two plays and not the third; each turn leaves with BACK
        // and builds a new player from the same intent.
        for (int shown = 0; shown < 3; shown++) {
            TextView message = player.findViewById(R.id.message_text);
            if (shown < 2) {
                waitUntil("the message", message::isShown);
                assertEquals("Добро пожаловать! Новые каналы уже в эфире.", message.getText().toString());
            } else {
                // Two seconds of looper time give a message that would appear the chance to do so
                // before its absence is checked.
                idle(2);
                assertFalse(message.isShown());
            }
            press(player, KeyEvent.KEYCODE_BACK);
            player = settled(Robolectric.buildActivity(MediaPlaybackOverlayActivity.class, player.getIntent()).setup().get());
        }
    }
}
