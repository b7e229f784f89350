package com.fenbevan.etvnetandroidapp.fragments;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

public final class LiveChannelListFragment_MembersInjector {
  /**
   * Stores the given client in the fragment's client field.
   */
  public static void injectClient(LiveChannelListFragment instance, EtvRestClient mClient) {
    instance.client = mClient;
  }
}
