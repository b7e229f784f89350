package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel2;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem2;

import h.a.a.n;
import h.a.a.o;

import java.util.List;

/**
 * Caches a fetched day schedule for one channel and shows it in the activity.
 */
class ScheduleCallback extends ApiCallback<List<LiveScheduleItem2>> {
    final LivePlaybackOverlayActivity activity;
    final n date;
    final LiveChannel2 channel;
    final String day;
    final o now;

    ScheduleCallback(LivePlaybackOverlayActivity activity, n date, LiveChannel2 channel, String day, o now) {
        this.activity = activity;
        this.date = date;
        this.channel = channel;
        this.day = day;
        this.now = now;
    }

    @Override
    public void onSuccess(List<LiveScheduleItem2> response) {
        applySchedule(response);
    }

    public void applySchedule(List<LiveScheduleItem2> schedule) {
        // A null response is dropped: nothing is cached or shown. An empty list is still cached
        // and shown.
        if(schedule == null) return;

        // The key is built from date and channel id, the same way the channel list callback builds
        // it, so either fetch fills the same cache entry.
        activity.cacheSchedule(ApiCache.liveScheduleKey(date, channel.getChannelId()), schedule);
        activity.showSchedule(channel, day, date, now, schedule);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
