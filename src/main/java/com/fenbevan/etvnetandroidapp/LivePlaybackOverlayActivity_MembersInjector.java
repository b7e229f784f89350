/*
 * One static helper that assigns the dependency straight into a package-visible field, with no
 * checks, so null is stored as given.
 */
package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

public final class LivePlaybackOverlayActivity_MembersInjector {
  /**
   * Sets the activity's streamApi from the given REST client.
   */
  public static void injectClient(LivePlaybackOverlayActivity instance, EtvRestClient mClient) {
    instance.streamApi = mClient;
  }
}
