/*
 * Takes the loaded VOD channel list, keeps it in Constants.channels, saves it under
 * api_vod_channels and gives it to the host MainActivity. It then turns its label green and counts
 * the step, and failures go to the fragment's error display.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Color;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.List;

class VodChannelsCallback extends ApiCallback<List<Channel>> {
    final LoadDataFragment fragment;

    VodChannelsCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<Channel> res) {
        onVodChannelsLoaded(res);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onVodChannelsLoaded(final List<Channel> result) {
        // A detached fragment skips storing and counting, so this call does not add to the total
        // of six.
        if (fragment.getActivity() == null) {
            return;
        }
        Constants.channels = result;
        AppUtils.saveObject(fragment.getActivity(), "api_vod_channels", result);
        ((MainActivity)fragment.getActivity()).setChannels(result);
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadVODChannels.setTextColor(Color.GREEN);
            fragment.txtLoadVODChannels.setText(R.string.loading_screen_vod_channels_loaded);
        });
        fragment.onStepComplete();
    }
}
