/*
 * Shows the live-quality hint on the owning preferences screen when the view it is attached to
 * gains focus. Losing focus does nothing, so the hint stays until something else replaces it.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

class LiveQualityFocusListener implements View.OnFocusChangeListener {
    private static transient boolean[] $jacocoData;
    final PreferencesActivity owner;

    LiveQualityFocusListener(PreferencesActivity preferencesActivity) {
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
            // The text is looked up from the owner's own string resources and then handed to
            // updateHint.
            preferencesActivity.updateHint(preferencesActivity.getString(R.string.hint_select_live_quality));
            zArr[3] = true;
        }
        zArr[4] = true;
    }

    /**
     * Fetches the JaCoCo probe array once and caches it in $jacocoData, so later calls reuse the
     * same array. Each method sets its slots to true as it runs.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(-8942736851419179804L, "com/fenbevan/etvnetandroidapp/PreferencesActivity$14", 5);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
