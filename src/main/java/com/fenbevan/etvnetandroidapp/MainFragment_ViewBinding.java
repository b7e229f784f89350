/*
 * Fills MainFragment's view fields with views looked up by resource id under a given root view.
 * Each lookup uses Butter Knife's required-view helpers, which throw when the id is absent or the
 * view has the wrong type. The quoted field description is used in that error message.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaListScrollView;
import com.fenbevan.etvnetandroidapp.views.VodChannelsLatestView;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Must run after the fragment's layout exists under source. The target fields are assigned
   * directly, so they cannot be private.
   */
  public MainFragment_ViewBinding(MainFragment target, View source) {
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.mTxtChannelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'mTxtChannelName'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'scrollView'", MediaListScrollView.class);
    target.mTxtCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mTxtCurrentTime'", TextView.class);
    target.mrlUpperLayout = Utils.findRequiredViewAsType(source, R.id.upper_layout, "field 'mrlUpperLayout'", LinearLayout.class);
    target.liveDetailsLayout = Utils.findRequiredViewAsType(source, R.id.live_details, "field 'liveDetailsLayout'", LinearLayout.class);
    target.vodLatestLayout = Utils.findRequiredViewAsType(source, R.id.vod_latest, "field 'vodLatestLayout'", VodChannelsLatestView.class);
    target.mediaDetailsLayout = Utils.findRequiredViewAsType(source, R.id.media_details, "field 'mediaDetailsLayout'", LinearLayout.class);
    target.detailsView = Utils.findRequiredViewAsType(source, R.id.details, "field 'detailsView'", MediaDetailsView.class);
    target.posterView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterView'", ImageView.class);
    target.posterShadowView = Utils.findRequiredViewAsType(source, R.id.poster_shadow, "field 'posterShadowView'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    // Fetched as a plain View with no type check, so only a missing id can make this lookup fail.
    target.cursorView = Utils.findRequiredView(source, R.id.cursor_view, "field 'cursorView'");
    target.layout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
  }
}
