/*
 * Takes the reply to the request for the item after the current one and passes it to the playback
 * overlay. On success it stores both the next URL and the next media object on the owner, so the
 * activity holds them for later use. On failure it picks a toast by error type and, for an
 * authorization failure, also closes the screen.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.NextUrlResponse;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Handles the reply to the next-item request. Unlike PlaybackUrlCallback, only an AuthFailureError
 * finishes the activity. Other errors leave the current screen running.
 */
class NextUrlCallback extends ApiCallback {
    private static transient boolean[] $jacocoData;
    final MediaPlaybackOverlayActivity owner;
    final Context context;

    NextUrlCallback(MediaPlaybackOverlayActivity mediaPlaybackOverlayActivity, Context context2) {
        boolean[] zArr = $jacocoInit();
        this.owner = mediaPlaybackOverlayActivity;
        this.context = context2;
        zArr[0] = true;
    }

    @Override // com.fenbevan.etvnetandroidapp.api.ApiCallback
    public void onSuccess(Object obj) {
        boolean[] zArr = $jacocoInit();
        // The cast assumes the API delivers a NextUrlResponse. Any other object throws
        // ClassCastException before the owner is touched.
        handleResponse((NextUrlResponse) obj);
        zArr[13] = true;
    }

    public void handleResponse(NextUrlResponse nextUrlResponse) {
        boolean[] zArr = $jacocoInit();
        // nextUrlResponse must be non-null, because its url and media fields are read directly.
        // The URL is stored before the media and the log line runs after both.
        this.owner.setNextUrl(nextUrlResponse.url);
        zArr[1] = true;
        this.owner.setNextMedia(nextUrlResponse.media);
        zArr[2] = true;
        Log.i(MediaPlaybackOverlayActivity.TAG, ">>> onSuccess, next url received: " + this.owner.getPlaybackUrl());
        zArr[3] = true;
    }

    @Override // com.fenbevan.etvnetandroidapp.api.ApiCallback
    public void onError(Throwable e) {
        boolean[] zArr = $jacocoInit();
        // NoConnectionError and TimeoutError show the no-connection message. Any other error is only printed, with
        // no message shown.
        e.printStackTrace();
        if (e instanceof AuthFailureError) {
            zArr[4] = true;
            // The toast is queued before finish(), so the message still appears while the screen
            // closes.
            AppUtils.showToastResource(this.context, R.string.playback_error_403);
            zArr[5] = true;
            this.owner.finish();
            zArr[6] = true;
        } else if (e instanceof NoConnectionError) {
            zArr[7] = true;
            AppUtils.showToastResource(this.context, R.string.request_error_no_connection);
            zArr[8] = true;
        } else if (e instanceof TimeoutError) {
            zArr[10] = true;
            AppUtils.showToastResource(this.context, R.string.request_error_no_connection);
            zArr[11] = true;
        } else {
            zArr[9] = true;
        }
        zArr[12] = true;
    }

    /**
     * Loads the JaCoCo probe array on first call and reuses the cached one afterwards.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(-7904509058404860492L, "com/fenbevan/etvnetandroidapp/MediaPlaybackOverlayActivity$5", 14);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
