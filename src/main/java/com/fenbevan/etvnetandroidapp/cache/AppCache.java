/*
 * Holds one process-wide map from a Long id to a Long value, reached through a lazily built
 * singleton; every read and write synchronizes on that single instance.
 */
package com.fenbevan.etvnetandroidapp.cache;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppCache {
    private final Map<Long, Long> watchStatuses;

    private static AppCache instance;
    private static String tag = AppCache.class.getSimpleName();

    private AppCache() {
        watchStatuses = new HashMap<>();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized AppCache getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new AppCache();

        return instance;
    }

    public synchronized Long getWatchStatus(Long id) {
        // Returns null for an id that was never set.
        return watchStatuses.get(id);
    }

    public synchronized void setWatchStatus(Long id, Long milis) {
        Log.d(tag, "setWatchStatus: uuu " + id + " " + milis);
        watchStatuses.put(id, milis);
    }
}
