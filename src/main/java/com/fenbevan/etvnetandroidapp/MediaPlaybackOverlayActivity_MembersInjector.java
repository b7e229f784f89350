/*
 * Assigns the given REST client to the client field of a MediaPlaybackOverlayActivity instance.
 */
package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

public final class MediaPlaybackOverlayActivity_MembersInjector {
  public static void injectClient(MediaPlaybackOverlayActivity instance, EtvRestClient mClient) {
    instance.client = mClient;
  }
}
