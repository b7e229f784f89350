/*
 * Timer task that asks the activity on each tick to post a clock update to its handler.
 */
package com.fenbevan.etvnetandroidapp;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

    final LiveCategoryActivity activity;

    RefreshTask(LiveCategoryActivity parent) {
        this.activity = parent;
    }

    @Override
    public void run() {
        activity.scheduleClockUpdate();
    }
}
