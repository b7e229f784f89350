package com.fenbevan.etvnetandroidapp;

import c.a.a.o;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

public final class EtvActivityMembersInjector {
  /**
   * Assigns the passed value to EtvActivity.depsHolder.
   */
  public static void injectRequestQueue(EtvActivity instance, o requestQueue) {
    instance.depsHolder = requestQueue;
  }

  /**
   * Sets etvClient, which VodSearchActivity.onCreate uses, so this must run before that.
   */
  public static void injectClient(EtvActivity instance, EtvRestClient mClient) {
    instance.etvClient = mClient;
  }
}
