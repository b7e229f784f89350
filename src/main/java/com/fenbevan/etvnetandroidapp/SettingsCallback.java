/*
 * Stores the device settings that arrive first in the startup sequence, then starts the remaining
 * loads. Each list and default value is written both to a static field on Constants and to saved
 * storage under its own key. After that, loadAllData starts the six counted requests, and this
 * settings step is itself not counted by onStepComplete.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Color;

import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.DeviceSettings;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.List;

class SettingsCallback extends ApiCallback<DeviceSettings> {
    final LoadDataFragment fragment;

    SettingsCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(DeviceSettings deviceSettings) {
        onSettingsLoaded(deviceSettings);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onSettingsLoaded(final DeviceSettings result) {

        // Without an activity there is nowhere to save, and the later loads are not started
        // either.
        if (fragment.getActivity() == null) {
            return;
        }

        List<Timezone> timezones = result.getTimezones();
        // Clearing and refilling keeps the same list object, so code holding
        // Constants.LIVE_TIMEZONES sees the new entries.
        Constants.LIVE_TIMEZONES.clear();
        Constants.LIVE_TIMEZONES.addAll(timezones);
        AppUtils.saveObject(fragment.getActivity(), "api_live_timezones", timezones);

        List<LiveStreamingQuality> qualities = result.getLiveStreamingQualities();
        Constants.LIVE_QUALITIES.clear();
        Constants.LIVE_QUALITIES.addAll(qualities);
        AppUtils.saveObject(fragment.getActivity(), "api_live_qualities", qualities);

        List<VodStreamingQuality> vodQualities = result.getVodStreamingQualities();

        Constants.VOD_QUALITIES.clear();
        Constants.VOD_QUALITIES.addAll(vodQualities);
        AppUtils.saveObject(fragment.getActivity(), "api_vod_qualities", vodQualities);
        // runOnUiThread lets the label change run on the main thread whichever thread delivers
        // this callback; the saves after it do not wait for it.
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadDeviceSettings.setTextColor(Color.GREEN);
            fragment.txtLoadDeviceSettings.setText(R.string.loading_screen_device_settings_loaded);
        });

        Constants.defaultVodQuality = result.getDefaultVodQuality();
        AppUtils.savePreference(fragment.getActivity(), "api_default_vod_quality", result.getDefaultVodQuality());
        Constants.defaultLiveQuality = result.getDefaultLiveQuality();
        AppUtils.savePreference(fragment.getActivity(), "api_default_live_quality", result.getDefaultLiveQuality());
        Constants.DEFAULT_TIMEZONE = result.getDefaultTimezone();
        AppUtils.savePreference(fragment.getActivity(), "api_default_timezone", result.getDefaultTimezone());

        Constants.watcher = result.getWatcher();
        AppUtils.saveObject(fragment.getActivity(), "api_watcher", result.getWatcher());
        // Clears every pending message and callback on the fragment's handler before the data
        // loads begin.
        fragment.uiHandler.removeCallbacksAndMessages(null);

        // Called last, so every Constants field above is set before any of the six loads or their
        // callbacks run.
        fragment.loadAllData();
    }
}
