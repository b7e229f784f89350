/*
 * Keeps the main screen's data and routes work between the loader, the main fragment and the
 * schedule cache. On a fresh start it adds a LoadDataFragment. That fragment's completion callback
 * removes it and starts the main fragment's first content load. On recreation the lists and pages
 * come back from the saved Bundle instead. Schedules are read from ApiCache by day and channel. A
 * miss starts a REST request whose ScheduleCallback carries the waiting consumer. The back key
 * either rebuilds the activity or asks for exit confirmation, and dialog request code 1 links that
 * answer to finish().
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.interfaces.ScheduleProvider;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends EtvActivity implements LoadDataFragment.DataLoadListener
        , YesNoDialogFragment.YesNoListener, ScheduleProvider {
    private String configKey;
    private List<LiveChannel> liveChannels;
    private List<Channel> channels;
    private List<VodCategory> vodCategories;

    private ItemPage<MediaItem> history;
    private ItemPage<MediaItem> bookmarks;
    /**
     * Guards the one-time loadContent call for this activity instance; recreate() builds a new
     * instance, so the flag starts false again and content reloads.
     */
    private boolean loaded = false;

    static final String TAG = MainActivity.class.getSimpleName();

    public EtvRestClient getRestClient() {
        return etvClient;
    }

    @Override
    public void onAllDataLoaded(LoadDataFragment loadDataFragment) {
        loadConfigKey();

        // commitAllowingStateLoss lets the removal go through even if the callback arrives after
        // state has been saved, where a plain commit would throw.
        getFragmentManager()
                .beginTransaction()
                .remove(loadDataFragment)
                .commitAllowingStateLoss();

        refreshMainFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The raw ArrayList casts need each list to really be an ArrayList instance; any other
        // List implementation fails here with ClassCastException.
        savedInstanceState.putParcelableArrayList("live_channels", (ArrayList) liveChannels);
        savedInstanceState.putParcelableArrayList("channels", (ArrayList) channels);
        savedInstanceState.putParcelableArrayList("vod_categories", (ArrayList) vodCategories);
        savedInstanceState.putParcelable("history", history);
        savedInstanceState.putParcelable("bookmarks", bookmarks);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks up the main fragment by layout id each time. Content loads only on the first call for
     * this instance, but focus is restored on every call.
     */
    private void refreshMainFragment() {
        MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
        if (!loaded) {
            mainFragment.loadContent();
            loaded = true;
        }
        mainFragment.restoreFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TAGx", "onCreate");
        setContentView(R.layout.activity_main);
        AppUtils.setImmersiveMode(this);

        // Reset to empty first so that a failed package lookup leaves an empty version string
        // rather than an earlier value.
        Constants.appVersion = "";
        try {
            Constants.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A null Bundle means a fresh start with nothing saved, so data must be fetched; otherwise
        // the five saved values are reused without a new load.
        if (savedInstanceState == null) {
            showLoadDataFragment();
        } else {
            liveChannels = savedInstanceState.getParcelableArrayList("live_channels");
            channels = savedInstanceState.getParcelableArrayList("channels");
            vodCategories = savedInstanceState.getParcelableArrayList("vod_categories");
            history = savedInstanceState.getParcelable("history");
            bookmarks = savedInstanceState.getParcelable("bookmarks");
            refreshMainFragment();
        }

        // Runs on every creation, including after recreate(), so cached schedules never outlive
        // the activity instance that fetched them.
        ApiCache.clearCache();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AppUtils.checkConstants(this);
        } catch (Exception e) {
            Log.d(TAG, "checkConstants FAILED");
            e.printStackTrace();
        }
        // Re-reads the timezone key on each resume, so a value changed while the activity was
        // paused is picked up.
        loadConfigKey();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another activity can drop immersive mode, so it is applied again here.
        AppUtils.setImmersiveMode(this);
    }

    public void showLoadDataFragment() {
        Fragment newFragment = new LoadDataFragment();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The loader fragment is placed in R.id.root, over the main layout, until onAllDataLoaded
        // removes it.
        transaction.add(R.id.root, newFragment).show(newFragment);
        transaction.commit();
    }

    public void loadConfigKey() {
        configKey = AppUtils.getLiveTimezone(this);
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setLiveChannels(List<LiveChannel> liveChannels) {
        this.liveChannels = liveChannels;
    }

    public List<LiveChannel> getLiveChannels() {
        return liveChannels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setVodCategories(List<VodCategory> vodCategories) {
        this.vodCategories = vodCategories;
    }

    @Override
    public void getOrRequestSchedule(final Refreshable consumer, final LocalDate day, final long channelId) {
        if (getSchedule(day, channelId) != null) {
            // log switching to received
            Log.d(TAG, "getOrRequestSchedule: ppp requesting switching to received " + day);
            consumer.refresh();
        } else {
            Log.d(TAG, "getOrRequestSchedule: ppp requesting data " + day);
            etvClient.getLiveSchedule(channelId, day.toDate(), new ScheduleCallback(this, day, channelId, consumer));
        }
    }

    @Override
    public List<LiveScheduleItem> getSchedule(LocalDate day, long channelId) {
        // The key combines day and channel, so the same day on two channels gives two separate
        // cache entries.
        final String key = ApiCache.liveScheduleKey(day, channelId);
        return readCachedSchedule(key);
    }

    /**
     * Unchecked cast. Values stored under schedule keys must be lists of LiveScheduleItem.
     */
    private List<LiveScheduleItem> readCachedSchedule(String key) {
        Object val = ApiCache.get(key);
        // Null means nothing is cached for the key, and callers treat that as needing a request.
        if (val == null) {
            return null;
        }
        return (List<LiveScheduleItem>) val;
    }

    @Override
    public void onAnswer(int requestCode, boolean success) {
        // Only request code 1, the exit confirmation, is handled. A negative answer keeps the
        // activity open, and other codes are ignored.
        switch (requestCode) {
            case 1:
                if (success) finish();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed by returning true; every other key returns false
        // so default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentById(R.id.main_fragment);
            mainFragment.isChannelListFocused();
            // When focus is away from the channel list, back rebuilds the activity. The saved
            // Bundle then restores the data, the content reloads and the schedule cache is
            // cleared. When the channel list has focus, back asks to exit.
            if (!mainFragment.isChannelListFocused()) {
                //timeline
                recreate();
            } else {
                //channel list
                showConfirmDialog(1, getString(R.string.exit_confirmation));
            }
            return true;
        }
        return false;
    }
}
