package com.fenbevan.etvnetandroidapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;

import java.util.List;

class VideoUrlCallback extends ApiCallback {
    private final Activity activity;

    VideoUrlCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object url) {
        playUrl((String) url);
    }

    public void playUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // Checking for a matching activity first shows a toast instead of letting startActivity
        // throw when no app can handle the intent.
        List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (resInfos.isEmpty()) {
            Toast.makeText(activity, R.string.no_suitable_video_player, Toast.LENGTH_LONG).show();
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onError(Throwable error) {
        error.printStackTrace();
        // Only AuthFailureError errors show the 403 playback toast; all others are only printed.
        if (!(error instanceof com.android.volley.AuthFailureError)) {
        } else {
            AppUtils.showToastResource(activity, R.string.playback_error_403);
        }
    }
}
