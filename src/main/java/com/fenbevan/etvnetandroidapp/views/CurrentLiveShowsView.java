/*
 * Shows a live channel's current show, with a progress bar, and up to six upcoming shows, and
 * redraws every five seconds. refreshDisplay gathers today's schedule from the ScheduleProvider,
 * adding yesterday's when no show is running now and tomorrow's when fewer than seven remain. It
 * merges them into the static allShows list and hands off to updateViews, which fills the rows.
 * When a day is not yet loaded, it asks the provider for it and returns without posting a timer.
 * setLiveChannel and then beginLoading must run before any refresh, because they set the channel
 * and timezone that refreshDisplay and updateViews use.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.interfaces.ScheduleProvider;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class CurrentLiveShowsView extends LinearLayout implements Refreshable {

    private TextView nowView;

    /**
     * Holds the six rows after the current-show row, in screen order.
     */
    private ArrayList<TextView> upcomingViews = new ArrayList<>();
    private ProgressBar progressBar;

    private LiveChannel liveChannel;

    private int channelOffset;
    private int userOffset;


    /**
     * Static, so every instance shares it; refreshDisplay only appends to it, and only
     * beginLoading clears it.
     */
    private static ArrayList<LiveScheduleItem> allShows = new ArrayList<>();


    private Context context;
    private Timezone timeZone;

    private ScheduleProvider scheduleProvider;

    private Handler handler = new Handler();

    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    };

    final Runnable refreshTask = this::refreshDisplay;

    public void setLiveChannel(LiveChannel channel) {
        liveChannel = channel;
        this.channelOffset = ScheduleUtils.getOffsetDiffAhead(channel);
        this.userOffset = ScheduleUtils.getOffsetDiffBehind(channel);
    }


    public CurrentLiveShowsView(Context context) {
        super(context);
        this.context = context;
        // The hosting Context must implement ScheduleProvider, or this cast throws
        // ClassCastException.
        this.scheduleProvider = (ScheduleProvider)context;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        upcomingViews.clear();
        removeAllViews();
        // Builds seven single-line rows: index 0 becomes nowView and the rest go to upcomingViews.
        for(int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.parseColor("#ffffff"));

            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setText("");
            tv.setFocusable(false);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            tv.setLayoutParams(params);
            tv.setMaxLines(1);

            addView(tv);

            if(i == 0) {
                nowView = tv;

                progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.etv_progress_bar));
                progressBar.setSecondaryProgress(100);
                nowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_screen_main_big_fontsize));

                // This is ViewGroup.addView(child, width, height), not an index: the bar is added
                // after nowView with width 0 and height 3dp. updateViews later sets its real
                // width.
                addView(progressBar, 0, AppUtils.dipToPx(context, 3.0F));
                progressBar.setProgress(50);
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.min_fontsize));
                upcomingViews.add(tv);

            }
        }

    } // end constructor

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearCallbacks();
    }

    @Override
    public void refresh() {
        refreshDisplay();
    }

    /**
     * Both bounds are strict, so a show that starts exactly at ldt does not match. indexOf returns
     * the first element equal to the match.
     */
    private int findCurrentShowIndex(List<LiveScheduleItem> schedule, LocalDateTime ldt) {
        for(LiveScheduleItem show: schedule) {
            LocalDateTime start = new LocalDateTime(show.startTime);
            if(start.isBefore(ldt)) {
                LocalDateTime finish = new LocalDateTime(show.finishTime);
                if(finish.isAfter(ldt)) {
                    return schedule.indexOf(show);
                }
            }
        }
        return -1;
    }


    private void refreshDisplay() {
        // Drops any pending five-second tick so that only one refresh is ever queued.
        clearCallbacks();
        for(TextView tv: upcomingViews) {
            tv.setText("");
        }
        progressBar.setVisibility(View.INVISIBLE);

        // setLiveChannel must have run first, or liveChannel is null here.
        if(!liveChannel.isScheduled()) {
            showUnavailable();
            return;
        }

        LocalDateTime now = ScheduleUtils.dateTimeForChannel(liveChannel);

        // Shifts the channel's clock by channelOffset so that the date used to look up schedules
        // follows the schedule's own days.
        LocalDateTime ldtBySchedule = now.plusSeconds(channelOffset);
        LocalDate todayByUserTz = ldtBySchedule.toLocalDate();

        List<LiveScheduleItem> currentDay = scheduleProvider.getSchedule(todayByUserTz, liveChannel.getChannelId());
        // Request schedule if there is none
        if(currentDay == null) {
            // Passes this view as the Refreshable and stops; no timer is posted on this path.
            scheduleProvider.getOrRequestSchedule(this, todayByUserTz, liveChannel.getChannelId());
            return;
        } else if(currentDay.size() == 0) {
            showUnavailable();
            return;
        }

        // We have schedule for 'today' by user tz already
        // but we need one day prior to correctly display/indicate current show
        // as the first item in this list
        int currentShowIndex = findCurrentShowIndex(currentDay, ldtBySchedule);
        // if it's -1, we need to fetch previous day
        if (currentShowIndex < 0) {
            LocalDate yesterdayByUser = todayByUserTz.minusDays(1);
            List<LiveScheduleItem> prevDay = scheduleProvider.getSchedule(yesterdayByUser, liveChannel.getChannelId());
            if (prevDay == null) {
                scheduleProvider.getOrRequestSchedule(this, yesterdayByUser, liveChannel.getChannelId());
                return;
            }
            // Yesterday's shows go first so that a show that began before midnight can be found as
            // current.
            allShows.addAll(prevDay);
        }

        allShows.addAll(currentDay);

        // Now we have yesterday's and today's schedule, check if we have at least
        // 7 shows for 'upcoming' TextViews, if not - fetch tomorrow too

        int available = currentDay.size() - currentShowIndex;

        if (available < 7) {
            LocalDate tomorrowByUser = todayByUserTz.plusDays(1);
            List<LiveScheduleItem> nextDay = scheduleProvider.getSchedule(tomorrowByUser, liveChannel.getChannelId());
            if (nextDay == null) {
                scheduleProvider.getOrRequestSchedule(this, tomorrowByUser, liveChannel.getChannelId());
                return;
            }
            allShows.addAll(nextDay);
        }

        // Remove duplicates, keeping order
        List<LiveScheduleItem> new_all_shows = new ArrayList<>(new LinkedHashSet<>(allShows));

        allShows = new ArrayList<>(new_all_shows);
        // Requires LiveScheduleItem to be Comparable; sorting restores time order after yesterday,
        // today and tomorrow have been merged.
        Collections.sort(allShows);

        updateViews();

        // Schedule refreshing after 5 seconds
        handler.postDelayed(refreshTask, 5*1000);
    }

    private void showUnavailable() {
        progressBar.setVisibility(INVISIBLE);
        nowView.setText(R.string.schedule_not_available);
    }

    private synchronized void updateViews() {

        // Uses the timezone that beginLoading set, not channelOffset as refreshDisplay does.
        LocalDateTime now_channel = ScheduleUtils.dateTimeForChannelZone(liveChannel, this.timeZone);


        for(TextView tv: upcomingViews) {
            tv.setText("");
        }

        nowView.setText("");
        progressBar.setProgress(0);
        // Display progress bar
        progressBar.setVisibility(View.VISIBLE);

        int currentShowIndex = findCurrentShowIndex(allShows, now_channel);
        // Could not find any current show for this channel
        if(currentShowIndex < 0) {
            showUnavailable();
            return;
        }

        DateTimeFormatter hmFormatter = DateTimeFormat.forPattern("HH:mm");

        for(int i = 0; i < 7; i++) {
            TextView tv;
            // With fewer than seven shows, the loop stops once i passes the list size, so the
            // remaining rows stay blank.
            if(i > allShows.size() - 1) {
                break;
            }
            LiveScheduleItem show;
            try {
                // Clamps the start index. If currentShowIndex + i is still out of range, get
                // throws, and the catch shows the last show instead.
                if(currentShowIndex > allShows.size()-1) {
                    currentShowIndex = allShows.size()-1;
                }
                show = allShows.get(currentShowIndex + i);
            } catch(Exception e) {
                // Fall back to the last known show
                show = allShows.get(allShows.size() - 1);
            }
            if (i == 0) {
                tv = nowView;
                long durationSeconds = show.getDurationSeconds();
                long secondsPassed = Seconds.secondsBetween(new LocalDateTime(show.startTime), now_channel).getSeconds();
                // Integer percentage of the show elapsed. Example: 900 s into a 3600 s show gives
                // 0.25 × 100 = 25. The cast truncates.
                int percents = (int)(((float)secondsPassed / durationSeconds) * 100f);
                progressBar.setProgress(percents);
            } else {
                tv = upcomingViews.get(i-1);
            }
            // Rows past the end of the list get an empty text instead of a show.
            if (currentShowIndex + i < allShows.size()) {
                LocalDateTime start = new LocalDateTime(show.startTime);
                // Start times are shown shifted by userOffset, the value from
                // ScheduleUtils.getOffsetDiffBehind in setLiveChannel.
                start = start.plusSeconds(this.userOffset);
                String s = String.format("%s %s", start.toString(hmFormatter), show.getTitle());
                tv.setText(s);
            } else {
                tv.setText("");
            }

            if(i == 0) {
                // measure(0, 0) uses UNSPECIFIED specs, so getMeasuredWidth gives the text's
                // natural width before layout.
                tv.measure(0, 0);       //must call measure!

                Point screenDimens = AppUtils.getScreenSize(getContext());
                int maxWidth = screenDimens.x;
                int[] location = new int[2];
                tv.getLocationOnScreen(location);

                int textViewWidth = tv.getMeasuredWidth();

                // Limits the bar's width to the space from the view's left edge to the screen
                // edge, less 10 px. Example: on a 1920 px screen with x = 100, that is at most
                // 1810 px.
                int leftover = maxWidth - location[0] - 10;
                if(leftover < textViewWidth) {
                    textViewWidth = leftover;
                }

                // Replaces the 3dp height from the constructor with a fixed 10 px height.
                LinearLayout.LayoutParams params = new LayoutParams(textViewWidth, 10);
                progressBar.setLayoutParams(params);

            }
        }
    }


    public void beginLoading() {
        // Empties the shared list before the timezone is set and the first refresh starts.
        allShows.clear();
        timeZone = ScheduleUtils.findTimeZone(AppUtils.getLiveTimezone(context));
        nowView.setText(R.string.schedule_loading);
        refreshDisplay();
    }

}
