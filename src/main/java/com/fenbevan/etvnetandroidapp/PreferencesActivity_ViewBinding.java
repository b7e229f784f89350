/*
 * Connects the preferences screen's fields to views in its layout: the time-zone list and two
 * quality lists, the section panels, the action buttons, the player option checkboxes, the hint
 * text and the channel sorting views. The constructor performs every lookup in a fixed order. The
 * listeners in this package, such as the time-zone click handler, rely on these fields being set.
 * unbind marks a coverage probe and changes nothing else.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.CustomListView;
import com.fenbevan.etvnetandroidapp.views.LiveChannelSortView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class PreferencesActivity_ViewBinding implements Unbinder {
    private static transient boolean[] $jacocoData;

    /**
     * Fields are written directly on target, so PreferencesActivity must keep them visible to this
     * package. If an id is absent from source, or its view has another class,
     * findRequiredViewAsType throws IllegalStateException with the quoted label. No later field is
     * bound after that failure.
     */
    public PreferencesActivity_ViewBinding(PreferencesActivity target, View source) {
        boolean[] zArr = $jacocoInit();
        zArr[1] = true;
        // TimeZoneItemClickListener casts this list's adapter to TimezoneArrayAdapter, so the
        // activity must install that adapter type before any row can be clicked.
        target.lstTimeZones = Utils.findRequiredViewAsType(source, R.id.listview_timezone, "field 'lstTimeZones'", ListView.class);
        zArr[2] = true;
        target.lstQualities = Utils.findRequiredViewAsType(source, R.id.listview_quality, "field 'lstQualities'", ListView.class);
        zArr[3] = true;
        // Live and VOD qualities use two separate lists with their own ids. Keep them distinct in
        // the layout so each field gets its own view.
        target.lstVodQualities = Utils.findRequiredViewAsType(source, R.id.vod_listview_quality, "field 'lstVodQualities'", ListView.class);
        zArr[4] = true;
        target.hintView = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hintView'", TextView.class);
        zArr[5] = true;
        target.timeZoneView = Utils.findRequiredViewAsType(source, R.id.timezone_view, "field 'timeZoneView'", LinearLayout.class);
        zArr[6] = true;
        target.liveQualityView = Utils.findRequiredViewAsType(source, R.id.live_quality_view, "field 'liveQualityView'", LinearLayout.class);
        zArr[7] = true;
        target.vodQualityView = Utils.findRequiredViewAsType(source, R.id.vod_quality_view, "field 'vodQualityView'", LinearLayout.class);
        zArr[8] = true;
        target.functionsView = Utils.findRequiredViewAsType(source, R.id.functions_view, "field 'functionsView'", LinearLayout.class);
        zArr[9] = true;
        target.userInfoView = Utils.findRequiredViewAsType(source, R.id.user_info_view, "field 'userInfoView'", LinearLayout.class);
        zArr[10] = true;
        target.contactsView = Utils.findRequiredViewAsType(source, R.id.contacts_view, "field 'contactsView'", LinearLayout.class);
        zArr[11] = true;
        target.networkView = Utils.findRequiredViewAsType(source, R.id.network_view, "field 'networkView'", LinearLayout.class);
        zArr[12] = true;
        target.systemView = Utils.findRequiredViewAsType(source, R.id.system_view, "field 'systemView'", LinearLayout.class);
        zArr[13] = true;
        target.playerSettingsView = Utils.findRequiredViewAsType(source, R.id.player_settings_view, "field 'playerSettingsView'", LinearLayout.class);
        zArr[14] = true;
        // liveChannelSortView is a plain LinearLayout, while liveChannelSortingView further down
        // is the custom LiveChannelSortView. The names differ by one word, so check which one a
        // change needs.
        target.liveChannelSortView = Utils.findRequiredViewAsType(source, R.id.live_channel_sort_view, "field 'liveChannelSortView'", LinearLayout.class);
        zArr[15] = true;
        target.logoutButton = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'logoutButton'", Button.class);
        zArr[16] = true;
        target.clearSettingsButton = Utils.findRequiredViewAsType(source, R.id.clear_settings_button, "field 'clearSettingsButton'", Button.class);
        zArr[17] = true;
        target.liveChannelSortButton = Utils.findRequiredViewAsType(source, R.id.live_channel_sort_button, "field 'liveChannelSortButton'", Button.class);
        zArr[18] = true;
        target.liveChannelSortResetButton = Utils.findRequiredViewAsType(source, R.id.live_channel_sort_reset_button, "field 'liveChannelSortResetButton'", Button.class);
        zArr[19] = true;
        target.mainCaptionView = Utils.findRequiredViewAsType(source, R.id.main_caption, "field 'mainCaptionView'", TextView.class);
        zArr[20] = true;
        target.mainView = Utils.findRequiredViewAsType(source, R.id.main_view, "field 'mainView'", RelativeLayout.class);
        zArr[21] = true;
        target.liveChannelSortingView = Utils.findRequiredViewAsType(source, R.id.live_channel_sorting, "field 'liveChannelSortingView'", LiveChannelSortView.class);
        zArr[22] = true;
        target.settingsView = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settingsView'", LinearLayout.class);
        zArr[23] = true;
        target.useBuiltInPlayerCheckBox = Utils.findRequiredViewAsType(source, R.id.use_builtin_player, "field 'useBuiltInPlayerCheckBox'", CheckBox.class);
        zArr[24] = true;
        target.dealerPaymentButton = Utils.findRequiredViewAsType(source, R.id.dealer_payment, "field 'dealerPaymentButton'", Button.class);
        zArr[25] = true;
        // The id is auto_plau_next_media exactly as written. The layout id must match it character
        // for character or binding fails.
        target.autoPlayNextMediaCheckBox = Utils.findRequiredViewAsType(source, R.id.auto_plau_next_media, "field 'autoPlayNextMediaCheckBox'", CheckBox.class);
        zArr[26] = true;
        target.autoRefreshExpiredUrlCheckBox = Utils.findRequiredViewAsType(source, R.id.auto_refresh_expired_url, "field 'autoRefreshExpiredUrlCheckBox'", CheckBox.class);
        zArr[27] = true;
        // listView is the custom CustomListView at id list. It is separate from the three plain
        // ListViews bound above.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", CustomListView.class);
        zArr[28] = true;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        boolean[] zArr = $jacocoInit();
        zArr[29] = true;
    }

    /**
     * Gets the JaCoCo probe array from the Offline runtime once and keeps it in the static field.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(6568999046321457060L, "com/fenbevan/etvnetandroidapp/PreferencesActivity_ViewBinding", 32);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
