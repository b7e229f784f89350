/*
 * Looks up each view bound in VodActivity by its id in the given root view and assigns it to the
 * matching field. findRequiredView throws if an id is absent, and the quoted field name appears in
 * that error. The AsType variant also casts the view to the given class.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaListScrollView;

public class VodActivity_ViewBinding implements Unbinder {
  public VodActivity_ViewBinding(VodActivity target, View source) {
    target.frameView = Utils.findRequiredView(source, R.id.cursor_frame, "field 'frameView'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'scrollView'", MediaListScrollView.class);
    target.channelNameView = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelNameView'", TextView.class);
    target.posterView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterView'", ImageView.class);
    target.scrollViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'scrollViewLinearLayout'", LinearLayout.class);
    target.mediaDetailsView = Utils.findRequiredViewAsType(source, R.id.media_details, "field 'mediaDetailsView'", MediaDetailsView.class);
  }

  /**
   * This does nothing, so the fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
