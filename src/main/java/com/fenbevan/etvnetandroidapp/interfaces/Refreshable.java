/*
 * One no-argument callback, passed to ScheduleProvider.getOrRequestSchedule as its consumer.
 */
package com.fenbevan.etvnetandroidapp.interfaces;

/**
 * A view or screen that redraws itself from cached data once that data has arrived.
 */
public interface Refreshable {
    void refresh();
}
