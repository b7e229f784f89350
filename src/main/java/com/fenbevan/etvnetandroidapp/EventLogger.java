/*
 * Subclasses the library's event logger only to build its log tag from the player's hash code, so
 * output from each player carries its own tag; the track selector passes straight through.
 */
package com.fenbevan.etvnetandroidapp;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Logs the player's events and its analytics (formats, bandwidth, dropped frames) for one player.
 */
class EventLogger extends com.google.android.exoplayer2.util.EventLogger implements Player.EventListener {

    EventLogger(MappingTrackSelector trackSelector, SimpleExoPlayer player) {
        super(trackSelector, "EventLogger " + player.hashCode());
    }
}
