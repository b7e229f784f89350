/*
 * The base screen for video-on-demand lists: it inflates the layout, binds views and shows a
 * "please wait" label until a media item is selected. Row views report back through the
 * MediaListener callbacks, and subclasses add their own rows to scrollViewLinearLayout and then
 * call addSpacer last. Selecting an item starts a 500 ms delayed task that shows the details and
 * poster for the item stored in the field media. Clicking a MediaListView opens
 * MediaObjectActivity for its selected item.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaListScrollView;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

public class VodActivity extends EtvActivity implements MediaListView.MediaListener {

    @BindView(R.id.channel_name)
    TextView channelNameView;

    @BindView(R.id.poster)
    ImageView posterView;

    @BindView (R.id.media_details)
    MediaDetailsView mediaDetailsView;

    @BindView (R.id.cursor_frame)
    View frameView;

    @BindView(R.id.main_scrollview)
    MediaListScrollView scrollView;

    @BindView(R.id.linear_layout)
    LinearLayout scrollViewLinearLayout;

    /**
     * Holds the latest item passed to onMediaSelected and is read later by showMediaDetails; it is
     * null until the first selection.
     */
    MediaItem media;

    private Handler handler = new Handler();
    /**
     * One shared Runnable instance, so removeCallbacks can cancel a pending post of it.
     */
    private Runnable showDetailsTask = this::showMediaDetails;

    /**
     * These callbacks do nothing here; subclasses such as VodChannelActivity override
     * onFocusChanged.
     */
    @Override
    public void onDataLoaded(MediaListView mediaListView) {
    }

    @Override
    public void onUpPressed() {
    }

    @Override
    public void onFocusChanged(View v, boolean focused) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod);
        // Must come after setContentView, because binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        AppUtils.setImmersiveMode(this);

        // Placeholder that showMediaDetails hides once a selection settles.
        channelNameView.setText(R.string.please_wait);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancel any pending details update
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(View view) {
        // Clicks from other views are ignored.
        if (!(view instanceof MediaListView)) return;
        MediaItem media = ((MediaListView) view).getSelectedMedia();
        if (media == null) return;
        Intent intent = new Intent(this, MediaObjectActivity.class);
        intent.putExtra("Media", media);
        startActivity(intent);
    }

    /**
     * Runs on the handler after the delay and dereferences the field media, so it relies on
     * onMediaSelected having stored a non-null item.
     */
    protected void showMediaDetails() {
        channelNameView.setVisibility(View.GONE);
        mediaDetailsView.setMedia(media);

        // Picasso loads the "xl" image into the poster view.
        Picasso.with(this).load(media.getImageUrl("xl")).into(posterView);
    }

    @Override
    public void onMediaSelected(MediaItem media) {
        this.media = media;
        // Show the details only once the selection has settled
        handler.removeCallbacks(showDetailsTask);
        // For example, selecting A at 0 ms and B at 300 ms cancels A's task, so only B's details
        // appear, at 800 ms.
        handler.postDelayed(showDetailsTask, 500);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void addSpacer() {
        Space spacer = new Space(this);
        // The spacer is always added as the last child, which is why subclasses compare row
        // indexes with getChildCount() - 2.
        spacer.setMinimumHeight(295);
        spacer.setFocusable(false);
        spacer.setFocusableInTouchMode(false);
        scrollViewLinearLayout.addView(spacer);
    }
}
