/*
 * Offers two lookups by day and channel id: one returns what is cached, the other returns nothing
 * and reports arrival through Refreshable.refresh.
 */
package com.fenbevan.etvnetandroidapp.interfaces;

import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;

import org.joda.time.LocalDate;

import java.util.List;

/**
 * Host of a CurrentLiveShowsView: serves a channel's day schedule from the cache, or fetches it and
 * refreshes the consumer when it arrives.
 */
public interface ScheduleProvider {
    List<LiveScheduleItem> getSchedule(LocalDate day, long channelId);

    void getOrRequestSchedule(Refreshable consumer, LocalDate day, long channelId);
}
