/*
 * Finds each view the search activity uses by id in the given root view and stores it in the
 * matching field of that activity. Each lookup except one also checks the view's class. The
 * description string names the field in the error raised when a required view is absent or of the
 * wrong type. After this constructor has run, every bound field of the activity is set.
 */
package com.fenbevan.etvnetandroidapp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaSearchView;

public class VodSearchActivity_ViewBinding implements Unbinder {
  public VodSearchActivity_ViewBinding(VodSearchActivity target, View source) {
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.channelNameView = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelNameView'", TextView.class);
    target.childrenLayoutView = Utils.findRequiredViewAsType(source, R.id.children_layout, "field 'childrenLayoutView'", LinearLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MediaSearchView.class);
    // The only lookup without a type check, since the field is a plain View.
    target.shadowChildrenView = Utils.findRequiredView(source, R.id.shadow_children_view, "field 'shadowChildrenView'");
    target.detailsView = Utils.findRequiredViewAsType(source, R.id.details, "field 'detailsView'", LinearLayout.class);
    target.mediaDetailsView = Utils.findRequiredViewAsType(source, R.id.media_details, "field 'mediaDetailsView'", MediaDetailsView.class);
    target.posterView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterView'", ImageView.class);
    target.posterShadowView = Utils.findRequiredViewAsType(source, R.id.poster_shadow, "field 'posterShadowView'", ImageView.class);
    target.notFoundView = Utils.findRequiredViewAsType(source, R.id.not_found, "field 'notFoundView'", TextView.class);
    target.searchBlockView = Utils.findRequiredViewAsType(source, R.id.search_block, "field 'searchBlockView'", LinearLayout.class);
    target.searchHistoryView = Utils.findRequiredViewAsType(source, R.id.search_history_view, "field 'searchHistoryView'", RecyclerView.class);
    target.noDataFoundView = Utils.findRequiredViewAsType(source, R.id.no_data_found, "field 'noDataFoundView'", TextView.class);
    target.searchHistoryCaption = Utils.findRequiredViewAsType(source, R.id.search_history_caption, "field 'searchHistoryCaption'", TextView.class);
    target.btnClearHistory = Utils.findRequiredViewAsType(source, R.id.btn_clear_history, "field 'btnClearHistory'", Button.class);
    target.waitView = Utils.findRequiredViewAsType(source, R.id.wait_view, "field 'waitView'", LinearLayout.class);
  }

  /**
   * Clears no fields, so the activity keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
