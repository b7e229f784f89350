/*
 * Extends the parent binding, then looks up the same ids again for the fields VodChannelActivity
 * redeclares. This way the hidden parent fields and these fields refer to the same views.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.MediaListScrollView;

public class VodChannelActivity_ViewBinding extends VodActivity_ViewBinding {
  public VodChannelActivity_ViewBinding(VodChannelActivity target, View source) {
    // Runs first and fills VodActivity's fields, including scrollViewLinearLayout and
    // mediaDetailsView, which this class does not redeclare.
    super(target, source);
    target.frameView = Utils.findRequiredView(source, R.id.cursor_frame, "field 'frameView'");
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'scrollView'", MediaListScrollView.class);
    target.channelNameView = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelNameView'", TextView.class);
    target.posterView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterView'", ImageView.class);
  }
}
