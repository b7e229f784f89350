/*
 * Builds a two-pane settings screen: a list of Section entries, each tied to one child of
 * settingsView, where choosing an entry shows that child alone. showSettings fills every pane from
 * the shared preferences and Constants, and runs again after clearSettings. Each edit writes
 * straight to prefs under keys read elsewhere; for example the VOD player reads
 * v4_preferred_vod_stream_quality and auto_play_next_media. Logout sends a request through the
 * injected Volley queue and signs out on either reply.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.RequestQueue;
import com.fenbevan.etvnetandroidapp.adapters.GenericAdapter;
import com.fenbevan.etvnetandroidapp.adapters.LiveStreamingQualityAdapter;
import com.fenbevan.etvnetandroidapp.adapters.TimezoneArrayAdapter;
import com.fenbevan.etvnetandroidapp.adapters.VodStreamingQualityAdapter;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.api.volley.LogoutRequest;
import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.auth.ByDealerCodeAddBalanceActivity;
import com.fenbevan.etvnetandroidapp.domain.LiveStreamingQuality;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.domain.UserInfo;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;
import com.fenbevan.etvnetandroidapp.model.ListItem;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DeviceUtils;
import com.fenbevan.etvnetandroidapp.views.CustomListView;
import com.fenbevan.etvnetandroidapp.views.LiveChannelSortView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The settings screen: a list of sections on the left, the chosen section on the right. Choices
 * are saved under the preference keys the players and the main screen read.
 */
public class PreferencesActivity extends EtvActivity implements CustomListView.SelectionListener {

    /**
     * Injected in onCreate; only logout uses it.
     */
    RequestQueue requestQueue;

    ListView lstTimeZones;
    ListView lstQualities;
    ListView lstVodQualities;
    TextView hintView;
    TextView mainCaptionView;
    LinearLayout timeZoneView;
    LinearLayout liveQualityView;
    LinearLayout vodQualityView;
    LinearLayout functionsView;
    LinearLayout userInfoView;
    LinearLayout contactsView;
    LinearLayout networkView;
    LinearLayout systemView;
    LinearLayout playerSettingsView;
    LinearLayout liveChannelSortView;
    LinearLayout settingsView;
    Button logoutButton;
    Button clearSettingsButton;
    Button liveChannelSortButton;
    Button liveChannelSortResetButton;
    Button dealerPaymentButton;
    RelativeLayout mainView;
    LiveChannelSortView liveChannelSortingView;
    CheckBox useBuiltInPlayerCheckBox;
    CheckBox autoPlayNextMediaCheckBox;
    CheckBox autoRefreshExpiredUrlCheckBox;
    /**
     * Reports selection through setListener and clicks through its item click listener, and both
     * end in onSelected.
     */
    CustomListView listView;

    /**
     * One entry of the section list and the view it shows.
     */
    static class Section implements ListItem {
        final String title;
        /**
         * Must be a direct child of settingsView, since onSelected compares the children with it
         * by identity.
         */
        final View view;

        Section(String title, View view) {
            this.title = title;
            this.view = view;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any use of requestQueue.
        getAppComponent().injectPreferencesActivity(this);
        setContentView(R.layout.activity_preferences);
        ButterKnife.bind(this);
        AppUtils.setImmersiveMode(this);
        AppUtils.checkConstants(this);

        // The order here is the order shown, and index 0, the time zone, is the section opened
        // first.
        List<Section> sections = new ArrayList<>();
        sections.add(new Section(getString(R.string.settings_section_timezone), timeZoneView));
        sections.add(new Section(getString(R.string.settings_section_live_quality), liveQualityView));
        sections.add(new Section(getString(R.string.settings_section_vod_quality), vodQualityView));
        sections.add(new Section(getString(R.string.settings_section_player), playerSettingsView));
        sections.add(new Section(getString(R.string.settings_section_channel_sort), liveChannelSortView));
        sections.add(new Section(getString(R.string.settings_section_user), userInfoView));
        sections.add(new Section(getString(R.string.settings_section_contacts), contactsView));
        sections.add(new Section(getString(R.string.settings_section_network), networkView));
        sections.add(new Section(getString(R.string.settings_section_system), systemView));
        sections.add(new Section(getString(R.string.settings_section_functions), functionsView));
        listView.setAdapter(new GenericAdapter<>(this, R.layout.settings_list_item, sections));
        listView.setListener(this);
        // Clicks look the section up by list position, so the adapter must keep this order.
        listView.setOnItemClickListener((parent, view, position, id) -> onSelected(sections.get(position)));

        lstTimeZones.setOnFocusChangeListener(new TimeZoneFocusListener(this));
        lstTimeZones.setOnItemClickListener(new TimeZoneItemClickListener(this));
        lstQualities.setOnFocusChangeListener(new LiveQualityFocusListener(this));
        // The adapter's selection is updated before saving, so getSelectedItem returns the tapped
        // row, and its code is what gets stored.
        lstQualities.setOnItemClickListener((parent, view, position, id) -> {
            LiveStreamingQualityAdapter adapter = (LiveStreamingQualityAdapter) lstQualities.getAdapter();
            adapter.setSelectedPosition(position);
            savePreference("v4_preferred_live_stream_quality", adapter.getSelectedItem().getCode());
        });
        // Stores the bitrate string, the same value the VOD player sends as quality when
        // requesting a stream URL.
        lstVodQualities.setOnItemClickListener((parent, view, position, id) -> {
            VodStreamingQualityAdapter adapter = (VodStreamingQualityAdapter) lstVodQualities.getAdapter();
            adapter.setSelectedPosition(position);
            savePreference("v4_preferred_vod_stream_quality", adapter.getSelectedItem().getBitrate());
        });

        // Registered before showSettings, so setChecked there fires these whenever the stored
        // value differs from the box's current state, writing the same value back; apply writes in
        // the background.
        useBuiltInPlayerCheckBox.setOnCheckedChangeListener((v, checked) -> prefs.edit().putBoolean("use_internal_player", checked).apply());
        autoPlayNextMediaCheckBox.setOnCheckedChangeListener((v, checked) -> prefs.edit().putBoolean("auto_play_next_media", checked).apply());
        autoRefreshExpiredUrlCheckBox.setOnCheckedChangeListener((v, checked) -> prefs.edit().putBoolean("auto_refresh_expired_url", checked).apply());

        liveChannelSortButton.setOnClickListener(v -> AppUtils.saveLiveChannels(liveChannelSortingView.getChannels(), this));
        liveChannelSortResetButton.setOnClickListener(v -> {
            // commit finishes the removal before showChannelOrder rebuilds the list.
            prefs.edit().remove("live_channels_sorted").commit();
            showChannelOrder();
        });
        logoutButton.setOnClickListener(v -> logout());
        clearSettingsButton.setOnClickListener(v -> clearSettings());
        dealerPaymentButton.setOnClickListener(v -> startActivity(new Intent(this, ByDealerCodeAddBalanceActivity.class)));

        // Panes are filled after all listeners are set; then the first section opens and the list
        // takes focus.
        showSettings();
        onSelected(sections.get(0));
        listView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the balance may have changed on the top-up screen
        showUserInfo();
    }

    /**
     * Shows the section behind the chosen list entry and hides the others.
     */
    @Override
    public void onSelected(Object src) {
        Section section = (Section) src;
        // Every child other than the chosen section's view is hidden, so a child of settingsView
        // without a section stays hidden.
        for (int i = 0; i < settingsView.getChildCount(); i++) {
            View child = settingsView.getChildAt(i);
            child.setVisibility(child == section.view ? View.VISIBLE : View.GONE);
        }
        mainCaptionView.setText(section.title);
        // Clears any hint left by the previous section.
        updateHint("");
    }

    public void updateHint(String hint) {
        hintView.setText(hint);
    }

    public void onTimezoneChanged() {
        // Reads the adapter's current selection, so the caller must update that selection first.
        Timezone timezone = ((TimezoneArrayAdapter) lstTimeZones.getAdapter()).getSelectedItem();
        savePreference("v4_live_tz_name", timezone.getTzName());
    }

    private void savePreference(String key, String value) {
        // commit writes synchronously, so the value is stored before the caller continues.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Fills every section from the preferences, with the server's defaults marked "auto".
     */
    private void showSettings() {
        TimezoneArrayAdapter timezones = new TimezoneArrayAdapter(this, R.layout.item_timezone, new ArrayList<>(Constants.LIVE_TIMEZONES));
        // One pass marks two rows: the server default becomes the auto row and the saved value the
        // selected row; if nothing matches, no row is selected, and if several match, the last one
        // wins.
        String timezone = AppUtils.getLiveTimezone(this);
        for (int i = 0; i < timezones.getCount(); i++) {
            if (timezones.getItem(i).getTzName().equals(Constants.DEFAULT_TIMEZONE)) {
                timezones.setAutoPosition(i);
            }
            if (timezones.getItem(i).getTzName().equals(timezone)) {
                timezones.setSelectedPosition(i);
            }
        }
        lstTimeZones.setAdapter(timezones);

        LiveStreamingQualityAdapter liveQualities = new LiveStreamingQualityAdapter(this, R.layout.item_timezone, new ArrayList<>(Constants.LIVE_QUALITIES));
        // With nothing saved, the default quality is both the auto row and the selected row.
        String liveQuality = prefs.getString("v4_preferred_live_stream_quality", Constants.defaultLiveQuality);
        for (int i = 0; i < liveQualities.getCount(); i++) {
            LiveStreamingQuality quality = liveQualities.getItem(i);
            if (quality.getCode().equals(Constants.defaultLiveQuality)) {
                liveQualities.setAutoPosition(i);
            }
            if (quality.getCode().equals(liveQuality)) {
                liveQualities.setSelectedPosition(i);
            }
        }
        lstQualities.setAdapter(liveQualities);

        VodStreamingQualityAdapter vodQualities = new VodStreamingQualityAdapter(this, R.layout.item_timezone, new ArrayList<>(Constants.VOD_QUALITIES));
        String vodQuality = prefs.getString("v4_preferred_vod_stream_quality", Constants.defaultVodQuality);
        for (int i = 0; i < vodQualities.getCount(); i++) {
            VodStreamingQuality quality = vodQualities.getItem(i);
            if (quality.getBitrate().equals(Constants.defaultVodQuality)) {
                vodQualities.setAutoPosition(i);
            }
            if (quality.getBitrate().equals(vodQuality)) {
                vodQualities.setSelectedPosition(i);
            }
        }
        lstVodQualities.setAdapter(vodQualities);

        // These defaults match the values clearSettings writes.
        useBuiltInPlayerCheckBox.setChecked(prefs.getBoolean("use_internal_player", true));
        autoPlayNextMediaCheckBox.setChecked(prefs.getBoolean("auto_play_next_media", true));
        autoRefreshExpiredUrlCheckBox.setChecked(prefs.getBoolean("auto_refresh_expired_url", false));

        showChannelOrder();
        showUserInfo();
        ((TextView) findViewById(R.id.contacts_text)).setText(prefs.getString("dealer_contact_screen_text", ""));
        // Indexed by DeviceUtils.getConnectionType, which must return 0, 1 or 2; for example 2
        // picks the Wi-Fi string.
        int[] connections = {R.string.settings_connection_none, R.string.settings_connection_ethernet, R.string.settings_connection_wifi};
        ((TextView) findViewById(R.id.network_text)).setText(getString(R.string.settings_network_info,
                getString(connections[DeviceUtils.getConnectionType()]), findIpv4Address()));
        ((TextView) findViewById(R.id.system_text)).setText(getString(R.string.settings_system_info,
                DeviceUtils.getVersionName(), DeviceUtils.getSdkVersion(), DeviceUtils.getAndroidId()));
    }

    private void showChannelOrder() {
        // Leaves the view unchanged while the live channel list is not loaded.
        if (Constants.liveChannels != null) {
            liveChannelSortingView.setChannels(AppUtils.mergeChannels(Constants.liveChannels, this));
        }
    }

    private void showUserInfo() {
        UserInfo user = Constants.user;
        // Does nothing before user info is loaded; the top-up button appears only for users with a
        // dealer.
        if (user == null) {
            return;
        }
        ((TextView) findViewById(R.id.user_info_text)).setText(getString(R.string.settings_user_info,
                user.getUserName(), user.getPlanName(), user.getBalance()));
        dealerPaymentButton.setVisibility(user.getDealer() != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the first non-loopback address, in interface order, that passes isValidIpv4; no
     * match or any exception, including a null interface list, yields an empty string.
     */
    private static String findIpv4Address() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    String ip = address.getHostAddress();
                    if (!address.isLoopbackAddress() && DeviceUtils.isValidIpv4(ip)) {
                        return ip;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Puts every setting of this screen back to its default.
     */
    private void clearSettings() {
        // The three booleans are written explicitly instead of removed, with the same defaults
        // showSettings reads.
        prefs.edit()
                .remove("v4_live_tz_name")
                .remove("v4_preferred_live_stream_quality")
                .remove("v4_preferred_vod_stream_quality")
                .remove("live_channels_sorted")
                .putBoolean("use_internal_player", true)
                .putBoolean("auto_play_next_media", true)
                .putBoolean("auto_refresh_expired_url", false)
                .commit();
        // Redraws every pane so the screen matches the cleared values.
        showSettings();
    }

    /**
     * Tells the server, forgets the tokens whatever it answered, and opens the sign-in.
     */
    private void logout() {
        LogoutRequest request = new LogoutRequest(EtvRestClient.getBaseUrl() + "user/logout.json", new HashMap<>(),
                response -> signOut(), (req, error) -> signOut());
        // The token is read when the request is built; with none stored, the header becomes
        // "Bearer null".
        request.addHeader("Authorization", "Bearer " + prefs.getString("oauth_access_token", null));
        // Sent asynchronously; signOut runs later from whichever callback the queue delivers.
        requestQueue.add(request);
    }

    private void signOut() {
        // commit removes both tokens before the sign-in screen starts.
        prefs.edit().remove("oauth_access_token").remove("oauth_refresh_token").commit();
        Constants.user = null;
        Intent i = new Intent(this, AuthActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so BACK from sign-in cannot
        // return to the settings.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }
}
