/*
 * Binds the loading-screen views of a LoadDataFragment to its fields. These are seven status lines
 * for the data being loaded, the error code and description texts, a version line, and the two
 * containers for the loading and error messages. The constructor assigns each view it finds to the
 * matching target field in order, and a static probe array records which steps ran for JaCoCo
 * coverage.
 */
package com.fenbevan.etvnetandroidapp;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class LoadDataFragment_ViewBinding implements Unbinder {
  private static transient boolean[] $jacocoData;

  /**
   * Probing here starts at slot 0. If a view is missing or of the wrong type,
   * findRequiredViewAsType throws, and every field after it stays unset.
   */
  public LoadDataFragment_ViewBinding(LoadDataFragment target, View source) {
    boolean[] $jacocoInit = $jacocoInit();
    $jacocoInit[0] = true;
    target.txtLoadLiveChannels = Utils.findRequiredViewAsType(source, R.id.load_live_channels, "field 'txtLoadLiveChannels'", TextView.class);
    $jacocoInit[1] = true;
    target.txtLoadVODChannels = Utils.findRequiredViewAsType(source, R.id.load_vod_channels, "field 'txtLoadVODChannels'", TextView.class);
    $jacocoInit[2] = true;
    target.txtLoadDeviceSettings = Utils.findRequiredViewAsType(source, R.id.load_device_settings, "field 'txtLoadDeviceSettings'", TextView.class);
    $jacocoInit[3] = true;
    target.txtLoadVodCategories = Utils.findRequiredViewAsType(source, R.id.load_vod_categories, "field 'txtLoadVodCategories'", TextView.class);
    $jacocoInit[4] = true;
    target.txtLoadLiveCategories = Utils.findRequiredViewAsType(source, R.id.load_live_categories, "field 'txtLoadLiveCategories'", TextView.class);
    $jacocoInit[5] = true;
    target.txtLoadUserInfo = Utils.findRequiredViewAsType(source, R.id.load_user_info, "field 'txtLoadUserInfo'", TextView.class);
    $jacocoInit[6] = true;
    target.txtLoadDeviceMessages = Utils.findRequiredViewAsType(source, R.id.load_device_messages, "field 'txtLoadDeviceMessages'", TextView.class);
    $jacocoInit[7] = true;
    target.txtErrorCode = Utils.findRequiredViewAsType(source, R.id.error_code, "field 'txtErrorCode'", TextView.class);
    $jacocoInit[8] = true;
    target.txtErrorDescription = Utils.findRequiredViewAsType(source, R.id.error_description, "field 'txtErrorDescription'", TextView.class);
    $jacocoInit[9] = true;
    target.txtVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'txtVersionInfo'", TextView.class);
    $jacocoInit[10] = true;
    // The two LinearLayout containers are bound last. They are looked up by their own ids in the
    // same way as the text views.
    target.llLoadingMessages = Utils.findRequiredViewAsType(source, R.id.loading_messages, "field 'llLoadingMessages'", LinearLayout.class);
    $jacocoInit[11] = true;
    target.llErrorMessages = Utils.findRequiredViewAsType(source, R.id.error_messages, "field 'llErrorMessages'", LinearLayout.class);
    $jacocoInit[12] = true;
  }

  @Override
  @CallSuper
  public void unbind() {
    // Each of the three $jacocoInit calls returns the same cached array once it has been fetched.
    // Nothing on the target is cleared.
    $jacocoInit()[13] = true;
    $jacocoInit()[14] = true;
    $jacocoInit()[15] = true;
  }

  /**
   * The array is sized for 16 probes, slots 0 to 15, which covers the highest index written in
   * unbind. It is fetched on the first call and cached in the static field.
   */
  private static boolean[] $jacocoInit() {
    boolean[] $jacocoData = LoadDataFragment_ViewBinding.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(-280632848941966049L, "com/fenbevan/etvnetandroidapp/LoadDataFragment_ViewBinding", 16);
      LoadDataFragment_ViewBinding.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }
}
