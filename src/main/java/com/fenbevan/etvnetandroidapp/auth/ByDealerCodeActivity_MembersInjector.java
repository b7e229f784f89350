/*
 * Assigns a RequestQueue into a ByDealerCodeActivity's field through one static method. Before the
 * write it fetches the class's probe array, and after the write it marks one probe so the run is
 * recorded.
 */
package com.fenbevan.etvnetandroidapp.auth;

import com.android.volley.RequestQueue;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Only the request queue is set for this activity; it gets no client.
 */
public final class ByDealerCodeActivity_MembersInjector {
    /**
     * Shared by every call and filled on first use; transient keeps it out of serialization.
     */
    private static transient boolean[] $jacocoData;

    /**
     * Writes the field directly, so that field must stay non-private; null is stored as given.
     */
    public static void injectRequestQueue(ByDealerCodeActivity instance, RequestQueue requestQueue) {
        boolean[] $jacocoInit = $jacocoInit();
        instance.requestQueue = requestQueue;
        $jacocoInit[5] = true;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(4536047448722860475L,
                    "com/fenbevan/etvnetandroidapp/auth/ByDealerCodeActivity_MembersInjector", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
