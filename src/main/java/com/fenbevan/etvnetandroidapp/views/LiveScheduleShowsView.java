/*
 * A LinearLayout that lists a live channel's schedule as a window of up to six shows before and
 * six after the show containing currentDate. The show on air gets a playing icon and a progress
 * bar, and earlier shows inside the channel's allowed window get a record icon. setLiveChannel
 * must run before setDate, since loading and rendering read liveChannel and the date bounds it
 * derives. setDate starts loadSchedule, which takes days from the activity's cache or asks the
 * activity to load a missing day, passing this Refreshable view. D-pad keys reach handleKey, which
 * moves the selection or reports the chosen show to the offset listener.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DateTimeUtils;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class LiveScheduleShowsView extends LinearLayout implements Refreshable {
    private static final String TAG = LiveScheduleShowsView.class.getSimpleName();

    /**
     * Merged, de-duplicated and sorted shows from up to three days, rebuilt from empty on every
     * loadSchedule.
     */
    private ArrayList<LiveScheduleItem> shows = new ArrayList<LiveScheduleItem>();
    /**
     * Index in shows of the item containing currentDate, recomputed by each renderShows; -1 when
     * no item contains it.
     */
    private int selectedIndex;
    private String userTimeZoneId;
    /**
     * Time the selection is built around; moveUp and moveDown set it to the start of the
     * neighbouring show.
     */
    private LocalDateTime currentDate;
    private Context context;
    /**
     * Set by casting the context in init, so the view must be created with a
     * LivePlaybackOverlayActivity context or init throws ClassCastException.
     */
    private LivePlaybackOverlayActivity activity;
    /**
     * uiHandler holds the debounced reloadTask and refreshHandler drives the spinner;
     * clearCallbacks empties both.
     */
    private Handler uiHandler = new Handler();
    private int dayOffset = 0;
    private int timeOffset = 0;
    /**
     * Becomes "loading" when loadSchedule starts and "ready" only after the shows are merged, and
     * up and down keys do nothing until it is "ready".
     */
    private volatile String loadState = "ready";
    private LiveChannel liveChannel;
    private ImageView loadingImage;
    private Handler refreshHandler = new Handler();
    /**
     * Posted by setDate with wait, so a burst of date changes collapses into a single reload.
     */
    private Runnable reloadTask = () -> showLoading();
    // rotates the loading image while the schedule is being loaded
    private Runnable spinnerTask = new Runnable() {
        @Override
        public void run() {
            // Removing queued copies first keeps a single rotation chain even when showLoading has
            // posted this task more than once.
            refreshHandler.removeCallbacks(this);
            // Turns 15 degrees every 500 ms, which is a full turn every 24 ticks or 12 seconds.
            loadingImage.setRotation(loadingImage.getRotation() + 15);
            refreshHandler.postDelayed(this, 500);
        }
    };
    /**
     * Outer dates that decide whether loadSchedule may pull in the previous or next day.
     */
    private LocalDateTime latestDate;
    private LocalDateTime earliestDate;

    private OnDateChangeListener dateChangeListener;
    private OnOffsetSelectedListener offsetListener;
    /**
     * Channel-zone now minus the allowed look-back; shows starting after this moment, shifted by
     * timeOffset, can get the record icon.
     */
    private LocalDateTime channelDayStart;

    /**
     * Fired by moveUp and moveDown only when the new selection falls on a different calendar day.
     */
    public static interface OnDateChangeListener {
        void onDateChanged(org.joda.time.LocalDate date);
    }

    /**
     * Fired from handleKey on Enter with the selected show, once that show has started.
     */
    public static interface OnOffsetSelectedListener {
        void onOffsetSelected(LiveScheduleItem timecodeListItem);
    }

    public LiveScheduleShowsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void clearCallbacks() {
        uiHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Derives every date bound from the channel's current time in its own zone. For example, with
     * channel time 12:00, a look-back of 86400 s, a look-ahead of 3600 s and a dayOffset of 0,
     * channelDayStart and earliestDate are 12:00 the day before and latestDate is 13:00 today.
     */
    public void setLiveChannel(LiveChannel liveChannel) {
        this.liveChannel = liveChannel;
        Timezone tz = ScheduleUtils.channelTimezone(liveChannel);
        LocalDateTime ldNowByChannelTz = ScheduleUtils.getDateTimeAtOffset(tz.getUtcOffset());
        dayOffset = ScheduleUtils.getOffsetDiffAhead(liveChannel);
        timeOffset = ScheduleUtils.getOffsetDiffBehind(liveChannel);
        channelDayStart = ldNowByChannelTz.minusSeconds(liveChannel.getAllowedScheduleOffsetBefore());
        earliestDate = channelDayStart.plusSeconds(dayOffset);
        latestDate = ldNowByChannelTz.plusSeconds(liveChannel.getAllowedScheduleOffsetAfter()).plusSeconds(dayOffset);
    }

    public void setDateChangelistener(OnDateChangeListener dateChangeListener) {
        this.dateChangeListener = dateChangeListener;
    }

    public void setOnOffsetSelectedListener(OnOffsetSelectedListener listener) {
        this.offsetListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        this.activity = (LivePlaybackOverlayActivity) context;
        this.userTimeZoneId = AppUtils.getDefaultLiveTimezone();
    }

    /**
     * With wait false the spinner shows and loading starts at once. With wait true each call
     * cancels the pending reload and schedules another 500 ms later, so only the last of several
     * quick calls loads.
     */
    public void setDate(LocalDateTime ldt, boolean wait) {
        this.currentDate = ldt;

        if (!wait) {
            showLoading();
        } else {
            uiHandler.removeCallbacks(reloadTask);
            uiHandler.postDelayed(reloadTask, 500);
        }
    }

    @Override
    public void refresh() {
        loadSchedule();
    }

    private void showNoSchedule() {
        this.removeAllViews();
        TextView tv = new TextView(this.context);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.min_fontsize));
        tv.setText(R.string.schedule_not_available);
        this.addView(tv);
    }

    /**
     * Replaces all rows with a half-transparent spinner image loaded through Picasso, starts its
     * rotation, then loads the schedule.
     */
    private void showLoading() {
        this.removeAllViews();
        ImageView iv = new ImageView(this.context);
        Picasso picasso = Picasso.with(this.context);
        RequestCreator requestCreator = picasso.load(R.drawable.progress96);
        requestCreator.into(iv);
        iv.setVisibility(VISIBLE);
        iv.setAlpha(0.5f);
        this.addView(iv);
        loadingImage = iv;
        refreshHandler.postDelayed(spinnerTask, 500);
        loadSchedule();
    }

    /**
     * Builds shows around currentDate's day, returning early whenever a day still has to be
     * loaded; the activity is given this view so refresh can run this method again.
     */
    private void loadSchedule() {
        loadState = "loading";
        shows.clear();

        // An unscheduled channel shows the message and leaves loadState at "loading", so up and
        // down keys stay disabled.
        if (!liveChannel.isScheduled()) {
            showNoSchedule();
            return;
        }

        LocalDateTime ldtBySchedule = ScheduleUtils.dateTimeForUserTz(liveChannel, userTimeZoneId).plusSeconds(dayOffset);
        new org.joda.time.LocalDate(ldtBySchedule);
        org.joda.time.LocalDate ldCurrentActiveDayByChannelTz = currentDate.toLocalDate();

        List<LiveScheduleItem> currentDay = activity.getCachedSchedule(
                ldCurrentActiveDayByChannelTz,  liveChannel.getChannelId());
        // A null list means the day is not cached yet, whereas an empty list means it was loaded
        // and holds no shows.
        if (currentDay == null){
            activity.loadSchedule(this, ldCurrentActiveDayByChannelTz, liveChannel.getChannelId());
            return;
        } else if (currentDay.size() == 0) {
            showNoSchedule();
            return;
        }

        // Fewer than six shows before the current one, as with showIndex 3, pulls in the previous
        // day, but only while the day is later than earliestDate's day.
        int showIndex = findCurrentShowIndex(currentDay);
        if (showIndex < 6 && ldCurrentActiveDayByChannelTz.isAfter(earliestDate.toLocalDate())) {
            List<LiveScheduleItem> prevDay = activity.getCachedSchedule(
                    new org.joda.time.LocalDate(currentDate).minusDays(1), liveChannel.getChannelId());
            if (prevDay == null) {
                activity.loadSchedule(this, new org.joda.time.LocalDate(currentDate).minusDays(1), liveChannel.getChannelId());
                return;
            }
            shows.addAll(prevDay);
        }
        shows.addAll(currentDay);
        // Fewer than six shows after the current one pulls in the next day. For example, 20 shows
        // with showIndex 15 leave 4 after it. With showIndex -1 this comes down to fewer than six
        // shows in the day.
        if (currentDay.size() - showIndex - 1 < 6) {
            org.joda.time.LocalDate nextDate = new org.joda.time.LocalDate(currentDate).plusDays(1);
            if (!nextDate.isAfter(latestDate.toLocalDate())) {
                List<LiveScheduleItem> nextDay = activity.getCachedSchedule(nextDate, liveChannel
                        .getChannelId());
                // Each missing day triggers one load request and a return, so filling all three
                // days can take several passes.
                if (nextDay == null) {
                    activity.loadSchedule(this, nextDate, liveChannel.getChannelId());
                    return;
                }
                shows.addAll(nextDay);
            }
        }
        // Days may overlap at their edges. The LinkedHashSet drops repeated items using
        // LiveScheduleItem equality, and sorting relies on LiveScheduleItem being Comparable.
        this.shows = new ArrayList<>(new LinkedHashSet<>(shows));
        Collections.sort(this.shows);
        loadState = "ready";
        renderShows();
    }

    /**
     * Scans every item and keeps the last one whose start is at or before currentDate and whose
     * finish is after it. indexOf gives the position of the first item equal to that match, and
     * the result is -1 when none contains currentDate.
     */
    private int findCurrentShowIndex(List<LiveScheduleItem> schedule) {
        LocalDateTime ldt = this.currentDate;
        int currentIndex = -1;
        for (LiveScheduleItem _i : schedule) {
            LocalDateTime ldtStart = new LocalDateTime(_i.startTime);
            LocalDateTime ldtFinish = new LocalDateTime(_i.finishTime);
            if (ldt.isAfter(ldtStart) || ldt.equals(ldtStart)) {
                if (ldt.isBefore(ldtFinish)) {
                    currentIndex = schedule.indexOf(_i);
                }
            }
        }
        return currentIndex;
    }

    /**
     * Takes the activity's current offset minus the seconds elapsed since its loadedAt. For
     * example, an offset of 600 loaded 120 s ago gives 480.
     */
    private int getCurrentOffsetFromSchedule() {
        Seconds offsetFromSchedule = Seconds.secondsBetween(activity.getLoadedAt(), new org.joda.time.DateTime());
        long currentOffset = activity.getCurrentOffset();
        return (int) (currentOffset - offsetFromSchedule.getSeconds());
    }

    private void renderShows() {
        this.removeAllViews();
        selectedIndex = findCurrentShowIndex(shows);
        if (selectedIndex < 0) {
            showNoSchedule();
            return;
        }

        LocalDateTime ldtBySchedule = ScheduleUtils.dateTimeForUserTz(liveChannel, userTimeZoneId);
        Log.d(TAG, String.format("ldtBySchedule: %s", ldtBySchedule));
        // Window of at most six shows before and six after the selection, 13 in all. With
        // selectedIndex 3 and 20 shows it covers indexes 0 to 9.
        List<LiveScheduleItem> ss = shows.subList(Math.max(0, selectedIndex - 6), Math.min(selectedIndex + 6 + 1, shows
                .size()));
        int pictureMargin = AppUtils.dipToPx(context, 10);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.live_schedule_shows_pisture_size);
        // Seconds the playback lags the channel; realChannelTime is channel-zone now minus this
        // lag, the moment being played.
        int ts = activity.getCurrentOffset();

        // pad with empty rows so the selected show stays in the middle
        if (selectedIndex < 6) {
            // Adds 6 - selectedIndex blank rows so six rows sit above the selection. For example,
            // selectedIndex 3 adds 3.
            for (int i = 0; i < 6 - selectedIndex; i++) {
                TextView tv = new TextView(this.context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.min_fontsize));
                tv.setText("");
                addView(tv);
            }
        }

        LocalDateTime nowByChannelTz = ScheduleUtils.dateTimeForChannel(liveChannel);
        LocalDateTime realChannelTime = nowByChannelTz.minusSeconds(ts);
        Log.d(TAG, String.format("by schedule: %s, realtime: %s", ldtBySchedule, realChannelTime));

        org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
        LocalDateTime ldt = new LocalDateTime(currentDate);
        for (LiveScheduleItem _i : ss) {
            TextView tv = new TextView(this.context);
            tv.setMaxLines(1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.min_fontsize));
            LocalDateTime ldtShowStart = new LocalDateTime(_i.startTime);
            // Display times and the on-air checks use start and finish shifted by timeOffset,
            // while ldtShowStart stays unshifted for the record check.
            LocalDateTime ldtStart = new LocalDateTime(_i.startTime).plusSeconds(timeOffset);
            LocalDateTime ldtFinish = new LocalDateTime(_i.finishTime).plusSeconds(timeOffset);
            Log.d(TAG, String.format("aaa %s - now: %s, ldtStart: %s, offsetfromSchedule: %s", _i.title, realChannelTime, ldtStart, dayOffset));
            String startTime = ldtStart.toString(fmt);
            tv.setText(String.format("%s %s", startTime, _i.getTitle()));
            tv.setEllipsize(TextUtils.TruncateAt.END);
            boolean streaming = false;

            // On air when the shifted start is before, and the shifted finish after, the played
            // moment shifted the same way; only these rows get a progress bar.
            if (ldtStart.isBefore(realChannelTime.plusSeconds(timeOffset)) && ldtFinish.isAfter(realChannelTime.plusSeconds(timeOffset))) {
                Drawable image = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.playing_focused, null);
                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, iconSize,
                        iconSize, true));
                tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                tv.setCompoundDrawablePadding(pictureMargin);
                streaming = true;
            } else if (ldtStart.isAfter(channelDayStart.plusSeconds(timeOffset)) && ldtShowStart.isBefore(nowByChannelTz)) {
                Drawable image = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.rec_focused, null);
                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, iconSize,
                        iconSize, true));
                tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                tv.setCompoundDrawablePadding(pictureMargin);
            } else {
                // Rows without an icon get a left margin of icon size plus padding so their text
                // lines up with the iconed rows.
                LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                llp.setMargins(pictureMargin + iconSize, 0, 0, 0);
                tv.setLayoutParams(llp);
            }

            // Tags the row containing currentDate, shifted by timeOffset, as "main" so
            // setFontColor highlights it.
            LocalDateTime focusedDt = ldt.plusSeconds(timeOffset);
            if (focusedDt.isAfter(ldtStart) || focusedDt.equals(ldtStart)) {
                if (focusedDt.isBefore(ldtFinish)) {
                    tv.setTag("main");
                }
            }
            addView(tv);
            if (!streaming) {
                continue;
            }

            ProgressBar p = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
            p.setProgressDrawable(getResources().getDrawable(R.drawable.etv_progress_bar));
            p.setSecondaryProgress(100);
            addView(p);

            long duration = _i.getDurationSeconds();
            int currentOffset = getCurrentOffsetFromSchedule();
            Timezone scheduleTz = ScheduleUtils.channelTimezone(liveChannel);
            // UTC now plus the channel's UTC offset gives channel-zone now, and subtracting the
            // current offset gives the moment being played.
            LocalDateTime nowScheduleBytz = new LocalDateTime(org.joda.time.DateTimeZone.UTC).plusSeconds(scheduleTz.getUtcOffset());
            LocalDateTime nowPlayingDt = nowScheduleBytz.minusSeconds(currentOffset);
            LocalDateTime showStartTime = new LocalDateTime(_i.startTime);
            int watchedSeconds = Seconds.secondsBetween(showStartTime, nowPlayingDt).getSeconds();
            // Watched seconds as a percentage of duration. For example, 900 of 3600 gives 25. A
            // zero duration makes the float division infinite or NaN, which the cast turns into
            // Integer.MAX_VALUE, Integer.MIN_VALUE or 0.
            int progress = (int) ((float) watchedSeconds / (float) duration * 100);
            p.setProgress(progress);
            // Measuring with unspecified specs gives the text's natural width. The bar takes the
            // smaller of that and the room right of the row on screen minus 10, less the padding,
            // at a height of 5 px.
            tv.measure(0, 0);
            Point screenSize = AppUtils.getScreenSize(this.getContext());
            int width = screenSize.x;
            int[] location = new int[2];
            tv.getLocationOnScreen(location);
            int left = location[0];
            width = Math.min(width - left - 10, tv.getMeasuredWidth());
            LayoutParams llp = new LayoutParams(width - pictureMargin, 5);
            llp.setMargins(pictureMargin + iconSize, 0, 0, 0);
            p.setLayoutParams(llp);
        }

        // Pads the bottom to six rows below the selection. For example, a size of 20 with
        // selectedIndex 17 has 2 rows below and adds 4.
        if (selectedIndex > this.shows.size() - 7) {
            for (int i = 0; i < 6 - (this.shows.size() - 1 - selectedIndex); i++) {
                TextView tv = new TextView(this.context);
                tv.setText("");
                addView(tv);
            }
        }

        // Colours the rows just built according to the current focus.
        this.setFontColor(isFocused());
    }

    /**
     * Acts only on ACTION_DOWN. Up and down return false even after moving, and Enter returns true
     * without notifying when the show has not started yet.
     */
    public boolean handleKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (loadState.equals("ready")) {
                moveUp();
            }
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (loadState.equals("ready")) {
                moveDown();
            }
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (shows.size() <= 0) {
                return false;
            }
            // Falls back to the first show when none contains currentDate.
            LiveScheduleItem item = shows.get(Math.max(findCurrentShowIndex(shows), 0));
            // Whether the show has started is judged against current time in the Europe/Moscow
            // zone.
            LocalDateTime nowByBaseTz = DateTimeUtils.dateTimeInZone("Europe/Moscow").toLocalDateTime();
            LocalDateTime showStart = new LocalDateTime(item.startTime);
            if (!nowByBaseTz.isAfter(showStart)) {
                return true;
            }
            Log.d(TAG, "processOnKey: 2");
            this.offsetListener.onOffsetSelected(item);
        }
        return false;
    }

    /**
     * Selects the previous show's start. With more than six shows above, it re-renders the loaded
     * list. Otherwise it reloads through setDate so the previous day can be merged in.
     */
    private void moveUp() {
        if (selectedIndex < 1) {
            return;
        }

        org.joda.time.LocalDate oldJdate = currentDate.toLocalDate();
        this.currentDate = new LocalDateTime(this.shows.get(selectedIndex - 1).startTime);
        if (!oldJdate.equals(currentDate.toLocalDate())) {
            this.dateChangeListener.onDateChanged(new org.joda.time.LocalDate(currentDate));
        }

        if (selectedIndex > 6) {
            renderShows();
        } else {
            setDate(currentDate, false);
        }
    }

    /**
     * Selects the next show's start. It re-renders in place while more than six shows remain
     * below, and otherwise reloads. For example, with 20 shows, index 12 re-renders and index 13
     * reloads.
     */
    private void moveDown() {
        if (selectedIndex == shows.size() - 1) {
            return;
        }
        org.joda.time.LocalDate oldJdate = currentDate.toLocalDate();
        if (selectedIndex >= this.shows.size() -1) {
            return;
        }
        currentDate = new LocalDateTime(this.shows.get(selectedIndex + 1).startTime);

        if (!oldJdate.equals(currentDate.toLocalDate())) {
            this.dateChangeListener.onDateChanged(new org.joda.time.LocalDate(currentDate));
        }

        if (selectedIndex < shows.size() - 6 - 1) {
            renderShows();
        } else {
            setDate(currentDate, false);
        }
    }

    /**
     * Picks one of four colours from focus and the "main" tag. Children that are not TextViews,
     * such as the spinner image and progress bars, are skipped.
     */
    private void setFontColor(boolean controlHasFocus) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = this.getChildAt(i);
            if (!(v instanceof TextView)) {
                continue;
            }
            if (controlHasFocus) {
                if (v.getTag() == "main") {
                    ((TextView) v).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.schedule_focus_active));
                } else {
                    ((TextView) v).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.schedule_focus_inactive));
                }
            } else {
                if (v.getTag() == "main") {
                    ((TextView) v).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.schedule_not_focus_active));
                } else {
                    ((TextView) v).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.schedule_not_focus_inactive));
                }
            }
        }
    }

    /**
     * Public entry for recolouring rows when focus moves to or away from this view.
     */
    public void applyFocus(boolean hasFocus) {
        setFontColor(hasFocus);
    }
}
