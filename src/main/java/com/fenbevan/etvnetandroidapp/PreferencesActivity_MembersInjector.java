/*
 * Copies a Volley RequestQueue into a PreferencesActivity's field through a static helper, and
 * records JaCoCo coverage probes while doing so.
 */
package com.fenbevan.etvnetandroidapp;

import com.android.volley.RequestQueue;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class PreferencesActivity_MembersInjector {

	private static transient boolean[] $jacocoData;

	/**
	 * Assigns the queue straight to the activity's field, overwriting any earlier value; a null
	 * queue is stored as is.
	 */
	public static void injectRequestQueue(PreferencesActivity instance, RequestQueue requestQueue) {
		boolean[] $jacocoInit = $jacocoInit();
		instance.requestQueue = requestQueue;
		$jacocoInit[5] = true;
	}

	/**
	 * Fetches this class's 7-slot probe array from JaCoCo on first use and caches it in the static
	 * field for later calls.
	 */
	private static /* synthetic */ boolean[] $jacocoInit() {
		boolean[] $jacocoData = PreferencesActivity_MembersInjector.$jacocoData;
		if (PreferencesActivity_MembersInjector.$jacocoData != null) {
			return $jacocoData;
		}
		boolean[] $jacocoData2 = Offline.getProbes(-5033661861176609043L,
				"com/fenbevan/etvnetandroidapp/PreferencesActivity_MembersInjector", 7);
		PreferencesActivity_MembersInjector.$jacocoData = $jacocoData2;
		return $jacocoData2;
	}
}
