/*
 * Shows a row of eleven minute-by-minute stream screenshots around a chosen point in a live
 * channel's past, and lets D-pad keys move that point before passing a seek target to the host.
 * seekOffset holds the accumulated shift in seconds. shiftPosition turns it, together with the
 * host's current offset, into a minute-aligned timestamp and reloads every card. getSeekTarget
 * turns it back into an offset for onSeekTo. The host forwards key events: a key up arms a
 * repeating seek loop and a five-second auto-hide, and a key down stops the loop.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.utils.DateTimeUtils;

import org.joda.time.DateTime;

import java.util.ArrayList;

public class FastSeekFragment extends Fragment {
    private LivePlaybackOverlayActivity activity;
    /**
     * Seconds added to the position shown by the cards; negative values move back in time, and
     * getSeekTarget subtracts it from the host's offset.
     */
    private long seekOffset = 0;
    private Handler keyHandler = new Handler();
    private Handler hideHandler = new Handler();
    /**
     * Holds "f", "b" or "" and is shared between the key handlers and seekRunnable; an empty value
     * ends the repeating loop.
     */
    private volatile String direction = "";
    private SeekListener seekListener;
    /**
     * Holds the eleven cards in screen order; shiftPosition treats index 5 as the centre.
     */
    private ArrayList<ScreenshotView> thumbViews = new ArrayList<>();

    @BindView(R.id.parent_layout)
    LinearLayout mParentLayout;

    public FastSeekFragment() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Each time the fragment is shown, the auto-hide countdown starts and the selection
            // resets to the host's current position; shiftPosition(0) reloads the cards without
            // moving.
            hideHandler.postDelayed(hideRunnable, 5000);
            seekOffset = 0;
            shiftPosition(0);
        } else {
            hideHandler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping every pending callback means no seek step or hide request can run while the
        // fragment is paused.
        keyHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fast_seek, container, false);
        ButterKnife.bind(this, v);
        seekOffset = 0;

        Context context = getActivity();
        // The count of 11 must match the loop in shiftPosition, which reads thumbViews indices 0
        // to 10.
        for (int i = 0; i < 11; ++i) {
            ScreenshotView card = new ScreenshotView(context);
            mParentLayout.addView(card);
            thumbViews.add(card);
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SeekListener, and the cast on the next lines also requires it to
        // be a LivePlaybackOverlayActivity, or a ClassCastException is thrown.
        if (!(context instanceof SeekListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        seekListener = (SeekListener) context;
        activity = (LivePlaybackOverlayActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        seekListener = null;
    }


    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Removes any duplicate pending post, so that one hide request is queued at most.
            hideHandler.removeCallbacks(hideRunnable);
            if (seekListener == null) {
                return;
            }

            seekListener.onHideRequested();
        }
    };


    // Keeps stepping one minute in the current direction until the direction is cleared
    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing the pending copy first keeps at most one step queued, so the loop goes one
            // minute every 200 ms.
            keyHandler.removeCallbacks(seekRunnable);
            if (direction.equals("f")) {
                seekForwardMinute();
            }
            if (direction.equals("b")) {
                seekBackMinute();
            }
            if (!direction.equals("")) {
                keyHandler.postDelayed(seekRunnable, 200);
            }
        }
    };

    /**
     * Clearing direction stops a running loop, because seekRunnable reposts only while direction
     * is non-empty; the pressed arrow then moves exactly one minute.
     */
    public void handleKeyDown(int keyCode, KeyEvent event) {
        direction = "";
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            seekBackMinute();
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            seekForwardMinute();
        }
    }

    public void handleKeyUp(int keyCode, KeyEvent event) {
        // Any key release restarts the five-second auto-hide, so the panel stays open while the
        // user is pressing keys.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(hideRunnable, 5000);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // The arrow release schedules the repeating loop after 500 ms; the next key down
            // clears direction and stops it.
            startSeeking("b");
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            startSeeking("f");
        }

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            seekListener.onSeekTo(getSeekTarget());
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            seekListener.onSeekTo(getSeekTarget());
        }
    }

    // Current offset minus the selected shift, rounded down to a whole minute
    private int getSeekTarget() {
        // Example: an offset of 3725 with seekOffset -120 gives 3845, and rounding down gives
        // 3840.
        int ts = activity.getCurrentOffset();
        ts = (int) (ts - seekOffset);
        ts = ts - (ts % 60);
        return ts;
    }


    private void startSeeking(String direction) {
        this.direction = direction;
        keyHandler.postDelayed(seekRunnable, 500);
    }

    private void seekBackMinute() {
        shiftPosition(-60);
    }

    private void seekForwardMinute() {
        // Only currentTotalOffset is read by the check below.
        long currentTotalSpoolDuration = DateTimeUtils.currentUnixSeconds();
        long initialOffset = activity.getInitialOffset();
        long currentTotalOffset = activity.getCurrentOffset();
        // Already at the live position, nothing further ahead
        if (currentTotalOffset - seekOffset <= 0) {
            return;
        }

        shiftPosition(60);
    }

    /**
     * Builds the image path from the UTC day and hour of ts plus the raw seconds, and adds the
     * stream token as query parameter u. Example: ts 3600 gives day 19700101, hour 01 and file
     * 3600.jpg.
     */
    private String buildThumbUrl(long ts) {
        final DateTime someDate = new DateTime(ts * 1000, org.joda.time.DateTimeZone.UTC);
        final org.joda.time.format.DateTimeFormatter dayFormat = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd");
        final String dayString = dayFormat.print(someDate);
        final org.joda.time.format.DateTimeFormatter hourFormat = org.joda.time.format.DateTimeFormat.forPattern("HH");
        final String hourString = hourFormat.print(someDate);

        final String channelAlias = activity.getChannelCode();
        final String ip = activity.getServerHost();
        final String token = activity.getStreamToken();
        return String.format("http://%s/%s/%s/%s/%s.jpg?u=%s", ip, channelAlias, dayString, hourString, String.valueOf(ts), token);
    }

    /**
     * Example: with now 10000, a current offset of 600 and seekOffset -60, ts is 9340, which
     * rounds down to 9300. The cards then cover 9000 to 9600 in 60-second steps.
     */
    public void shiftPosition(int shift) {
        this.seekOffset += shift;
        long currentTs = DateTimeUtils.currentUnixSeconds();
        long ts = currentTs;
        long tzOffset = activity.getInitialOffset();
        long totalOffset = activity.getCurrentOffset();
        ts = ts - totalOffset;
        ts = ts + seekOffset;
        ts = ts - (ts % 60);
        // The initial offset is added to the displayed time only; the thumbnail timestamps leave
        // it out.
        DateTime displayDate = new DateTime((ts + tzOffset) * 1000, org.joda.time.DateTimeZone.UTC);
        String tz = activity.getUserTimezone();
        displayDate = displayDate.withZone(org.joda.time.DateTimeZone.forID(tz));
        // Eleven cards, one per minute, centred on the selected minute
        for (int i = 0; i < 11; ++i) {
            // The card's time is (i - 5) minutes from ts, so index 0 is five minutes earlier and
            // index 10 is five minutes later.
            long tsForPic = ts + i * 60 - 5 * 60;
            ScreenshotView card = thumbViews.get(i);
            card.setTimestamp(tsForPic);
            if (i == 5) {
                org.joda.time.format.DateTimeFormatter dfmt = org.joda.time.format.DateTimeFormat.forPattern("HH:mm");
                String displayTime = dfmt.print(displayDate);
                card.setTimeText(displayTime);
                // Only the centre card gets the label and the enlarged thumbnail with a different
                // background.
                card.resizeThumb();
            } else {
                card.setTimeText("");
            }

            // Cards after the centre that lie in the future are hidden
            if (tsForPic > currentTs) {
                if (i > 5) {
                    card.setVisibility(View.INVISIBLE);
                } else {
                    card.setVisibility(View.VISIBLE);
                }
            } else {
                card.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each card inflates its own layout into itself and reloads its image every time it is given a
     * new timestamp.
     */
    private class ScreenshotView extends LinearLayout {

        Context context;
        ImageView thumbView;
        TextView timeView;
        long timestamp;

        public ScreenshotView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            this.context = getContext();
            inflate(context, R.layout.live_fast_seek_card, this);
            thumbView = (ImageView) this.findViewById(R.id.item_thumb);
            timeView = (TextView) this.findViewById(R.id.item_time);
        }

        public void setTimestamp(long ts) {
            this.timestamp = ts;
            loadThumbnail();
        }

        public void setTimeText(String s) {
            timeView.setText(s);
        }

        private void loadThumbnail() {
            String url = buildThumbUrl(timestamp);
            thumbView.setVisibility(View.VISIBLE);
            // If the load fails, the loading image stays in place, so an unavailable screenshot
            // never leaves the card empty.
            Picasso.with(FastSeekFragment.this.getActivity())
                    .load(url)
                    .placeholder(R.drawable.img_loading)
                    .error(R.drawable.img_loading)
                    .into(thumbView);
        }

        public void resizeThumb() {
            // Changes the existing layout params in place, making the thumbnail 15% larger in both
            // width and height than the dimension resources.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
            double width = (double) getResources().getDimension(R.dimen.live_fast_seek_view_width);
            params.width = (int) (width * 1.15);
            double height = (double) getResources().getDimension(R.dimen.live_fast_seek_view_height);
            params.height = (int) (height * 1.15);
            thumbView.setBackground(getResources().getDrawable(R.drawable.thumb_background2));
        }
    }

    /**
     * Callbacks the host activity must implement: onSeekTo gets the minute-aligned offset from
     * getSeekTarget, and onHideRequested is called when five seconds pass without a key release.
     */
    public interface SeekListener {
        void onSeekTo(int pos);

        void onHideRequested();
    }
}
