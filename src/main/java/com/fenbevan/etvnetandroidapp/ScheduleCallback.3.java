package com.fenbevan.etvnetandroidapp;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem2;
import com.fenbevan.etvnetandroidapp.schedule.Refreshable;

import h.a.a.n;

import java.util.List;

/**
 * Stores one day's schedule for one channel under the same key that getCachedSchedule reads.
 */
class ScheduleCallback extends ApiCallback {

    final long channelId;
    final Refreshable consumer;
    final n day;

    ScheduleCallback(MainActivity mainActivity, n day, long channelId, Refreshable consumer) {
        this.day = day;
        this.channelId = channelId;
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(Object o) {
        onScheduleLoaded((List<LiveScheduleItem2>) o);
    }

    /**
     * The cache is written before refresh, so a consumer that reads the cache while refreshing
     * finds the new data.
     */
    public void onScheduleLoaded(List<LiveScheduleItem2> item) {
        String key = ApiCache.liveScheduleKey(day, channelId);
        ApiCache.put(key, item);

        Log.d(MainActivity.TAG, "getOrRequestSchedule: ppp requesting data received" + day);
        consumer.refresh();
    }

    @Override
    public void onError(Throwable throwable) {
        Log.i(MainActivity.TAG, ">>> onFailure2");
        throwable.printStackTrace();
    }
}
