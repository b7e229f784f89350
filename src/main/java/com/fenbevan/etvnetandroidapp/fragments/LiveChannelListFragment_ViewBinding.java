/*
 * Fills three view fields of a LiveChannelListFragment from an inflated layout: the R.id.channels
 * view as a LinearLayout and the R.id.current_show and R.id.next_show views as TextViews,
 * recording coverage flags in a shared boolean array along the way.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.R;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class LiveChannelListFragment_ViewBinding implements Unbinder {
  private static transient boolean[] $jacocoData;

  /**
   * Each lookup throws if its id is missing from source or the view has another type, and the
   * message names the field, so a layout lacking any of these ids fails here rather than later.
   */
  public LiveChannelListFragment_ViewBinding(LiveChannelListFragment target, View source) {
    boolean[] $jacocoInit = $jacocoInit();
    $jacocoInit[0] = true;
    target.channelsView = Utils.findRequiredViewAsType(source, R.id.channels, "field 'channelsView'", LinearLayout.class);
    $jacocoInit[1] = true;
    target.currentShowView = Utils.findRequiredViewAsType(source, R.id.current_show, "field 'currentShowView'", TextView.class);
    $jacocoInit[2] = true;
    target.nextShowView = Utils.findRequiredViewAsType(source, R.id.next_show, "field 'nextShowView'", TextView.class);
    $jacocoInit[3] = true;
  }

  /**
   * Nothing is reset, so the target keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }

  /**
   * The flag array is fetched once from JaCoCo's offline runtime, then cached in the static field
   * and shared by all instances.
   */
  private static boolean[] $jacocoInit() {
    boolean[] $jacocoData = LiveChannelListFragment_ViewBinding.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(-5170418997614212174L, "com/fenbevan/etvnetandroidapp/fragments/LiveChannelListFragment_ViewBinding", 7);
      LiveChannelListFragment_ViewBinding.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }
}
