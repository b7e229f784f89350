package com.fenbevan.etvnetandroidapp;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem2;
import com.fenbevan.etvnetandroidapp.schedule.Refreshable;

import h.a.a.n;

import java.util.List;

/**
 * Caches a fetched schedule, then refreshes the consumer so it reads the cache. The key matches
 * getSchedule in the activity. On error the consumer is never refreshed.
 */
class ScheduleCallback extends ApiCallback {

    final n date;
    final long channelId;
    final Refreshable consumer;

    ScheduleCallback(
            final LiveCategoryActivity parent,
            final n date,
            final long channelId,
            final Refreshable consumer
    ) {
        this.date = date;
        this.channelId = channelId;
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(Object o) {
        storeSchedule((List<LiveScheduleItem2>) o);
    }

    public void storeSchedule(List<LiveScheduleItem2> o) {
        final String key = ApiCache.liveScheduleKey(date, channelId);
        ApiCache.put(key, o);
        Log.d(LiveCategoryActivity.TAG, "getOrRequestSchedule: ppp requesting data received" + String.valueOf(date));
        consumer.refresh();
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i(LiveCategoryActivity.TAG, ">>> onFailure2");
        throwable.printStackTrace();
    }
}
