/*
 * Marks the device-messages step done. On success it turns its loading label green and counts the
 * step toward the six. On error it passes the failure to the fragment's error display, and the
 * message list itself is not kept anywhere.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Color;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;

import java.util.List;

class DeviceMessagesCallback extends ApiCallback<List<DeviceMessage>> {
    final LoadDataFragment fragment;

    DeviceMessagesCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<DeviceMessage> res) {
        onDeviceMessagesLoaded(res);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onDeviceMessagesLoaded(final List<DeviceMessage> result) {
        // A fragment that has left its activity gets neither a label change nor a counted step.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadDeviceMessages.setTextColor(Color.GREEN);
            fragment.txtLoadDeviceMessages.setText(R.string.loading_screen_device_messages_loaded);
        });
        fragment.onStepComplete();
    }
}
