/*
 * Shows the time-zone hint on the preferences screen whenever the attached view gains focus. A
 * focus loss leaves the current hint unchanged.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class TimeZoneFocusListener implements View.OnFocusChangeListener {
    private static transient boolean[] $jacocoData;
    final PreferencesActivity owner;

    TimeZoneFocusListener(PreferencesActivity preferencesActivity) {
        boolean[] zArr = $jacocoInit();
        this.owner = preferencesActivity;
        zArr[0] = true;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        boolean[] zArr = $jacocoInit();
        if (!hasFocus) {
            zArr[1] = true;
        } else {
            zArr[2] = true;
            PreferencesActivity preferencesActivity = this.owner;
            // The hint string is resolved through the owner's resources and passed to updateHint.
            // It replaces whatever hint another listener set before.
            preferencesActivity.updateHint(preferencesActivity.getString(R.string.hint_select_timezone));
            zArr[3] = true;
        }
        zArr[4] = true;
    }

    /**
     * Caches the probe array in $jacocoData on first call. Each method marks its own slots in it
     * as it runs.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(-5885402201994952639L, "com/fenbevan/etvnetandroidapp/PreferencesActivity$12", 5);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
