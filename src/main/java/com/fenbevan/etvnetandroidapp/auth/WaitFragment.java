/*
 * A fragment that only inflates the fragment_wait layout and otherwise keeps Fragment's default
 * lifecycle.
 */
package com.fenbevan.etvnetandroidapp.auth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevan.etvnetandroidapp.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class WaitFragment extends Fragment {
    private static transient boolean[] $jacocoData;

    /**
     * The framework re-creates fragments through this public no-argument constructor when
     * restoring state, so it has to stay.
     */
    public WaitFragment() {
        $jacocoInit()[0] = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        boolean[] $jacocoInit = $jacocoInit();
        // Fragment checks that overrides of onCreate and onDetach call the superclass and throws
        // if they don't, so these calls must remain.
        super.onCreate(bundle);
        $jacocoInit[6] = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        boolean[] $jacocoInit = $jacocoInit();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container is passed only so the layout parameters resolve.
        View inflate = layoutInflater.inflate(R.layout.fragment_wait, viewGroup, false);
        $jacocoInit[7] = true;
        return inflate;
    }

    @Override
    public void onDetach() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onDetach();
        $jacocoInit[8] = true;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-5045560215230882561L, "com/fenbevan/etvnetandroidapp/auth/WaitFragment", 9);
            $jacocoData = probes;
        }
        return probes;
    }
}
