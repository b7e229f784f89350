/*
 * Calls the static helpers directly, without screens, under Robolectric so that code needing the
 * application has one.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;
import com.fenbevan.etvnetandroidapp.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the screens rest on: versions, plural words, channel order, time-zone caps, the answer cache. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void versionsCompareByNumberAndLength() {
        // Parts compare as numbers, so 9 is less than 10. A version that is a prefix of another is
        // the lesser one, and 02 equals 2.
        assertTrue(VersionUtils.isVersionLessThan("1.9", "1.10"));
        assertTrue(VersionUtils.isVersionLessThan("1.2", "1.2.1"));
        assertEquals(0, VersionUtils.compareVersions("1.02", "1.2"));
        assertFalse(VersionUtils.isVersionLessThan("2.0", "1.99"));
    }

    @Test
    public void minutesTakeTheirRussianPluralForm() {
        // The word follows the last digits. A number ending in 1 takes минута, except those ending
        // in 11. A number ending in 2 to 4 takes минуты, except those ending in 12 to 14. The rest
        // take минут, so 111 takes минут and 121 takes минута.
        assertEquals("1 минута", AppUtils.formatMinutes(1));
        assertEquals("52 минуты", AppUtils.formatMinutes(52));
        assertEquals("12 минут", AppUtils.formatMinutes(12));
        assertEquals("111 минут", AppUtils.formatMinutes(111));
        assertEquals("121 минута", AppUtils.formatMinutes(121));
    }

    private static LiveChannel channel(long id, String name) {
        LiveChannel channel = new LiveChannel();
        channel.setChannelId(id);
        channel.setName(name);
        return channel;
    }

    @Test
    public void theSavedChannelOrderKeepsOnlyLiveChannelsAndAppendsNewOnes() {
        List<LiveChannel> api = Arrays.asList(channel(1, "A"), channel(2, "B"), channel(3, "C"));
        // With nothing saved, the merge returns the API list in its own order.
        assertEquals(api, AppUtils.mergeChannels(api, RuntimeEnvironment.getApplication()));

        AppUtils.saveLiveChannels(Arrays.asList(channel(2, "B"), channel(1, "A"), channel(9, "X")), RuntimeEnvironment.getApplication());
        List<String> names = new ArrayList<>();
        for (LiveChannel c : AppUtils.mergeChannels(api, RuntimeEnvironment.getApplication())) {
            names.add(c.getName());
        }
        // Saved order B, A, X against API order A, B, C: B and A keep the saved order, X is
        // dropped because the API no longer lists it, and C is appended.
        assertEquals(Arrays.asList("B", "A", "C"), names);
    }

    @Test
    public void aChannelsTimeZoneCapsHowFarAheadTheUserWatches() {
        Timezone moscow = new Timezone("Москва", "Moscow", "Europe/Moscow", true, 10800);
        Timezone kaliningrad = new Timezone("Калининград", "Kaliningrad", "Europe/Kaliningrad", true, 7200);
        Timezone omsk = new Timezone("Омск", "Omsk", "Asia/Omsk", true, 21600);
        Constants.LIVE_TIMEZONES.clear();
        Constants.LIVE_TIMEZONES.addAll(Arrays.asList(moscow, kaliningrad, omsk));
        LiveChannel capped = channel(1, "A");
        capped.setMinAllowedTzName("Europe/Moscow");
        // Offsets are seconds east of UTC. The capped channel limits Omsk, six hours, to Moscow's
        // three. Kaliningrad, at two hours, is under the cap and kept. An uncapped channel keeps
        // the user's zone.
        assertEquals(10800, ScheduleUtils.commonOffset(capped, omsk));
        assertEquals(7200, ScheduleUtils.commonOffset(capped, kaliningrad));
        assertEquals(21600, ScheduleUtils.commonOffset(channel(2, "B"), omsk));
        // LIVE_TIMEZONES is static, so it is emptied again to keep these zones out of other tests.
        Constants.LIVE_TIMEZONES.clear();
    }

    @Test
    public void clearingByPrefixKeepsTheOtherAnswers() {
        ApiCache.put("vod_bookmarks_1_50", "bookmarks");
        ApiCache.put("vod_history_1_50", "history");
        // Only keys starting with vod_bookmarks are removed; the history entry must survive in the
        // same static cache.
        ApiCache.clearBookmarksCache();
        assertNull(ApiCache.get("vod_bookmarks_1_50"));
        assertEquals("history", ApiCache.get("vod_history_1_50"));
    }
}
