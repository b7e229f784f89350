/*
 * Binds the views of the live playback overlay layout to fields of a LivePlaybackOverlayActivity,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by resource id
 * under the given source view and assigns it straight to a field of the target, so the layout must
 * already be inflated when the constructor runs. Every step also sets a JaCoCo coverage probe in a
 * static array that is fetched lazily and then shared.
 */
package com.fenbevan.etvnetandroidapp;

import android.support.annotation.CallSuper;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.BufferingView;
import com.fenbevan.etvnetandroidapp.views.LimitationsView;
import com.fenbevan.etvnetandroidapp.views.LiveControlImageButton;
import com.google.android.exoplayer2.ui.PlayerView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class LivePlaybackOverlayActivity_ViewBinding implements Unbinder {
  /**
   * The probe array is shared by all instances of the class. It stays null until the first
   * $jacocoInit call fills it, and transient keeps it out of serialization.
   */
  private static transient boolean[] $jacocoData;

  /**
   * The lookups run in a fixed order. findRequiredViewAsType throws if an id is absent under
   * source or if the view is not of the given class, so one bad view stops the binding and leaves
   * every later field unset. The quoted field name is used only in that exception's message.
   */
  public LivePlaybackOverlayActivity_ViewBinding(LivePlaybackOverlayActivity target, View source) {
    boolean[] $jacocoInit = $jacocoInit();
    $jacocoInit[1] = true;
    // The probe write before each lookup records that execution reached this step. Slot 0 is never
    // written in this class, so the first step marks slot 1.
    target.llPressOkInfo = Utils.findRequiredViewAsType(source, R.id.press_ok, "field 'llPressOkInfo'", LinearLayout.class);
    $jacocoInit[2] = true;
    target.limitationsView = Utils.findRequiredViewAsType(source, R.id.limitations_view, "field 'limitationsView'", LimitationsView.class);
    $jacocoInit[3] = true;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", FrameLayout.class);
    $jacocoInit[4] = true;
    target.disconnectedView = Utils.findRequiredViewAsType(source, R.id.disconnected_view, "field 'disconnectedView'", LinearLayout.class);
    $jacocoInit[5] = true;
    target.bufferingIndicator = Utils.findRequiredViewAsType(source, R.id.buffering_indicator, "field 'bufferingIndicator'", BufferingView.class);
    $jacocoInit[6] = true;
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'messageView'", LinearLayout.class);
    $jacocoInit[7] = true;
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageTextView'", TextView.class);
    $jacocoInit[8] = true;
    // The lookup is checked against ExoPlayer's PlayerView, so the layout element must be that
    // class or a subclass of it.
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'simpleExoPlayerView'", PlayerView.class);
    $jacocoInit[9] = true;
    target.liveControlsLayout = Utils.findRequiredViewAsType(source, R.id.live_controls, "field 'liveControlsLayout'", ConstraintLayout.class);
    $jacocoInit[10] = true;
    target.txtTooltipText = Utils.findRequiredViewAsType(source, R.id.tooltipText, "field 'txtTooltipText'", TextView.class);
    $jacocoInit[11] = true;
    // Both control buttons are checked as the app's LiveControlImageButton, so a plain image
    // button in the layout would make this lookup throw.
    target.btnLivePlayPause = Utils.findRequiredViewAsType(source, R.id.btn_live_play_pause, "field 'btnLivePlayPause'", LiveControlImageButton.class);
    $jacocoInit[12] = true;
    target.btnLiveOtherServer = Utils.findRequiredViewAsType(source, R.id.btn_live_other_server, "field 'btnLiveOtherServer'", LiveControlImageButton.class);
    $jacocoInit[13] = true;
    target.txtChannelNumber = Utils.findRequiredViewAsType(source, R.id.channel_number, "field 'txtChannelNumber'", TextView.class);
    $jacocoInit[14] = true;
    // The now-playing group and its name, start, finish, progress, channel-name and press-ok
    // children are bound as separate fields. Each one is found from source directly, not from
    // within the group.
    target.nowPlayingInfo = Utils.findRequiredViewAsType(source, R.id.now_playing, "field 'nowPlayingInfo'", ConstraintLayout.class);
    $jacocoInit[15] = true;
    target.nowPlayingName = Utils.findRequiredViewAsType(source, R.id.now_playing_name, "field 'nowPlayingName'", TextView.class);
    $jacocoInit[16] = true;
    target.nowPlayingStart = Utils.findRequiredViewAsType(source, R.id.now_playing_start, "field 'nowPlayingStart'", TextView.class);
    $jacocoInit[17] = true;
    target.nowPlayingFinish = Utils.findRequiredViewAsType(source, R.id.now_playing_finish, "field 'nowPlayingFinish'", TextView.class);
    $jacocoInit[18] = true;
    target.nowPlayingProgress = Utils.findRequiredViewAsType(source, R.id.now_playing_progress, "field 'nowPlayingProgress'", ProgressBar.class);
    $jacocoInit[19] = true;
    target.nowPlayingChannelName = Utils.findRequiredViewAsType(source, R.id.now_playing_channel_name, "field 'nowPlayingChannelName'", TextView.class);
    $jacocoInit[20] = true;
    target.nowPlayingPressOk = Utils.findRequiredViewAsType(source, R.id.now_playing_press_ok, "field 'nowPlayingPressOk'", TextView.class);
    $jacocoInit[21] = true;
  }

  @Override
  @CallSuper
  public void unbind() {
    // This method only marks three probes. None of the target's fields are changed, so they keep
    // the views they were given.
    boolean[] $jacocoInit = $jacocoInit();
    $jacocoInit[22] = true;
    $jacocoInit[23] = true;
    $jacocoInit[24] = true;
  }

  /**
   * The first call fetches the probe array from the JaCoCo runtime using a class id, the class
   * name and a probe count of 25 (slots 0 to 24). It then caches the array in the static field,
   * and later calls return the cached array.
   */
  private static boolean[] $jacocoInit() {
    boolean[] $jacocoData = LivePlaybackOverlayActivity_ViewBinding.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = Offline.getProbes(-3687473539323650248L, "com/fenbevan/etvnetandroidapp/LivePlaybackOverlayActivity_ViewBinding", 25);
      LivePlaybackOverlayActivity_ViewBinding.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }
}
