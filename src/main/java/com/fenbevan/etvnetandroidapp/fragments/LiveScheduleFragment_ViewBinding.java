/*
 * Assigns the four views of the schedule screen to a LiveScheduleFragment: the R.id.left_view and
 * R.id.right_view views as the days and shows views, and the channel logo and name views as an
 * ImageView and a TextView. Butter Knife constructs this class when the fragment calls
 * ButterKnife.bind.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.views.LiveScheduleDaysView;
import com.fenbevan.etvnetandroidapp.views.LiveScheduleShowsView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class LiveScheduleFragment_ViewBinding implements Unbinder {
  private static transient boolean[] $jacocoData;

  /**
   * Each lookup throws if its id is absent or the view is of another type, and the message names
   * the field, such as 'mDaysView'.
   */
  public LiveScheduleFragment_ViewBinding(LiveScheduleFragment target, View source) {
    boolean[] $jacocoInit = $jacocoInit();
    $jacocoInit[0] = true;
    target.mDaysView = Utils.findRequiredViewAsType(source, R.id.left_view, "field 'mDaysView'", LiveScheduleDaysView.class);
    $jacocoInit[1] = true;
    target.mShowsView = Utils.findRequiredViewAsType(source, R.id.right_view, "field 'mShowsView'", LiveScheduleShowsView.class);
    $jacocoInit[2] = true;
    target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    $jacocoInit[3] = true;
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    $jacocoInit[4] = true;
  }

  /**
   * Empty: the fragment's fields still point at the views afterwards.
   */
  @Override
  public void unbind() {
  }

  /**
   * The probe array is fetched once, on first use, then cached in the static field that all
   * instances share.
   */
  private static boolean[] $jacocoInit() {
    boolean[] $jacocoData = LiveScheduleFragment_ViewBinding.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(-3460181996751024370L, "com/fenbevan/etvnetandroidapp/fragments/LiveScheduleFragment_ViewBinding", 8);
      LiveScheduleFragment_ViewBinding.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }
}
