/*
 * Shows a strip of eleven channel cards over live playback, with the card at index 5 highlighted
 * as the selected channel, plus the current and next show for that channel. Key presses move every
 * card one step through a channel list that wraps around, and a handler loop keeps scrolling in
 * the last released direction until the next key down. After each move, a refresh is debounced by
 * 300 ms and then builds a merged yesterday/today/tomorrow schedule from the host activity's
 * cache, asking the activity to load any missing day. Three handlers (auto-hide, scroll repeat,
 * refresh) are all cleared in onPause. updateChannels must run after onCreateView and before any
 * key handling, because the cards hold no channel until it does.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveChannelListFragment extends Fragment
implements Refreshable {

    /**
     * Filled by injectLiveChannelListFragment in onCreateView.
     */
    protected EtvRestClient client;

    @BindView(R.id.channels)
    public LinearLayout channelsView;
    private OnLiveChannelSelectedListener listener;

    /**
     * onAttach requires the host context to implement this. onHideRequested fires after 10 seconds
     * with no key release, and onChannelSelected fires when center or enter is released.
     */
    public interface OnLiveChannelSelectedListener {
        void onHideRequested();
        void onChannelSelected(LiveChannel channel);
    }

    /**
     * Each of the three handlers runs one kind of callback, so each can be cancelled alone;
     * onPause clears all of them.
     */
    private final Handler autoHideHandler = new Handler();
    private final Handler scrollHandler = new Handler();
    private final Handler refreshHandler = new Handler();
    /**
     * Both fields refer to the host activity: activity is set in onAttach and used for schedules,
     * and overlayActivity is set in onCreateView and used for the channel list.
     */
    private LivePlaybackOverlayActivity activity;
    private LivePlaybackOverlayActivity overlayActivity;
    @BindView(R.id.current_show)
    public TextView currentShowView;
    @BindView(R.id.next_show)
    public TextView nextShowView;
    /**
     * Deduplicated, sorted items from up to three days; loadSchedule clears and replaces it on
     * every refresh.
     */
    private ArrayList<LiveScheduleItem> schedule = new ArrayList<>();
    /**
     * Seconds added to each displayed start time; recomputed after every shift or recentre.
     */
    private int timeOffset;
    /**
     * Any value other than STATE_IDLE keeps scrollRunnable reposting itself.
     */
    private int mScrollState = STATE_IDLE;

    public static int STATE_IDLE = 1;
    public static int STATE_LEFT = 2;
    public static int STATE_RIGHT = 3;

    /**
     * Static, so every instance and every card shares it. Each setChannel resets it to 0, so
     * loadSchedule asks for today's schedule at most three times between channel moves.
     */
    static AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Cards in layout order; the card at index 5 is the selected one.
     */
    private ArrayList<ChannelView> channelViews = new ArrayList<>();

    @Override
    public void onPause() {
        super.onPause();
        autoHideHandler.removeCallbacksAndMessages(null);
        scrollHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Becoming visible starts the 10 second auto-hide timer.
            autoHideHandler.postDelayed(hideRunnable, 10000);
        } else {
            autoHideHandler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_live_channel_list, container, false);
        overlayActivity = (LivePlaybackOverlayActivity) getActivity();
        // Injection runs before binding and before any view is built, since client is used through
        // this fragment.
        overlayActivity.getAppComponent().injectLiveChannelListFragment(this);
        ButterKnife.bind(this, root);

        // The card at index 5 is enlarged and recolored. The cards stay empty until updateChannels
        // fills them.
        for (int i = 0; i < 11; i++) {
            ChannelView channelView = new ChannelView(getActivity());
            channelsView.addView(channelView);
            if (i == 5) {
                channelView.highlight();
            }
            channelViews.add(channelView);
        }
        return root;
    }

    /**
     * Every key down resets the state to idle, which stops a running repeat scroll at its next
     * run. Back returns false only when the center card already holds the first channel, leaving
     * the key unconsumed. Otherwise it jumps back to the first channel. Every other path returns
     * true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mScrollState = STATE_IDLE;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_PAGE_UP:
                scrollLeft();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_PAGE_DOWN:
                scrollRight();
                break;
            case KeyEvent.KEYCODE_BACK:
                Log.d("LiveChannelListFragment", "zzz keyCode == KeyEvent.KEYCODE_BACK");
                LiveChannel c = getCurrentChannel();
                if (mLiveChannels.indexOf(c) == 0) {
                    Log.d("LiveChannelListFragment", "zzz keyCode == mLiveChannels.indexOf(c) == 0");
                    return false;
                } else {
                    Log.d("LiveChannelListFragment", "zzz returnToFirstChannel()");
                    returnToFirstChannel();
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Every key up restarts the 10 second hide timer. A left or right release starts repeat
     * scrolling after 500 ms, and center or enter reports the center card's channel.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        autoHideHandler.removeCallbacks(hideRunnable);
        autoHideHandler.postDelayed(hideRunnable, 10000);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                setScrollState(STATE_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setScrollState(STATE_RIGHT);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                listener.onChannelSelected(getCurrentChannel());
                break;
            case KeyEvent.KEYCODE_ENTER:
                listener.onChannelSelected(getCurrentChannel());
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Requires the cards to be filled by updateChannels, since the name is read for the log line.
     */
    private LiveChannel getCurrentChannel() {

        // get center 5th index
        LiveChannel c = channelViews.get(5).getChannel();
        Log.d("LiveChannelListFragment", "zzz channel is " + c.getName());
        return c;
    }

    private void setScrollState(int scrollState) {
        mScrollState = scrollState;
        scrollHandler.postDelayed(scrollRunnable, 500);
    }

    /**
     * One card with a channel name and thumbnail, inflated from live_channel_list_card into
     * itself.
     */
    private class ChannelView extends LinearLayout {

        TextView nameView;
        ImageView thumbView;
        Context ctx;
        LiveChannel mChannel;

        public ChannelView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            ctx = getContext();
            inflate(ctx, R.layout.live_channel_list_card, this);
            nameView = (TextView) findViewById(R.id.item_name);
            thumbView = (ImageView) findViewById(R.id.item_thumb);
        }

        /**
         * Resetting the shared counter gives schedule loading three fresh attempts whenever the
         * cards change.
         */
        public void setChannel(LiveChannel channel) {
            mChannel = channel;
            retryCount.set(0);
            bindView();
        }

        public LiveChannel getChannel() {
            return mChannel;
        }

        private void bindView() {
            // Shows "12. Name" when the EPG number is positive, otherwise the name alone.
            nameView.setText(mChannel.getEpgNumber() > 0 ?
                    String.format("%s. %s", mChannel.getEpgNumber(), mChannel.getName()) :
                    mChannel.getName());
            RequestCreator creator = Picasso.with(ctx)
                    .load(mChannel.getImageUrl());
            // The loading image is shown both while the thumbnail downloads and if it fails.
            creator.placeholder(R.drawable.img_loading);
            creator.error(R.drawable.img_loading);
            creator.into(thumbView);
        }

        public void highlight() {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) thumbView.getLayoutParams();
            // The compound assignment truncates the scaled value to int. A MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) size stays the same, since -1.15 and -2.3 truncate back to -1 and
            // -2.
            layoutParams.width *= 1.15;
            layoutParams.height *= 1.15;
            thumbView.setBackground(getResources().getDrawable(R.drawable.thumb_background2));
            nameView.setTextColor(Color.parseColor("#FFEB3B"));
            nameView.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Finds the first show that starts strictly before ldt and finishes strictly after it, or
     * returns -1. With shows 10:00–11:00 and 11:00–12:00, an ldt of exactly 11:00 matches neither.
     * indexOf returns the first equal element, which is why callers deduplicate.
     */
    private int findCurrentShowIndex(List<LiveScheduleItem> schedule, LocalDateTime ldt) {
        LocalDateTime day;
        for (LiveScheduleItem show : schedule) {
            day = new LocalDateTime(show.startTime);
            if (day.isBefore(ldt)) {
                day = new LocalDateTime(show.finishTime);
                if (day.isAfter(ldt)) {
                    return schedule.indexOf(show);
                }
            }
        }
        return -1;
    }

    @Override
    public void refresh() {
        loadSchedule();
    }

    private void loadSchedule() {
        // Cleared first so that an early return leaves no items from an earlier channel.
        schedule.clear();
        LiveChannel channel = getCurrentChannel();
        if (!channel.isScheduled()) {
            currentShowView.setText(R.string.schedule_not_available);
            return;
        } else {
            currentShowView.setText(R.string.schedule_loading);
            nextShowView.setText("");
        }

        String userTz = activity.getUserTimezone();
        LocalDateTime nowByUserTz = new LocalDateTime(new DateTime()
                .withZone(DateTimeZone.forID(userTz)));
        LocalDate d = new LocalDate(nowByUserTz);
        // The day used for cache lookups comes from the channel's own time, not the user's zone.
        LocalDateTime now = ScheduleUtils.dateTimeForChannel(channel);

        LocalDate today = now.toLocalDate();
        // null means the day is not cached yet, while an empty list means it is cached but has no
        // shows.
        List<LiveScheduleItem> showsToday = activity.getCachedSchedule(today, channel.getChannelId());
        // not cached yet
        if (showsToday == null) {
            // getAndIncrement lets counts 0, 1 and 2 request a load. Later misses return without
            // asking again until the next channel move.
            if (retryCount.getAndIncrement() < 3) {
                activity.loadSchedule(this, today, channel.getChannelId());
            }
            return;
        }
        int todayCount = showsToday.size();
        if (todayCount == 0) {
            currentShowView.setText(R.string.schedule_not_available);
            return;
        }
        // Sorted so the first match in findCurrentShowIndex is the earliest one.
        Collections.sort(showsToday);
        LiveChannel currentChannel = getCurrentChannel();
        LocalDateTime channelTz = ScheduleUtils.dateTimeForUserTz(currentChannel, userTz);

        int showIndex = findCurrentShowIndex((List) showsToday, channelTz);
        Log.d("LiveChannelListFragment", "showIndex is " + showIndex);

        // No show of today covers the current time, for example early in the morning when a show
        // started yesterday, so yesterday's items are merged in. Loads for yesterday are not
        // limited by retryCount.
        if (showIndex < 0) {
            LocalDate yesterday = today.minusDays(1);
            List<LiveScheduleItem> showsYesterday = activity.getCachedSchedule(yesterday, channel.getChannelId());
            if (showsYesterday == null) {
                activity.loadSchedule(this, yesterday, channel.getChannelId());
                return;
            } else {
                // add late night from yesterday
                schedule.addAll(showsYesterday);
            }
        }
        // add today
        schedule.addAll(showsToday);

        // add whole next day when the current show is the last of today
        if (showsToday.size() == showIndex + 1) {
            // With 24 shows and the current one at index 23, 24 == 23 + 1, so tomorrow is added
            // and the next-show label can be filled. A showIndex of -1 cannot trigger this,
            // because an empty today list already returned.
            LocalDate tomorrow = today.plusDays(1);
            List<LiveScheduleItem> showsTomorrow = activity.getCachedSchedule(tomorrow, channel.getChannelId());
            if (showsTomorrow == null) {
                activity.loadSchedule(this, tomorrow, channel.getChannelId());
                return;
            } else {
                schedule.addAll(showsTomorrow);
            }
        }
        // LinkedHashSet drops items that are equal by equals/hashCode, keeping the first-seen
        // order, so overlapping days or repeated adds do not show twice.
        ArrayList<LiveScheduleItem> uniqueSchedule = new ArrayList<>(new LinkedHashSet<>(schedule));
        Collections.sort(uniqueSchedule);
        schedule = uniqueSchedule;
        updateShowLabels();
    }

    /**
     * Recomputes the index on the merged list. If nothing matches, the labels keep their "loading"
     * text. A start of 20:00 with timeOffset 3600 is shown as "21:00 Title".
     */
    private void updateShowLabels() {
        String tz = activity.getUserTimezone();
        LiveChannel channel = getCurrentChannel();
        LocalDateTime channelTz = ScheduleUtils.dateTimeForUserTz(channel, tz);
        int showIndex = findCurrentShowIndex(schedule, channelTz);
        if (showIndex < 0) {
            return;
        }
        org.joda.time.format.DateTimeFormatter hhmm = DateTimeFormat.forPattern("HH:mm");
        if (showIndex < schedule.size()) {
            LiveScheduleItem currentShow = schedule.get(showIndex);
            LocalDateTime startTime = new LocalDateTime(currentShow.startTime).plusSeconds(timeOffset);
            currentShowView.setText(String.format("%s %s", startTime.toString(hhmm), currentShow.getTitle()));
        } else {
            currentShowView.setText(R.string.schedule_not_available);
        }
        // The next-show label is blank when the current show is the last item.
        if (showIndex < schedule.size() - 1) {
            LiveScheduleItem nextShow = schedule.get(showIndex + 1);
            LocalDateTime startTime = new LocalDateTime(nextShow.startTime).plusSeconds(timeOffset);
            nextShowView.setText(String.format("%s %s", startTime.toString(hhmm), nextShow.getTitle()));
        } else {
            nextShowView.setText("");
        }
    }

    private void updateTimeOffset() {
        timeOffset = ScheduleUtils.getOffsetDiffBehind(getCurrentChannel());
    }

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy so that only one repeat chain runs.
            scrollHandler.removeCallbacks(scrollRunnable);
            if (mScrollState == STATE_LEFT) {
                scrollLeft();
            } else if (mScrollState == STATE_RIGHT){
                scrollRight();
            }
            // keep scrolling while a direction is held
            if (mScrollState != STATE_IDLE) {
                // Repeats every 150 ms until a key down sets the state to idle.
                scrollHandler.postDelayed(scrollRunnable, 150);
            }
        }
    };

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // listener is null after onDetach; onPause clears this handler before that can be
            // reached.
            autoHideHandler.removeCallbacks(this);
            listener.onHideRequested();
        }
    };

    private final Runnable refreshRunnable = () -> loadSchedule();

    private void scrollLeft() {
        shiftChannels(-1);
    }

    private void scrollRight() {
        shiftChannels(+1);
    }

    /**
     * Each card moves to the neighbour of its own channel, so the strip shifts as a whole. The
     * pending refresh is cancelled and reposted for 300 ms, so fast scrolling loads the schedule
     * only once it stops.
     */
    private void shiftChannels(int value) {
        refreshHandler.removeCallbacks(refreshRunnable);
        for (int i = 0; i < 11; i++) {
            ChannelView channelView = channelViews.get(i);

            // update those views with next (or prev) channels
            LiveChannel channel = channelView.getChannel();
            // Card channels come from mLiveChannels, so indexOf finds them by equals. With 20
            // channels, a card at index 19 moved by +1 gets channelAt(20), which is channel 0.
            int channelIndex = mLiveChannels.indexOf(channel);
            channelView.setChannel(channelAt(channelIndex + value));
        }
        // refresh time offset
        updateTimeOffset();
        refreshHandler.postDelayed(refreshRunnable, 300);
    }

    private List<LiveChannel> mLiveChannels;

    // wraps the index around the channel list in both directions
    private LiveChannel channelAt(int index) {
        // With size 10: index 13 gives 3, index -3 gives (10 - 3) % 10 = 7, and index -10 gives
        // (10 - 0) % 10 = 0. An empty list makes the modulo throw ArithmeticException.
        return index >= 0 ?
                mLiveChannels.get(index % mLiveChannels.size())
                : mLiveChannels.get((mLiveChannels.size() - Math.abs(index) % mLiveChannels.size()) % mLiveChannels.size());
    }

    /**
     * Matches by channel id rather than equals, then returns the position of the first element
     * equal to the match. Returns -1 if no id matches.
     */
    private int indexOfChannel(LiveChannel channel, List<LiveChannel> mLiveChannels) {
        for (LiveChannel data : mLiveChannels) {
            if (data.getChannelId().equals(channel.getChannelId())) {
                return mLiveChannels.indexOf(data);
            }
        }
        return -1;
    }

    /**
     * Card i gets index + i - 5, so card 5 holds the activity's current channel. For index 2, the
     * cards get -3..7, and the first three wrap to the end of the list. If the channel is not
     * found (-1), the last channel lands in the center.
     */
    private void centerOnCurrentChannel() {
        LiveChannel channel = overlayActivity.getCurrentChannel();
        int index = indexOfChannel(channel, mLiveChannels);
        Log.d("LiveChannelListFragment", "zzz current " + channel.getName() + " " + index);
        for (int i = 0; i < 11; i++) {
            ChannelView channelView = channelViews.get(i);
            channelView.setChannel(channelAt(index + i - 5));
        }
        // refresh time offset
        updateTimeOffset();
        refreshHandler.postDelayed(refreshRunnable, 300);
    }

    /**
     * Card 5 gets channel 0, and cards 0–4 get the last five channels through wrapping.
     */
    private void returnToFirstChannel() {
        for (int i = 0; i < 11; i++) {
            channelViews.get(i).setChannel(channelAt(i - 5));
        }
        // refresh time offset
        updateTimeOffset();
        refreshHandler.postDelayed(refreshRunnable, 300);
    }

    /**
     * Must run after onCreateView, since it uses overlayActivity, which is set there. It replaces
     * the list reference and then recenters.
     */
    public void updateChannels() {
        mLiveChannels = overlayActivity.getChannels();
        centerOnCurrentChannel();
    }

    @Override
    public void onAttach(Context context) {
        Log.d("LiveChannelListFragment", "onAttach");
        super.onAttach(context);
        // Only the listener interface is checked; the following cast to
        // LivePlaybackOverlayActivity throws ClassCastException for any other implementer.
        if (context instanceof OnLiveChannelSelectedListener) {
            listener = (OnLiveChannelSelectedListener) context;
            this.activity = (LivePlaybackOverlayActivity) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnLiveChannelSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("LiveChannelListFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
