/*
 * Handles a tap on a time-zone row by marking that row selected in the list's adapter and telling
 * the preferences screen to apply the change.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.AdapterView;

import com.fenbevan.etvnetandroidapp.adapters.TimezoneArrayAdapter;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class TimeZoneItemClickListener implements AdapterView.OnItemClickListener {
    private static transient boolean[] $jacocoData;
    final PreferencesActivity owner;

    TimeZoneItemClickListener(PreferencesActivity preferencesActivity) {
        boolean[] zArr = $jacocoInit();
        this.owner = preferencesActivity;
        zArr[0] = true;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's adapter must be a TimezoneArrayAdapter or the cast throws ClassCastException.
        // The selection is stored before onTimezoneChanged runs, so that call sees the new
        // position; tapping the third row, for example, stores 2.
        boolean[] zArr = $jacocoInit();
        ((TimezoneArrayAdapter) this.owner.lstTimeZones.getAdapter()).setSelectedPosition(position);
        zArr[1] = true;
        this.owner.onTimezoneChanged();
        zArr[2] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(5054057173132653270L, "com/fenbevan/etvnetandroidapp/PreferencesActivity$13", 3);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
