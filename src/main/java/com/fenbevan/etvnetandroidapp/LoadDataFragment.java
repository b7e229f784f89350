/*
 * Runs the startup data load behind a loading screen and hands off to the host activity when it
 * finishes. Once the activity is created, the injected client fetches device settings, and
 * SettingsCallback stores them and calls loadAllData, which starts six requests, each with its own
 * callback class. Each successful callback updates its label and calls onStepComplete, and the
 * shared AtomicInteger fires DataLoadListener.onAllDataLoaded on the sixth success. Every
 * callback's failure goes to handleLoadError, which swaps the loading list for an error panel
 * chosen by the Volley error type.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class LoadDataFragment extends Fragment {

    @BindView(R.id.txtVersionInfo)
    TextView txtVersionInfo;

    @BindView(R.id.txtLoadDeviceSettings)
    TextView txtLoadDeviceSettings;

    @BindView(R.id.txtLoadUserInfo)
    TextView txtLoadUserInfo;

    @BindView(R.id.txtLoadLiveChannels)
    TextView txtLoadLiveChannels;

    @BindView(R.id.txtLoadVODChannels)
    TextView txtLoadVODChannels;

    @BindView(R.id.txtLoadVodCategories)
    TextView txtLoadVodCategories;

    @BindView(R.id.txtLoadLiveCategories)
    TextView txtLoadLiveCategories;

    @BindView(R.id.txtLoadDeviceMessages)
    TextView txtLoadDeviceMessages;

    @BindView(R.id.llErrorMessages)
    LinearLayout llErrorMessages;

    @BindView(R.id.llLoadingMessages)
    LinearLayout llLoadingMessages;

    @BindView(R.id.txtErrorCode)
    TextView txtErrorCode;

    @BindView(R.id.txtErrorDescription)
    TextView txtErrorDescription;

    /**
     * Not assigned anywhere in this class; the injection call in onActivityCreated must fill it
     * before loadSettings or any load method uses it.
     */
    protected EtvRestClient dataService;
    DataLoadListener listener;

    /**
     * Counts successful load steps across all six callbacks; AtomicInteger keeps every increment
     * even if callbacks arrive on different threads. It starts at 0 and is not reset here.
     */
    public AtomicInteger completedSteps = new AtomicInteger(0);
    /**
     * Bound to the looper of the thread that constructs the fragment; SettingsCallback empties its
     * queue before the data loads begin.
     */
    final Handler uiHandler = new Handler();

    public interface DataLoadListener {
        void onAllDataLoaded(LoadDataFragment fragment);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement DataLoadListener; a failed cast is rethrown as a
        // ClassCastException that names the activity.
        try {
            listener = ((DataLoadListener) activity);
        } catch (ClassCastException e) {
            // The hosting activity does not implement this interface
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("TAGx", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        ((EtvActivity) getActivity()).getAppComponent().injectLoadDataFragment(this);
        // Settings load only after the injection above, because they need dataService; the host
        // must be an EtvActivity for that cast.
        loadSettings();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_load, container, false);
        // Fills every @BindView field from the inflated view; until this runs those fields are
        // null, so all label and error-panel updates depend on it.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String versionName = AppUtils.getAppVersion(getActivity());
        txtVersionInfo.setText(String.format("Версия приложения: %s", versionName));
    }

    /**
     * Starts six requests without waiting on each other, so they may finish in any order, and
     * onStepComplete needs all six successes. Settings are not among them, since SettingsCallback
     * is what calls this method.
     */
    final void loadAllData() {
        loadUserInfo();
        loadLiveChannels();
        loadVodChannels();
        loadVodCategories();
        loadLiveCategories();
        loadDeviceMessages();
    }


    /**
     * Picks the error text by Volley error type: timeout first, then a NoConnectionError whose
     * message mentions UnknownHostException, then ServerError by status code.
     */
    final void handleLoadError(final Throwable e) {
        if (e instanceof TimeoutError) {
            showErrorResource(R.string.error_timeout_caption, R.string.error_timeout_description);
        } else {
            if (e instanceof NoConnectionError && e.getMessage() != null
                    && e.getMessage().contains("java.net.UnknownHostException")) {
                if (getActivity() == null) {
                    return;
                }
                // An unknown host while the device reports a network gets the DNS text; with no
                // network at all the no-network text is shown instead.
                if (AppUtils.isNetworkConnected(getActivity())) {
                    showErrorResource(R.string.dns_error_caption, R.string.dns_error_description);
                } else {
                    showErrorResource(R.string.no_network_error_caption, R.string.no_network_error_description);
                }
                return;
            }
            // Anything else still gets the server error check
            if (e instanceof ServerError) {
                // Only status 404 gets its own text; any other status, e.g. 500, falls through to
                // the generic server error.
                if (((ServerError) e).networkResponse.statusCode == 404) {
                    showErrorResource(R.string.server_error_404_caption, R.string.server_error_404_description);
                }
                else {
                    showErrorResource(R.string.server_error_caption, R.string.server_error_description);
                }
            }
        }
    }

    private void showErrorResource(final int caption, final int description) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // getResources needs the fragment attached to its activity, so both checks guard the
        // string lookup below.
        if (!isAdded()) {
            return;
        }
        showErrorMessage(getResources().getString(caption), getResources().getString(description));
    }

    private void showErrorMessage(String caption, String description) {
        // INVISIBLE rather than GONE keeps the loading list's space in the layout while the error
        // panel shows.
        llLoadingMessages.setVisibility(View.INVISIBLE);
        llErrorMessages.setVisibility(View.VISIBLE);
        txtErrorCode.setText(caption);
        txtErrorDescription.setText(description);
    }

    private void loadSettings() {
        Log.d("LoadFragment", "getSettings!!!: ");
        dataService.getSettings(new SettingsCallback(this));
    }

    /**
     * The five list loads go through ApiCache with the injected client, while user info below
     * calls the client directly.
     */
    public void loadLiveCategories() {
        ApiCallback callback = new LiveCategoriesCallback(this);
        ApiCache.getLiveCategories(dataService, callback);
    }

    public void loadVodCategories() {
        ApiCallback callback = new VodCategoriesCallback(this);
        ApiCache.getVodCategories(dataService, callback);
    }

    public void loadDeviceMessages() {
        ApiCallback callback = new DeviceMessagesCallback(this);
        ApiCache.getDeviceMessages(dataService, callback);
    }

    public void loadVodChannels() {
        ApiCallback callback = new VodChannelsCallback(this);
        ApiCache.getVodChannels(dataService, callback);
    }

    public void loadLiveChannels() {
        ApiCallback callback = new LiveChannelsCallback(this);
        ApiCache.getLiveChannels(dataService, callback);
    }


    private void loadUserInfo() {
        dataService.getUserInfo(new UserInfoCallback(this));
    }

    /**
     * incrementAndGet returns the new count atomically, so exactly one caller sees 6 and notifies
     * the listener; later calls, e.g. a seventh, pass 6 without notifying again.
     */
    final void onStepComplete() {
        int done = completedSteps.incrementAndGet();
        if (done == 6) {
            listener.onAllDataLoaded(this);
        }
    }
}
