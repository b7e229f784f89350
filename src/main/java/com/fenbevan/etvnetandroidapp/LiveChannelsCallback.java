/*
 * Takes the loaded live channel list, keeps it in Constants.liveChannels, saves it under the
 * api_live_channels key and hands it to the host activity. It then turns its label green and
 * counts the step, and errors go to the fragment's error display.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Color;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.List;

class LiveChannelsCallback extends ApiCallback<List<LiveChannel>> {
    final LoadDataFragment fragment;

    LiveChannelsCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<LiveChannel> res) {
        onLiveChannelsLoaded(res);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onLiveChannelsLoaded(final List<LiveChannel> result) {
        // A fragment that has left its activity has nowhere to store or show this.
        if (fragment.getActivity() == null) {
            return;
        }
        // The list is stored before onStepComplete, so it is already in place when the sixth step
        // fires the listener; the host must be a MainActivity for the cast below.
        Constants.liveChannels = result;
        AppUtils.saveObject(fragment.getActivity(), "api_live_channels", result);
        ((MainActivity)fragment.getActivity()).setLiveChannels(result);
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadLiveChannels.setTextColor(Color.GREEN);
            fragment.txtLoadLiveChannels.setText(R.string.loading_screen_live_channels_loaded);
        });
        fragment.onStepComplete();
    }
}
