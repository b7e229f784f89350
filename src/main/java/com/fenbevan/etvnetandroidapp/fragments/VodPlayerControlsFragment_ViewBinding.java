/*
 * Fills the fragment's seven view fields by finding each id in the given root view and casting it
 * to the field's type; ButterKnife's findRequiredViewAsType throws if a view is missing or of the
 * wrong type, naming the quoted field in its message.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.R;

public class VodPlayerControlsFragment_ViewBinding implements Unbinder  {
  /**
   * Reached through ButterKnife.bind(this, v) in onCreateView, with the freshly inflated layout as
   * source.
   */
  public VodPlayerControlsFragment_ViewBinding(VodPlayerControlsFragment target, View source) {
    target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.txtMediaName = Utils.findRequiredViewAsType(source, R.id.media_name, "field 'txtMediaName'", TextView.class);
    target.txtTimeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'txtTimeView'", TextView.class);
    target.btnRewind = Utils.findRequiredViewAsType(source, R.id.btn_rewind, "field 'btnRewind'", ImageView.class);
    target.btnPlayPause = Utils.findRequiredViewAsType(source, R.id.btn_play_pause, "field 'btnPlayPause'", ImageView.class);
    target.btnFastForward = Utils.findRequiredViewAsType(source, R.id.btn_fast_forward, "field 'btnFastForward'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
