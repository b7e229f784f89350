/*
 * Sets the two injected fields of AuthActivity by direct assignment, one static method per field,
 * which works because the fields are package-visible and this class sits in the same package. Each
 * method first marks its coverage probe in the shared array.
 */
package com.fenbevan.etvnetandroidapp.auth;

import com.android.volley.RequestQueue;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Field setters used in place of constructor arguments; each writes straight into a
 * package-visible field of the activity.
 */
public final class AuthActivity_MembersInjector {
    /**
     * Null until $jacocoInit first loads it, then reused by every method.
     */
    private static transient boolean[] $jacocoData;

    /**
     * Assigns whatever is passed, including null; nothing here checks it.
     */
    public static void injectRequestQueue(AuthActivity instance, RequestQueue requestQueue) {
        boolean[] $jacocoInit = $jacocoInit();
        instance.requestQueue = requestQueue;
        $jacocoInit[4] = true;
    }

    public static void injectMClient(AuthActivity instance, EtvRestClient mClient) {
        boolean[] $jacocoInit = $jacocoInit();
        instance.mClient = mClient;
        $jacocoInit[5] = true;
    }

    // Coverage instrumentation: lazily fetches this class's probe array.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(-8230393632155108777L,
                    "com/fenbevan/etvnetandroidapp/auth/AuthActivity_MembersInjector", 7);
            $jacocoData = probes;
        }
        return probes;
    }
}
