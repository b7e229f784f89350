/*
 * Robolectric tests that drive the app's video-on-demand screens from the main screen with D-pad
 * and menu key presses, the way a remote control would. Each test follows the activity the press
 * started and waits for the MediaListView rows it reads to report isReady, because those rows fill
 * in later. It then checks the row captions, the names on the cards shown, the requests that were
 * recorded, or the intent that was started. The helpers press, follow, waitUntil, caption,
 * startMainScreen, stepDown and installVideoApp are inherited.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.views.MediaListView;

import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VodTest extends StandInTest {

    /** The names on the shown cards of a media row. */
    static List<String> names(View row) {
        List<String> names = new ArrayList<>();
        collect(row, names);
        return names;
    }

    /**
     * Walks the view tree depth first, so names come out in child order. An item_name view counts
     * only when it, its parent and all its ancestors are visible. The walk does not look inside a
     * matched view, and a hidden card adds nothing.
     */
    private static void collect(View view, List<String> names) {
        if (view.getId() == R.id.item_name && view.getParent() != null && ((View) view.getParent()).getVisibility() == View.VISIBLE
                && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** Opens the n-th VOD channel of the main screen. */
    static VodChannelActivity openChannel(TvMainActivity main, int n) {
        // The first DOWN moves focus onto the channel row, and the loop then presses RIGHT n - 1
        // times, so n = 1 opens the first channel without moving right. The channel is returned
        // only once both of its first rows are ready, so callers can read them straight away.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 1; i < n; i++) {
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        VodChannelActivity channel = follow(main, VodChannelActivity.class);
        LinearLayout rows = channel.findViewById(R.id.linear_layout);
        waitUntil("the channel rows", () -> ((MediaListView) rows.getChildAt(0)).isReady() && ((MediaListView) rows.getChildAt(1)).isReady());
        return channel;
    }

    static MediaListView row(android.app.Activity activity, int index) {
        // Casts the child at that index to MediaListView, so an index that points at any other
        // kind of view throws a ClassCastException.
        return (MediaListView) ((LinearLayout) activity.findViewById(R.id.linear_layout)).getChildAt(index);
    }

    @Test
    public void aVodChannelListsNewArrivalsAndTheArchive() {
        VodChannelActivity channel = openChannel(startMainScreen("viewer"), 1);
        // The bracket holds the focused position and the row's item count, here item 1 of 2.
        assertEquals("Новые поступления   [1 из 2]", caption(row(channel, 0)));
        assertEquals(Arrays.asList("Улицы города", "Океан"), names(row(channel, 0)));
        assertEquals(Arrays.asList("Улицы города", "Океан", "Горы Кавказа"), names(row(channel, 1)));
    }

    /** Opens the n-th category card of the main screen (the search card comes first). */
    static VodCategoryActivity openCategory(int n) {
        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        for (int i = 0; i < n; i++) {
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        return follow(main, VodCategoryActivity.class);
    }

    @Test
    public void aCategoryShowsARowForEachSubcategory() {
        VodCategoryActivity category = openCategory(1);
        waitUntil("the rows", () -> row(category, 0).isReady() && row(category, 1).isReady());
        assertEquals("Детективы   [1 из 2]", caption(row(category, 0)));
        assertEquals(Arrays.asList("Улицы города", "Тайна старого дома"), names(row(category, 0)));
        assertEquals(Arrays.asList("Летний вечер", "Последний поезд"), names(row(category, 1)));
    }

    @Test
    public void aSeriesListsItsEpisodesAndAnEpisodePlays() {
        VodChannelActivity channel = openChannel(startMainScreen("viewer"), 1);
        // Focus starts on the first card of the first row, so CENTER opens that series.
        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity series = follow(channel, MediaObjectActivity.class);
        MediaListView episodes = (MediaListView) ((ViewGroup) series.findViewById(R.id.children_layout)).getChildAt(0);
        waitUntil("the episodes", episodes::isReady);
        assertEquals(Arrays.asList("Серия 1", "Серия 2", "Серия 3"), names(episodes));
        // The play button stays hidden until an episode has been chosen.
        assertEquals(View.INVISIBLE, series.findViewById(R.id.play_button).getVisibility());

        // RIGHT moves to the next episode and CENTER chooses it, which moves focus to the play
        // button. A second CENTER starts the player, and the player's Media extra carries the
        // chosen episode.
        press(series, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(series, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(series.findViewById(R.id.play_button).hasFocus());
        press(series, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaPlaybackOverlayActivity player = follow(series, MediaPlaybackOverlayActivity.class);
        assertEquals(103L, (long) ((MediaItem) player.getIntent().getExtras().get("Media")).getId());
    }

    @Test
    public void menuBookmarksAMediaThatTheMainScreenThenLists() {
        VodChannelActivity channel = openChannel(startMainScreen("viewer"), 1);
        // RIGHT moves focus to the second card of the first row, which is the media that later
        // shows up in the bookmarks.
        press(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        // added, removed and added again
        TextView hint = row(channel, 0).findViewById(R.id.context_view);
        String[] hints = {channel.getString(R.string.bookmark_btn_help), channel.getString(R.string.unbookmark_btn_help)};
        for (int sent = 1; sent <= 3; sent++) {
            press(channel, KeyEvent.KEYCODE_MENU);
            // Each MENU press toggles the bookmark, so the hint offers the opposite action: sent =
            // 1 gives hints[1] (remove), sent = 2 gives hints[0] (add), and sent = 3 gives
            // hints[1] again. That makes two POSTs and one DELETE.
            String expected = hints[sent % 2];
            waitUntil("the bookmark hint", () -> hint.getText().toString().equals(expected));
        }
        assertEquals(2, standIn.records("POST /api/v4.0/video/bookmarks/107.json").size());
        assertEquals(1, standIn.records("DELETE /api/v4.0/video/bookmarks/107.json").size());

        TvMainActivity main = startMainScreen("viewer");
        // Child 9 of the fresh main screen is the bookmarks row. It is taken before scrolling, and
        // focus is moved down at most 9 times until that row is visible.
        MediaListView bookmarks = row(main, 9);
        for (int i = 0; i < 9 && bookmarks.getVisibility() != View.VISIBLE; i++) {
            stepDown(main);
        }
        // Only the first 8 characters of the trimmed caption are compared, so the counter that
        // follows the title does not matter.
        assertEquals("Закладки", caption(bookmarks).trim().substring(0, 8));
        assertEquals(Arrays.asList("Океан"), names(bookmarks));
    }

    @Test
    public void anExternalPlayerGetsTheStreamUnlessItsProviderIsInternalOnly() {
        // Turning off the internal player makes a playing media go out as an ACTION_VIEW intent to
        // an installed video app.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_internal_player", false).commit();
        installVideoApp();
        VodChannelActivity channel = openChannel(startMainScreen("viewer"), 1);
        press(channel, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(channel, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity media = follow(channel, MediaObjectActivity.class);
        press(media, KeyEvent.KEYCODE_DPAD_CENTER);
        // peekNextStartedActivity waits without removing the intent, and getNextStartedActivity
        // then takes it off the queue.
        waitUntil("the video app", () -> shadowOf(media).peekNextStartedActivity() != null);
        Intent started = shadowOf(media).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getDataString(), started.getDataString().startsWith(standIn.baseUrl() + "stream/vod/107/"));

        // The second channel's media may only play in the internal player, so CENTER shows a
        // warning toast and starts nothing. getNextStartedActivity answers null in that case.
        VodChannelActivity cinema = openChannel(startMainScreen("viewer"), 2);
        press(cinema, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity film = follow(cinema, MediaObjectActivity.class);
        press(film, KeyEvent.KEYCODE_DPAD_CENTER);
        waitUntil("the warning", () -> ShadowToast.getLatestToast() != null);
        assertEquals(film.getString(R.string.warning_stream_only_for_internal_player), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(film).getNextStartedActivity());
    }

    @Test
    public void aLongSeriesLoadsItsEpisodesPageByPage() {
        VodCategoryActivity category = openCategory(2);
        waitUntil("the row", () -> row(category, 0).isReady());
        // Two RIGHT presses move from the first card to the third, which is the long series.
        press(category, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(category, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(category, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaObjectActivity series = follow(category, MediaObjectActivity.class);
        MediaListView episodes = (MediaListView) ((ViewGroup) series.findViewById(R.id.children_layout)).getChildAt(0);
        waitUntil("the episodes", episodes::isReady);
        assertEquals("Серии   [1 из 60]", caption(episodes));
        // The second recorded children request asks for page 2. Episode 60 lies beyond the first
        // page, and the row fetches it so it can be shown before episode 1.
        assertEquals("2", standIn.records("GET /api/v4.0/video/media/110/children.json").get(1).params.get("page"));
        assertEquals(Arrays.asList("Серия 60", "Серия 1", "Серия 2", "Серия 3", "Серия 4", "Серия 5", "Серия 6"), names(episodes));
        // LEFT from the first episode wraps to the last, so the counter reads 60 of 60 and the
        // card left of it, episode 59, is the first one shown.
        press(series, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("Серии   [60 из 60]", caption(episodes));
        assertEquals("Серия 59", names(episodes).get(0));
    }
}
