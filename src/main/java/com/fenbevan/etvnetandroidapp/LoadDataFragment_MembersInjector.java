/*
 * One static helper that assigns the dependency directly to a package-visible field; a repeated
 * call simply overwrites it.
 */
package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.EtvRestClient;

public final class LoadDataFragment_MembersInjector {
  /**
   * Sets the fragment's dataService from the given REST client.
   */
  public static void injectClient(LoadDataFragment instance, EtvRestClient mClient) {
    instance.dataService = mClient;
  }
}
