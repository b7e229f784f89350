/*
 * Subclass of MainActivity that adds no behaviour of its own. onCreate only passes the saved state
 * up to MainActivity and marks a coverage probe.
 */
package com.fenbevan.etvnetandroidapp;

import android.os.Bundle;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class TvMainActivity extends MainActivity {
    private static transient boolean[] $jacocoData;

    public TvMainActivity() {
        boolean[] zArr = $jacocoInit();
        zArr[0] = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean[] zArr = $jacocoInit();
        // Android requires this super call. Without it the activity throws
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        zArr[1] = true;
    }

    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(3466809300003353112L, "com/fenbevan/etvnetandroidapp/TvMainActivity", 2);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
