/*
 * Handles the stream URL request made by MediaObjectActivity, writing the URL and its provider id
 * back to the activity and then either launching an external player or showing a warning when the
 * provider needs the internal player.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Activity;

import com.android.volley.AuthFailureError;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

class PlaybackCallback extends ApiCallback {

    PlaybackCallback(MediaObjectActivity owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    final MediaObjectActivity owner;
    final Activity activity;
    @Override
    public void onSuccess(Object result) {
        onUrlResolved((String)result);
    }

    public void onUrlResolved(String url){
        owner.streamUrl = url;
        owner.parseProviderIdFromUrl(owner.streamUrl);
        if (owner.providerId > 1) { // disallow use of external player
            AppUtils.showToastResource(owner, R.string.warning_stream_only_for_internal_player);
        }
        else {
            owner.launchExternalPlayer(owner.streamUrl);
        }
    }
    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        // Only an auth failure shows a message and closes the screen; any other error is just
        // printed.
        if (t instanceof AuthFailureError){
            AppUtils.showToastResource(activity, R.string.playback_error_403);
            owner.finish();
        }
    }

}
