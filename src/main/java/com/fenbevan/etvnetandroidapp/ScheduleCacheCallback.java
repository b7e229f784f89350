/*
 * Receives one day's live schedule for one channel and passes it on: onSuccess goes through
 * cacheAndNotify, which stores the list in the activity under the key ApiCache.liveScheduleKey
 * builds from the date and channel id, then calls the consumer's refresh. The activity, date,
 * channel and consumer are fixed at construction, so each fetch needs its own instance.
 */
package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * Stores one channel's fetched day schedule in the activity cache, then tells the consumer to
 * refresh so it reads the cached list.
 */
class ScheduleCacheCallback extends ApiCallback<List<LiveScheduleItem>> {
    final LivePlaybackOverlayActivity activity;
    final LocalDate date;
    final long channelId;
    final Refreshable consumer;

    /**
     * @param date ответ будет помещен в кеш по этой дате
     */
    ScheduleCacheCallback(LivePlaybackOverlayActivity activity, LocalDate date, long channelId, Refreshable consumer) {
        this.activity = activity;
        this.date = date;
        this.channelId = channelId;
        this.consumer = consumer;
    }

    @Override
    public void onSuccess(List<LiveScheduleItem> response) {
        cacheAndNotify(response);
    }

    /**
     * Public, so a list already at hand can take the same store-then-refresh path without going
     * through onSuccess.
     */
    public void cacheAndNotify(List<LiveScheduleItem> item) {
        // The cache is written before the consumer is notified, so the entry exists when the
        // refresh runs. A null list is cached as is, and errors only log without refreshing.
        activity.cacheSchedule(ApiCache.liveScheduleKey(date, channelId), item);
        consumer.refresh();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
