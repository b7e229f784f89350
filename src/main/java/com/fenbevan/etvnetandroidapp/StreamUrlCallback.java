/*
 * Handles the result of a stream-URL request for the live overlay activity. On success it hands
 * the URL to the activity, with the offset parameter optionally rewritten, and has the activity
 * parse it and start playing it. Along the way it writes several activity fields and a static
 * retry counter directly. On failure it shows a toast, using the server's JSON message when one
 * can be read, and closes the activity.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.joda.time.DateTime;

import org.json.JSONObject;

class StreamUrlCallback extends ApiCallback<String> {
    /**
     * All fields are final and are set once in the constructor.
     */
    final LivePlaybackOverlayActivity activity;
    final boolean forceCurrentOffset;
    final int forceOffset;
    final boolean isOtherServer;
    final Context context;


    /**
     * @param forceCurrentOffset если true, то будет заменен сдвиг в присланном урле на forceOffset
     */
    StreamUrlCallback(LivePlaybackOverlayActivity activity, boolean forceCurrentOffset, int forceOffset, boolean isOtherServer, Context context) {
        this.activity = activity;
        this.forceCurrentOffset = forceCurrentOffset;
        this.forceOffset = forceOffset;
        this.isOtherServer = isOtherServer;
        this.context = context;
    }

    @Override
    public void onSuccess(String response) {
        applyStreamUrl(response);
    }

    /**
     * Steps run in this order: the position is reset before the URL is parsed. Then currentUrl,
     * the retry counter and playbackStarted are set before startPlayback. loadedAt is stamped only
     * after startPlayback returns.
     */
    public void applyStreamUrl(String url) {
        activity.resetPosition();

        if(forceCurrentOffset) {
            // For example, with forceOffset 0, "…&offset=3600&…" becomes "…&offset=0&…". Every
            // match is replaced, and a URL with no digits after offset= is left unchanged.
            url = url.replaceAll("offset=[0-9]+", "offset=" + forceOffset);
        }
        activity.parseStreamUrl(url);
        activity.currentUrl = url;
        // The retry counter is a static field of PlaybackOverlayActivity, so it is shared rather
        // than held per activity instance.
        PlaybackOverlayActivity.retryCount = 0;
        activity.playbackStarted = false;
        // Only a request for the other server shows this notice and starts the buffering animation
        // here.
        if(isOtherServer) {
            activity.bufferingIndicator.showOtherServerRequested();
            activity.bufferingIndicator.startLoading();
        }
        activity.startPlayback(url);

        activity.loadedAt = new DateTime();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        // Any failure in this block falls through to the generic messages below. That includes e
        // not being a VolleyError, no network response, a body that is not JSON, or a missing
        // data.msg. The body read here is expected to look like {"data":{"msg":"…"}}.
        try {
            VolleyError httpError = (VolleyError) e;
            String responseString = new String(httpError.networkResponse.data, "UTF-8");
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            String msg = jsonData.getString("msg");
            AppUtils.showToast(context, msg);
            activity.finish();
        } catch (Exception ex) {
            // Every branch finishes the activity. Only an auth failure gets its own message;
            // connection errors, timeouts and all other errors share the no-connection text.
            if (e instanceof AuthFailureError) {
                AppUtils.showToastResource(context, R.string.playback_error_403);
                activity.finish();
            } else if (e instanceof NoConnectionError) {
                AppUtils.showToastResource(context, R.string.request_error_no_connection);
                activity.finish();
            }else if (e instanceof TimeoutError){
                AppUtils.showToastResource(context, R.string.request_error_no_connection);
                activity.finish();
            } else {
                AppUtils.showToastResource(context, R.string.request_error_no_connection);
                activity.finish();
            }
        }
    }
}
