/*
 * Shows a channel's videos as two rows, new arrivals followed by the archive, plus the trailing
 * spacer, and focuses the first row. Both rows are built with the same flag value that
 * VodCategoryActivity gives only to its first row. It redeclares four view fields, which hide
 * VodActivity's fields of the same name: inherited methods use the parent's fields, and code in
 * this class uses these.
 */
package com.fenbevan.etvnetandroidapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.views.MediaListScrollView;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

public class VodChannelActivity extends VodActivity implements MediaListView.MediaListener {
    private static final String tag = VodChannelActivity.class.getSimpleName();

    @BindView(R.id.channel_name)
    TextView channelNameView;

    @BindView(R.id.poster)
    ImageView posterView;

    @BindView (R.id.cursor_frame)
    View frameView;

    @BindView(R.id.main_scrollview)
    MediaListScrollView scrollView;

    private Channel channel;

    @Override
    public void onDataLoaded(MediaListView mediaListView) {
    }

    @Override
    public void onUpPressed() {
    }

    @Override
    public void onFocusChanged(View v, boolean focused) {
        // Losing focus changes nothing.
        if (focused) {
            Log.d(tag, "onMediaListViewFocusChange: " + v);

            // Scrolling down is only allowed above the last row (the spacer is the last child)
            int indexOfChild = scrollViewLinearLayout.indexOfChild(v);
            // With children [new arrivals, archive, spacer] the count is 3, so row 0 (0 < 1)
            // allows scrolling down, while row 1 (1 < 1 is false) blocks it.
            scrollView.setScrollDownEnabled(indexOfChild < scrollViewLinearLayout.getChildCount()-2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a "Channel" extra of type Channel, otherwise the cast or the getExtras call
        // throws.
        channel = (Channel) getIntent().getExtras().get("Channel");
        loadRows();
    }

    /**
     * The spacer must follow the rows, and getChildAt(0) needs at least one row to exist before
     * focus is requested.
     */
    public void loadRows() {
        addNewArrivalsRow();
        addArchiveRow();
        addSpacer();
        scrollViewLinearLayout.getChildAt(0).requestFocus();
    }

    private MediaListView addNewArrivalsRow() {
        // Passes false in the position where VodCategoryActivity passes its delayed-loading flag.
        MediaListView mediaListView = new MediaListView(this, this, etvClient, channel, ListType.NEW_ARRIVALS, null, false, false);
        scrollViewLinearLayout.addView(mediaListView);
        return mediaListView;
    }

    private MediaListView addArchiveRow() {
        MediaListView mediaListView = new MediaListView(this, this, etvClient, channel, ListType.ARCHIVE, null, false, false);
        scrollViewLinearLayout.addView(mediaListView);
        return mediaListView;
    }

}
