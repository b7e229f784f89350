/*
 * Contract for a lazily loaded list: state checks, a load timestamp, and reset or reload commands.
 */
package com.fenbevan.etvnetandroidapp.cache;

import org.joda.time.LocalDateTime;

/**
 * A row filled from ApiCache that the main screen reloads once it is older than its interval.
 */
public interface CachedList {
    LocalDateTime getLastLoadedDt();

    boolean isReady();

    boolean isLoading();

    void reset();

    void reload();
}
