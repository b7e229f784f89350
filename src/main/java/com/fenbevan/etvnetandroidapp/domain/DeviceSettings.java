/*
 * Carries the settings answer for a device: selectable time zones, live and VOD stream qualities,
 * a default choice for each as a string, and the watcher. Every field is final and set in one
 * constructor, so an instance never changes which objects it points to.
 */
package com.fenbevan.etvnetandroidapp.domain;

import java.util.List;

/**
 * The device settings bundle: time zones, live and VOD qualities, their defaults and the watcher.
 */
public class DeviceSettings {
    /**
     * The lists are the very objects passed in, not copies, so a caller that later changes a list
     * also changes what the getters return.
     */
    private final List<Timezone> timezones;
    private final List<LiveStreamingQuality> liveStreamingQualities;
    private final List<VodStreamingQuality> vodStreamingQualities;
    /**
     * Defaults are plain strings; nothing here checks that they match an entry of the lists.
     */
    private final String defaultLiveQuality;
    private final String defaultVodQuality;
    private final String defaultTimezone;
    private final Watcher watcher;

    public DeviceSettings(List<Timezone> timezones, List<LiveStreamingQuality> liveStreamingQualities,
                          List<VodStreamingQuality> vodStreamingQualities, String defaultLiveQuality,
                          String defaultVodQuality, String defaultTimezone, Watcher watcher) {
        this.timezones = timezones;
        this.liveStreamingQualities = liveStreamingQualities;
        this.vodStreamingQualities = vodStreamingQualities;
        this.defaultLiveQuality = defaultLiveQuality;
        this.defaultVodQuality = defaultVodQuality;
        this.defaultTimezone = defaultTimezone;
        this.watcher = watcher;
    }

    public List<Timezone> getTimezones() {
        return timezones;
    }

    public List<LiveStreamingQuality> getLiveStreamingQualities() {
        return liveStreamingQualities;
    }

    public List<VodStreamingQuality> getVodStreamingQualities() {
        return vodStreamingQualities;
    }

    public String getDefaultLiveQuality() {
        return defaultLiveQuality;
    }

    public String getDefaultVodQuality() {
        return defaultVodQuality;
    }

    public String getDefaultTimezone() {
        return defaultTimezone;
    }

    public Watcher getWatcher() {
        return watcher;
    }
}
