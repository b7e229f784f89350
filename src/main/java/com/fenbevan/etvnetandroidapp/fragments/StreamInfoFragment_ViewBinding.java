/*
 * Binds the R.id.graph view as a GraphView and the R.id.player_state_value view as a TextView into
 * a StreamInfoFragment's graphView and playerStatusView fields.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.R;
import com.jjoe64.graphview.GraphView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class StreamInfoFragment_ViewBinding implements Unbinder {
  private static transient boolean[] $jacocoData;

  /**
   * A missing id or a view of another type throws here, and the message names the field.
   */
  public StreamInfoFragment_ViewBinding(StreamInfoFragment target, View source) {
    boolean[] $jacocoInit = $jacocoInit();
    $jacocoInit[0] = true;
    target.graphView = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graphView'", GraphView.class);
    $jacocoInit[1] = true;
    target.playerStatusView = Utils.findRequiredViewAsType(source, R.id.player_state_value, "field 'playerStatusView'", TextView.class);
    $jacocoInit[2] = true;
  }

  /**
   * Does nothing, so the bound fields stay set.
   */
  @Override
  public void unbind() {
  }

  /**
   * The probe array is looked up once and cached in the static field.
   */
  private static boolean[] $jacocoInit() {
    boolean[] $jacocoData = StreamInfoFragment_ViewBinding.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(-9177076870270613973L, "com/fenbevan/etvnetandroidapp/fragments/StreamInfoFragment_ViewBinding", 6);
      StreamInfoFragment_ViewBinding.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }
}
