/*
 * Two constructors choose the success path: the ScheduleProvider one leaves activity null, so
 * results go to storeSchedule, while the LivePlaybackOverlayActivity one sets activity, so results
 * go to applySchedule. Both paths build the cache key from the date and the channel id.
 */
package com.fenbevan.etvnetandroidapp;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.interfaces.ScheduleProvider;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.List;

/**
 * Caches a fetched schedule, then refreshes the consumer so it reads the cache. The key matches
 * getSchedule in the activity. On error the consumer is never refreshed.
 * For the live player it caches the day schedule and shows it in the activity instead.
 */
class ScheduleCallback extends ApiCallback {

    final LocalDate date;
    final long channelId;
    final Refreshable consumer;
    final String tag;
    /**
     * Set only by the playback constructor; when it is non-null, onSuccess picks applySchedule.
     */
    LivePlaybackOverlayActivity activity;
    LiveChannel channel;
    String day;
    LocalDateTime now;

    ScheduleCallback(
            final ScheduleProvider parent,
            final LocalDate date,
            final long channelId,
            final Refreshable consumer
    ) {
        this.date = date;
        this.channelId = channelId;
        this.consumer = consumer;
        this.tag = parent.getClass().getSimpleName();
    }

    ScheduleCallback(LivePlaybackOverlayActivity activity, LocalDate date, LiveChannel channel, String day, LocalDateTime now) {
        this.date = date;
        this.channelId = channel.getChannelId();
        // There is no consumer in this mode, so storeSchedule, which refreshes it, must not run;
        // onSuccess avoids it because activity is set.
        this.consumer = null;
        this.tag = activity.getClass().getSimpleName();
        this.activity = activity;
        this.channel = channel;
        this.day = day;
        this.now = now;
    }

    @Override
    public void onSuccess(Object o) {
        if (activity != null) {
            applySchedule((List<LiveScheduleItem>) o);
        } else {
            storeSchedule((List<LiveScheduleItem>) o);
        }
    }

    public void storeSchedule(List<LiveScheduleItem> o) {
        final String key = ApiCache.liveScheduleKey(date, channelId);
        ApiCache.put(key, o);
        Log.d(tag, "getOrRequestSchedule: ppp requesting data received" + String.valueOf(date));
        // The refresh comes after the put, so the consumer's next getSchedule call finds the list.
        consumer.refresh();
    }

    public void applySchedule(List<LiveScheduleItem> schedule) {
        // A null result is ignored, so nothing is cached or shown.
        if(schedule == null) return;

        // Uses the same date and channel id key as getSchedule in LiveCategoryActivity.
        activity.cacheSchedule(ApiCache.liveScheduleKey(date, channel.getChannelId()), schedule);
        activity.showScheduleForChannel(channel, day, date, now, schedule);
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i(tag, ">>> onError");
        throwable.printStackTrace();
    }
}
