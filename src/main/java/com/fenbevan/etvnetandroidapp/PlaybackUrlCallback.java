/*
 * Handles the reply to a playback-URL request for the overlay activity. On success it stores the
 * URL on the owner, notifies the owner, resets the retry counter, clears the loading state and
 * starts playback. On failure it shows a toast chosen by error type and closes the activity. The
 * isOtherServer flag is fixed at construction and only adds the other-server notice on the
 * buffering indicator before playback begins.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class PlaybackUrlCallback extends ApiCallback {
    private static transient boolean[] $jacocoData;
    final MediaPlaybackOverlayActivity owner;
    /**
     * True when this request asked for a different server. It is read only in playUrl.
     */
    final boolean isOtherServer;
    final Context context;

    PlaybackUrlCallback(MediaPlaybackOverlayActivity mediaPlaybackOverlayActivity, boolean isOtherServer, Context context2) {
        boolean[] zArr = $jacocoInit();
        this.owner = mediaPlaybackOverlayActivity;
        this.isOtherServer = isOtherServer;
        this.context = context2;
        zArr[0] = true;
    }

    @Override // com.fenbevan.etvnetandroidapp.api.ApiCallback
    public void onSuccess(Object obj) {
        boolean[] zArr = $jacocoInit();
        // The API must deliver a String here; any other type throws ClassCastException before the
        // owner is changed.
        playUrl((String) obj);
        zArr[21] = true;
    }

    public void playUrl(String rawPlaybackUrl) {
        boolean[] zArr = $jacocoInit();
        this.owner.setPlaybackUrl(rawPlaybackUrl);
        zArr[1] = true;
        this.owner.onPlaybackUrlReceived(rawPlaybackUrl);
        zArr[2] = true;
        // A successful URL resets the retry count to 0 through a static setter, so later failures
        // start counting from zero again.
        MediaPlaybackOverlayActivity.setRetryCount(0);
        zArr[3] = true;
        // Loading is switched off first. When isOtherServer is set, the buffering indicator then
        // shows its own notice and starts its loading animation.
        this.owner.setLoading(false);
        if (!this.isOtherServer) {
            zArr[4] = true;
        } else {
            zArr[5] = true;
            this.owner.bufferingIndicator.showOtherServerRequested();
            zArr[6] = true;
            this.owner.bufferingIndicator.startLoading();
            zArr[7] = true;
        }
        MediaPlaybackOverlayActivity mediaPlaybackOverlayActivity = this.owner;
        // Playback reads the URL back through getPlaybackUrl. That is the value stored by
        // setPlaybackUrl above, unless onPlaybackUrlReceived changed it in between.
        mediaPlaybackOverlayActivity.startPlayback(mediaPlaybackOverlayActivity.getPlaybackUrl());
        zArr[8] = true;
    }

    @Override // com.fenbevan.etvnetandroidapp.api.ApiCallback
    public void onError(Throwable e) {
        boolean[] zArr = $jacocoInit();
        // All four branches finish the activity and differ only in the message. AuthFailureError gets the
        // 403 text, NoConnectionError and TimeoutError get the no-connection text, and anything else gets the 400 text.
        e.printStackTrace();
        if (e instanceof AuthFailureError) {
            zArr[9] = true;
            AppUtils.showToastResource(this.context, R.string.playback_error_403);
            zArr[10] = true;
            this.owner.finish();
            zArr[11] = true;
        } else if (e instanceof NoConnectionError) {
            zArr[12] = true;
            AppUtils.showToastResource(this.context, R.string.request_error_no_connection);
            zArr[13] = true;
            this.owner.finish();
            zArr[14] = true;
        } else if (e instanceof TimeoutError) {
            zArr[15] = true;
            AppUtils.showToastResource(this.context, R.string.request_error_no_connection);
            zArr[16] = true;
            this.owner.finish();
            zArr[17] = true;
        } else {
            AppUtils.showToastResource(this.context, R.string.playback_error_400);
            zArr[18] = true;
            this.owner.finish();
            zArr[19] = true;
        }
        zArr[20] = true;
    }

    /**
     * Fetches the probe array once and caches it, so all methods share one array.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(-3222297919451457676L, "com/fenbevan/etvnetandroidapp/MediaPlaybackOverlayActivity$1", 22);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
