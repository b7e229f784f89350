/*
 * Drives a remote-key fast-seek overlay for video playback, and the host activity must be a
 * MediaPlaybackOverlayActivity that implements the listener, as onAttach enforces. Showing the
 * fragment copies the player's current position and duration into local fields, and hiding it
 * leaves them unused. Arrow, rewind and fast-forward keys move only the local position, in
 * 10-second or 60-second steps snapped to a 10-second grid. Each move refreshes a progress bar,
 * two time labels and, for content type 1, a strip of 11 preview thumbnails centred on the
 * position. Enter, D-pad centre or play/pause passes the chosen position to the listener's seekTo,
 * so the player moves only then.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import java.util.ArrayList;

public class VodFastSeekFragment extends Fragment {

    @BindView(R.id.parent_layout)
    LinearLayout mParentLayout;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.duration)
    TextView durationView;

    @BindView(R.id.current_time)
    TextView currentTimeView;

    private OnVodFastSeekInteractionListener interactionListener;
    private MediaPlaybackOverlayActivity activity;
    /**
     * Candidate seek position in milliseconds, changed by key handling and not applied to the
     * player until seekTo is called.
     */
    private long position;
    private long duration;
    private Handler handler = new Handler();

    private ArrayList<VodScreenshotView> thumbViews = new ArrayList<>();

    /**
     * True only while the activity's contentType is 1, and gates both the thumbnail strip's
     * visibility and the thumbnail updates in shiftPosition.
     */
    private boolean showSeekView = false;


    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("FastSeekFragment", "changed to " + (hidden ? "-" : "+"));
        // Becoming visible reloads position and duration from the player, so every seek session
        // starts from the current playback point.
        if (!hidden) {
            SimpleExoPlayer player = activity.getPlayer();
            position = player.getCurrentPosition();
            duration = player.getDuration();
            showSeekView = (activity.contentType == 1);
            // A zero shift only snaps the loaded position down to the grid and redraws, for
            // example 73,450 ms becomes 70,000 ms.
            shiftPosition(0);
            mParentLayout.setVisibility(showSeekView ? View.VISIBLE : View.INVISIBLE);
        } else {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending callbacks so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_fast_seek, container, false);
        ButterKnife.bind(this, view);

        Context context = getContext();
        // Builds the 11 cards once, and shiftPosition indexes them 0 to 10 with index 5 as the
        // centre, so this count must match.
        for (int i = 0; i < 11; i++) {
            VodScreenshotView iv = new VodScreenshotView(context);
            mParentLayout.addView(iv);
            thumbViews.add(iv);
        }

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnVodFastSeekInteractionListener) {
            interactionListener = (OnVodFastSeekInteractionListener) activity;
            // The host is also cast to MediaPlaybackOverlayActivity, so a listener of any other
            // class fails here with a ClassCastException.
            this.activity = (MediaPlaybackOverlayActivity) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnVodFastSeekInteractionListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        interactionListener = null;
    }

    public interface OnVodFastSeekInteractionListener {

        void seekTo(long millis);
    }

    public void handleKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(hideRunnable);
        }
    };

    /**
     * Each switch tests a separate key group, so a key code triggers at most one action, and
     * play/pause and Enter or centre all commit the position.
     */
    public void handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                interactionListener.seekTo(position);
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                stepBack();
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                stepForward();
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_PAGE_UP:
                rewind();
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                fastForward();
                break;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:

                interactionListener.seekTo(position);
                break;
        }
    }

    private void rewind() {
        Log.d("FastSeekFragment", "rewind: ");
        // Jumps back 60 s when at least 60 s in, otherwise falls back to a 10 s step, for example
        // 45,000 ms goes to 35,000 ms.
        if (position >= 60000)
            shiftPosition(-60000);
        else
            stepBack();
    }

    private void fastForward() {
        Log.d("FastSeekFragment", "fastForward: " + position + " of " + duration);
        // Jumps 60 s while more than 60 s remain, otherwise tries a 10 s step.
        if (position < (duration - 60000))
            shiftPosition(+60000);
        else
            stepForward();
    }

    private void stepBack() {
        // Refuses a step that would make the position negative.
        if (position < 10000)
            return;
        shiftPosition(-10000);
    }


    private void stepForward() {
        // Refuses a step into the last 10 s, so stepping forward never reaches the duration.
        if (position >= (duration - 10000))
            return;

        shiftPosition(+10000);
    }

    public void shiftPosition(long shift) {
        position += shift;
        // snap to the 10-second thumbnail grid
        position -= position % 10000;

        // The bar holds a percentage, for example 30,000 of 120,000 ms gives 25.
        progressBar.setProgress((int) (((float) position / duration) * 100));

        durationView.setText(AppUtils.formatDuration(duration));
        currentTimeView.setText(AppUtils.formatDuration(position));

        // The labels and bar update even when the thumbnails are hidden.
        if (!showSeekView) return;

        // 11 thumbnails, the current position is in the middle one (index 5)
        for (int i = 0; i < 11; i++) {
            // Card i shows position plus (i − 5) × 10 s, so at 70,000 ms the cards span 20,000 to
            // 120,000 ms.
            long posForPic = (position + i * 10000) - (5 * 10000);

            VodScreenshotView view = thumbViews.get(i);
            view.setPosition(posForPic);

            if (i == 5) {
                int mills = (int) position / 1000;
                mills -= mills % 10;
                int min = mills / 60;
                int sec = mills % 60;
                view.scaleThumbnail();
            }
            // Cards before zero or at or past the duration are hidden, and negative positions were
            // already skipped by loadThumbnail.
            if (posForPic < 0) view.setVisibility(View.INVISIBLE);
            else if (posForPic < duration) view.setVisibility(View.VISIBLE);
            else view.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * One preview card that inflates the card layout and loads the image for its own position in
     * milliseconds.
     */
    private class VodScreenshotView extends LinearLayout {

        Context context;
        ImageView thumbView;
        long position;

        public VodScreenshotView(Context context) {
            super(context);
            this.context = getContext();
            initViews();
        }

        private void initViews() {
            LinearLayout.inflate(context, R.layout.vod_fast_seek_card, this);
            thumbView = findViewById(R.id.item_thumb);
        }

        public void setPosition(long position) {
            this.position = position;
            loadThumbnail();
        }

        private String buildThumbnailUrl(long position) {
            // The URL path uses the current media's id, the MD5 of its decimal string, and the id
            // zero-padded to nine digits and split into three groups of three.
            long archiveID = activity.getCurrentMedia().getId();
            String hash = AppUtils.md5(String.valueOf(archiveID));
            String idString = String.format("%09d", archiveID);
            // There is one image per 10 s, numbered from 1, for example 70,000 ms gives image 8.
            long thumbNum = (position / 10000) + 1;
            // path: hash prefix, zero-padded id split into three parts, thumbnail number
            return String.format("https://vod-preview.example/preview/%s/%s/%s/%s/%04d.jpg",
                    hash.substring(0, 5),
                    idString.substring(0, 3),
                    idString.substring(3, 6),
                    idString.substring(6, 9),
                    thumbNum
            );
        }

        private void loadThumbnail() {
            // A negative position loads nothing and keeps the card's previous image.
            if (position < 0) return;
            String link = buildThumbnailUrl(position);
            thumbView.setVisibility(VISIBLE);
            // Picasso loads asynchronously and shows img_loading both while loading and on
            // failure.
            Picasso.with(VodFastSeekFragment.this.getContext())
                    .load(link)
                    .placeholder(R.drawable.img_loading)
                    .error(R.drawable.img_loading)
                    .into(thumbView);
        }

        public void scaleThumbnail() {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)thumbView.getLayoutParams();
            // The centre card's size is set to 115% of the fast-seek card dimensions.
            params.width = (int)(getResources().getDimension(R.dimen.live_fast_seek_view_width) * 1.15);
            params.height = (int)(getResources().getDimension(R.dimen.live_fast_seek_view_height) * 1.15);
            thumbView.setBackground(getResources().getDrawable(R.drawable.thumb_background2));
        }


    }
}
