package com.fenbevan.etvnetandroidapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;

/**
 * Base activity for video playback. Keeps the player's window index and position and calls
 * {@link #stopPlayer()} when the activity is paused, destroyed or left by the user.
 */
public class PlaybackOverlayActivity extends BaseFragmentActivity {

    private static final String TAG = PlaybackOverlayActivity.class.getSimpleName();

    /**
     * Static, so the count is shared by every instance of this class and its subclasses, and it
     * survives from one activity to the next.
     */
    protected static int retryCount = 0;
    protected com.google.android.exoplayer2.SimpleExoPlayer player;
    protected boolean isPaused;
    protected int windowIndex;
    protected long contentPosition;
    private Handler handler = new Handler();

    // Walks the error's cause chain looking for a behind-live-window exception.
    protected static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Only a source error has its cause chain searched for a BehindLiveWindowException; any
        // other type returns false at once.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
    protected boolean playbackStarted = false;
    protected void resetPosition() {
        // No saved window and no saved position.
        windowIndex = -1;
        // This value is Long.MIN_VALUE + 1. savePlayerState writes the same sentinel, so the two
        // places must change together.
        contentPosition = C.TIME_UNSET;
    }

    protected void savePlayerState() {
        // With no player, the last saved window and position are left as they were.
        if (player == null) {
            return;
        }
        windowIndex = player.getCurrentWindowIndex();
        // A negative position is stored as 0. When isCurrentWindowSeekable() is false, the no-position sentinel is
        // stored instead.
        contentPosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
    }

    protected void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayer runs from onPause, onDestroy and onUserLeaveHint, so overrides must cope with
        // being called more than once.
        stopPlayer();
        // Drops every pending callback and message on this handler so that none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);

    }

    // Hook for subclasses; does nothing here.
    protected void stopPlayer() {
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayer();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d(TAG, "onUserLeaveHint: exiting");
        stopPlayer();

        finish();

    }

    protected boolean isNetworkConnected() {

        boolean result = false;

        // A missing service, no active network, or any exception all give false.
        try {

            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getActiveNetworkInfo() != null) {
                result = cm.getActiveNetworkInfo().isConnected();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }
}
