/*
 * Puts a RequestQueue and an EtvRestClient into a ByDeviceCodeActivity by direct field writes.
 * Each setter fetches the shared probe array first and marks its own probe after the write.
 */
package com.fenbevan.etvnetandroidapp.auth;

import com.android.volley.RequestQueue;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Same two setters as for the auth activity; their call order does not matter, since each touches
 * only its own field.
 */
public final class ByDeviceCodeActivity_MembersInjector {
    /**
     * Null until the first setter runs; later calls reuse the same array.
     */
    private static transient boolean[] $jacocoData;

    public static void injectRequestQueue(ByDeviceCodeActivity instance, RequestQueue requestQueue) {
        boolean[] $jacocoInit = $jacocoInit();
        // Needs a non-private requestQueue field; null is stored unchecked.
        instance.requestQueue = requestQueue;
        $jacocoInit[4] = true;
    }

    /**
     * Null is stored as given; nothing here checks it.
     */
    public static void injectMClient(ByDeviceCodeActivity instance, EtvRestClient mClient) {
        boolean[] $jacocoInit = $jacocoInit();
        instance.mClient = mClient;
        $jacocoInit[5] = true;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // The array has seven slots, and these setters mark slots 4 and 5.
            probes = Offline.getProbes(-63888422506826220L,
                    "com/fenbevan/etvnetandroidapp/auth/ByDeviceCodeActivity_MembersInjector", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
