/*
 * Resolves live-channel time zones from Constants.LIVE_TIMEZONES and derives local times and
 * offset differences from their getUtcOffset values. findTimeZone is the shared lookup with
 * fallbacks, so the other methods get a Timezone even for unknown names. Offsets are added to the
 * current UTC time as seconds, so the results follow the stored fixed offsets rather than zone
 * rules. commonOffset limits the user's offset by the channel's minimum allowed zone, and the two
 * offset-difference methods compare the channel zone against AppUtils.getDefaultLiveTimezone.
 */
package com.fenbevan.etvnetandroidapp.utils;

import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.Timezone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

import java.util.Iterator;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class ScheduleUtils {
    private static transient boolean[] $jacocoData;

    /**
     * Never returns null: an exact name match, else the first entry of Constants.LIVE_TIMEZONES,
     * else a new Moscow zone when that list is empty.
     */
    public static Timezone findTimeZone(String tzName) {
        boolean[] $jacocoInit = $jacocoInit();
        Timezone result = null;
        $jacocoInit[1] = true;
        Iterator<Timezone> it = Constants.LIVE_TIMEZONES.iterator();
        $jacocoInit[2] = true;
        // The loop does not stop at the first match, so with duplicate names the last matching
        // entry wins; a null tzName argument simply matches nothing.
        while (it.hasNext()) {
            Timezone candidate = it.next();
            $jacocoInit[3] = true;
            if (candidate.getTzName().equals(tzName)) {
                result = candidate;
                $jacocoInit[5] = true;
            } else {
                $jacocoInit[4] = true;
            }
            $jacocoInit[6] = true;
        }
        if (result != null) {
            $jacocoInit[7] = true;
        } else {
            $jacocoInit[8] = true;
            if (Constants.LIVE_TIMEZONES.size() > 0) {
                $jacocoInit[9] = true;
                result = Constants.LIVE_TIMEZONES.get(0);
                $jacocoInit[10] = true;
            } else {
                Object creator = Timezone.CREATOR;
                $jacocoInit[11] = true;
                result = new Timezone("Москва", "Moscow", "Europe/Moscow", Boolean.valueOf(true), 10800);
                $jacocoInit[12] = true;
            }
        }
        $jacocoInit[13] = true;
        return result;
    }

    public static LocalDateTime dateTimeForUserTz(LiveChannel liveChannel, String userTzName) {
        boolean[] $jacocoInit = $jacocoInit();
        // Because of findTimeZone's fallback, an unknown user zone name yields the first
        // configured zone, not UTC.
        Timezone userTz = findTimeZone(userTzName);
        $jacocoInit[14] = true;
        LocalDateTime dateTime = dateTimeForChannelZone(liveChannel, userTz);
        $jacocoInit[15] = true;
        return dateTime;
    }

    public static LocalDateTime dateTimeForChannel(LiveChannel liveChannel) {
        boolean[] $jacocoInit = $jacocoInit();
        Timezone channelTz = channelTimezone(liveChannel);
        $jacocoInit[16] = true;
        // Uses only the channel's zone offset and ignores the user's zone.
        LocalDateTime dateTime = getDateTimeAtOffset(channelTz.getUtcOffset());
        $jacocoInit[17] = true;
        return dateTime;
    }

    public static LocalDateTime getDateTimeAtOffset(int offsetFromUtc) {
        boolean[] $jacocoInit = $jacocoInit();
        DateTime dtUtc = new DateTime(DateTimeZone.UTC);
        $jacocoInit[18] = true;
        // The DateTime is in UTC, so the local fields are UTC wall time shifted by the offset in
        // seconds: an offset of 7200 gives the current UTC time plus two hours.
        LocalDateTime dateTime = new LocalDateTime(dtUtc.plusSeconds(offsetFromUtc));
        $jacocoInit[19] = true;
        return dateTime;
    }

    public static LocalDateTime dateTimeForChannelZone(LiveChannel liveChannel, Timezone userTz) {
        boolean[] $jacocoInit = $jacocoInit();
        int offsetFromUtc = commonOffset(liveChannel, userTz);
        $jacocoInit[20] = true;
        DateTime dtUtc = new DateTime(DateTimeZone.UTC);
        $jacocoInit[21] = true;
        // Same computation as getDateTimeAtOffset applied to commonOffset's result.
        LocalDateTime dateTime = new LocalDateTime(dtUtc.plusSeconds(offsetFromUtc));
        $jacocoInit[22] = true;
        return dateTime;
    }

    public static Timezone channelTimezone(LiveChannel liveChannel) {
        Timezone result;
        boolean[] $jacocoInit = $jacocoInit();
        String str = "Europe/Moscow";
        $jacocoInit[23] = true;
        // A channel without a minimum zone name is looked up as "Europe/Moscow", and findTimeZone
        // falls back further if that name is not in the list.
        if (liveChannel.getMinAllowedTzName() == null) {
            $jacocoInit[24] = true;
        } else {
            $jacocoInit[25] = true;
            str = liveChannel.getMinAllowedTzName();
            $jacocoInit[26] = true;
        }
        result = findTimeZone(str);
        $jacocoInit[27] = true;
        return result;
    }

    public static int commonOffset(LiveChannel liveChannel, Timezone userTz) {
        boolean[] $jacocoInit = $jacocoInit();
        int channelMinOffset = 0;
        $jacocoInit[28] = true;
        // Unlike channelTimezone, a missing minimum zone name leaves the channel offset at 0
        // instead of looking up "Europe/Moscow".
        if (liveChannel.getMinAllowedTzName() == null) {
            $jacocoInit[29] = true;
        } else {
            $jacocoInit[30] = true;
            String minAllowedTzName = liveChannel.getMinAllowedTzName();
            $jacocoInit[31] = true;
            Timezone channelTz = findTimeZone(minAllowedTzName);
            $jacocoInit[32] = true;
            channelMinOffset = channelTz.getUtcOffset();
            $jacocoInit[33] = true;
        }
        int userTzOffset = 0;
        // A null user zone counts as offset 0.
        if (userTz == null) {
            $jacocoInit[34] = true;
        } else {
            $jacocoInit[35] = true;
            userTzOffset = userTz.getUtcOffset();
            $jacocoInit[36] = true;
        }
        int offsetFromUtc;
        // A channel offset of 0 counts as no limit, so the user's offset is used; otherwise the
        // smaller offset wins. Example: channel 3600 and user 7200 give 3600; channel 3600 and
        // user -18000 give -18000.
        if (channelMinOffset == 0) {
            offsetFromUtc = userTzOffset;
            $jacocoInit[37] = true;
        } else if (userTzOffset > channelMinOffset) {
            offsetFromUtc = channelMinOffset;
            $jacocoInit[38] = true;
        } else {
            offsetFromUtc = userTzOffset;
            $jacocoInit[39] = true;
        }
        $jacocoInit[40] = true;
        return offsetFromUtc;
    }

    public static int getOffsetDiffAhead(LiveChannel liveChannel) {
        int utcOffset;
        boolean[] $jacocoInit = $jacocoInit();
        String channelTzName = "Europe/Moscow";
        if (liveChannel.getMinAllowedTzName() != null) {
            $jacocoInit[41] = true;
            channelTzName = liveChannel.getMinAllowedTzName();
            $jacocoInit[42] = true;
        } else {
            $jacocoInit[43] = true;
        }
        $jacocoInit[44] = true;
        Timezone channelTz = findTimeZone(channelTzName);
        $jacocoInit[45] = true;
        // The user zone comes from the app's default live timezone, not from a parameter.
        String userTzName = AppUtils.getDefaultLiveTimezone();
        $jacocoInit[46] = true;
        Timezone userTz = findTimeZone(userTzName);
        $jacocoInit[47] = true;
        // Result is 0 when the user is ahead of the channel, otherwise user minus channel, which
        // is zero or negative: user 3600 and channel 7200 give -3600.
        if (userTz.getUtcOffset() > channelTz.getUtcOffset()) {
            utcOffset = 0;
            $jacocoInit[48] = true;
        } else {
            utcOffset = userTz.getUtcOffset() - channelTz.getUtcOffset();
            $jacocoInit[49] = true;
        }
        $jacocoInit[50] = true;
        return utcOffset;
    }

    public static int getOffsetDiffBehind(LiveChannel liveChannel) {
        int utcOffset;
        boolean[] $jacocoInit = $jacocoInit();
        String channelTzName = "Europe/Moscow";
        if (liveChannel.getMinAllowedTzName() != null) {
            $jacocoInit[51] = true;
            channelTzName = liveChannel.getMinAllowedTzName();
            $jacocoInit[52] = true;
        } else {
            $jacocoInit[53] = true;
        }
        $jacocoInit[54] = true;
        Timezone channelTz = findTimeZone(channelTzName);
        $jacocoInit[55] = true;
        String userTzName = AppUtils.getDefaultLiveTimezone();
        $jacocoInit[56] = true;
        Timezone userTz = findTimeZone(userTzName);
        $jacocoInit[57] = true;
        // Mirror of getOffsetDiffAhead: 0 when the user is behind the channel, otherwise a
        // non-negative difference, e.g. user 7200 and channel 3600 give 3600.
        if (userTz.getUtcOffset() < channelTz.getUtcOffset()) {
            utcOffset = 0;
            $jacocoInit[58] = true;
        } else {
            utcOffset = userTz.getUtcOffset() - channelTz.getUtcOffset();
            $jacocoInit[59] = true;
        }
        $jacocoInit[60] = true;
        return utcOffset;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-2744393659920936684L, "com/fenbevan/etvnetandroidapp/utils/ScheduleUtils", 61);
            $jacocoData = probes;
        }
        return probes;
    }
}
