/*
 * Runs on a Timer thread and, unless a seek hold is in progress (static seekPressCount nonzero),
 * posts the owner's updateRunnable to its updateHandler.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final VodPlayerControlsFragment owner;

    ProgressTimerTask(VodPlayerControlsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (VodPlayerControlsFragment.seekPressCount != 0) {
            // do not run updates during seeking
            return;
        }

        owner.updateHandler.post(owner.updateRunnable);
    }
}
