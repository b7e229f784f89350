/*
 * Static helpers that write dependencies straight into an EtvActivity's package-visible fields;
 * each method only assigns, so a second call replaces the earlier value and null is stored as
 * given.
 */
package com.fenbevan.etvnetandroidapp;

import com.android.volley.RequestQueue;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

public final class EtvActivity_MembersInjector {
  /**
   * Assigns the passed value to EtvActivity.requestQueue.
   */
  public static void injectRequestQueue(EtvActivity instance, RequestQueue requestQueue) {
    instance.requestQueue = requestQueue;
  }

  /**
   * Sets etvClient, which VodSearchActivity.onCreate uses, so this must run before that.
   */
  public static void injectClient(EtvActivity instance, EtvRestClient mClient) {
    instance.etvClient = mClient;
  }
}
