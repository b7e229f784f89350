/*
 * A date strip for a live channel's schedule: it shows seven consecutive days centred on a
 * selected date, each as a date line followed by a Russian relative label, and blanks days outside
 * the range the channel's schedule allows. setLiveChannel must run before setCurrentDate or any
 * key handling, because rendering and navigation read the channel and the minDate and maxDate
 * bounds it computes. D-pad up and down move the selection one day within those bounds, re-render
 * and report the new date to the DateChangeListener; Enter reports a selection. Focus changes only
 * recolour the existing views.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DateTimeUtils;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;
import com.fenbevan.etvnetandroidapp.DateNames;


import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class LiveScheduleDaysView extends LinearLayout {

    /**
     * Centre day of the strip. It is null until setCurrentDate, and renderDays and handleKeyDown
     * dereference it.
     */
    private LocalDate selectedDate;
    /**
     * Inclusive date bounds in the channel's local time, set by setLiveChannel; renderDays hides
     * days outside them and handleKeyDown stops navigation at them.
     */
    private LocalDate minDate;
    private LocalDate maxDate;
    private LiveChannel liveChannel;

    public void setLiveChannel(LiveChannel liveChannel) {
        this.liveChannel = liveChannel;
        int scheduleOffset = ScheduleUtils.getOffsetDiffAhead(liveChannel);
        Timezone tz = ScheduleUtils.channelTimezone(liveChannel);
        LocalDateTime ldNowByChannelTz = ScheduleUtils.getDateTimeAtOffset(tz.getUtcOffset());
        // Both bounds start from the current time in the channel's zone, shifted by the channel's
        // allowed seconds and the ahead offset, then truncated to a date. For example, at 02:00 on
        // day D with 259200 seconds allowed before and a zero offset, minDate is D-3.
        LocalDateTime ldMin = ldNowByChannelTz.minusSeconds(liveChannel.getAllowedScheduleOffsetBefore()).plusSeconds(scheduleOffset);
        minDate = ldMin.toLocalDate();
        LocalDateTime ldMax = ldNowByChannelTz.plusSeconds(liveChannel.getAllowedScheduleOffsetAfter()).plusSeconds(scheduleOffset);
        maxDate = ldMax.toLocalDate();
    }

    public void setDateChangelistener(DateChangeListener dateChangelistener) {
        this.dateChangelistener = dateChangelistener;
    }

    /**
     * onDaysViewDateChanged receives the new centre date after a key move or a notifying
     * setCurrentDate; onDaysViewSelected fires on Enter or D-pad centre.
     */
    public interface DateChangeListener {
        void onDaysViewDateChanged(LocalDate date);
        void onDaysViewSelected();
    }
    private static String TAG = LiveScheduleDaysView.class.getSimpleName();
    private Context context;
    private DateChangeListener dateChangelistener;

    public LiveScheduleDaysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    /**
     * Rebuilds all children from scratch: 14 TextViews alternating date line and relative label,
     * so the centre pair sits at child indices 6 and 7.
     */
    private void renderDays() {
        this.removeAllViews();
        LiveChannel lc = this.liveChannel;
        String tzName = AppUtils.getDefaultLiveTimezone();
        // Today is taken in the user's default live timezone rather than the channel's, so
        // relative labels are relative to the viewer's date.
        LocalDateTime tzNowTime = ScheduleUtils.dateTimeForUserTz(lc, tzName);
        LocalDate todayByTz = tzNowTime.toLocalDate();

        for (int i = 0; i < 7; i++) {
            TextView tv, tvs;
            // i runs 0..6, giving days from selectedDate-3 to selectedDate+3, so i == 3 is always
            // the selected day.
            LocalDate currentDay = selectedDate.plusDays(i).minusDays(3);
            // Joda weekday and month numbers are 1-based, hence the -1 when indexing the name
            // arrays.
            String dayDateString = String.format("%s, %s %s", DateNames.weekdayNames[currentDay.getDayOfWeek() - 1], currentDay.getDayOfMonth(), DateNames.monthNames[
                currentDay.getMonthOfYear() - 1]);

            tv = new TextView(context);
            tv.setText(dayDateString);
            // Only the centre pair gets the larger font and the "main" tag, which setFontColor
            // uses to pick the active colours.
            if (i == 3) {

                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.min_fontsize));
                tv.setTag("main");
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.live_schedule_days_inactive_fontsize));
            }

            tv.setFocusable(false);

            tv.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            tv.setMaxLines(1);
            this.addView(tv);

            tvs = new TextView(context);
            tvs.setFocusable(false);
            tvs.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // LinearLayout.LayoutParams extends MarginLayoutParams, so this cast holds; the margin
            // takes effect when tvs is added below.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvs.getLayoutParams();
            // bottom spacing between days
            params.setMargins(0, 0, 0, AppUtils.dipToPx(context, 8.0F));

            String aditionalDayString = formatRelativeDate(todayByTz, currentDay);
            tvs.setText(aditionalDayString);

            tvs.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.live_schedule_days_additional_fontsize));
            if (i != 3) {
            } else {
                tvs.setTag("main");
            }

            this.addView(tvs);
            // days outside the channel's schedule range are hidden
            if (currentDay.isBefore(minDate) || currentDay.isAfter(maxDate)) {
                // INVISIBLE rather than GONE keeps the hidden rows' space, so the selected day
                // stays in the middle position.
                tv.setVisibility(INVISIBLE);
                tvs.setVisibility(INVISIBLE);
            }
        }
        // New views get colours matching the current focus state, since rendering resets every
        // child.
        setFontColor(isFocused());
    }

    /**
     * Returns a Russian label for today, yesterday or tomorrow, otherwise "через N <noun>" for
     * future days or "N <noun> назад" for past ones, with the noun form chosen by the usual
     * Russian plural rule.
     */
    private String formatRelativeDate(LocalDate today, LocalDate currentDay) {
        String relativeDateString;

        if (today.equals(currentDay)) {
            relativeDateString = "сегодня";
        } else {
            int dateDiff = Days.daysBetween(today, currentDay).getDays();
            String ending;
            if (dateDiff == -1) {
                return "вчера";
            } else if (dateDiff == 1) {
                return "завтра";
            } else {
                // For 11 to 20 days the noun always takes the genitive-plural form; otherwise the
                // last digit decides. For example, 22 ends in 2 and gets "дня", 12 gets "дней",
                // and 21 ends in 1 and gets "день". Since ±1 return earlier, ones == 1 is reached
                // only for 21, 31 and so on.
                if (Math.abs(dateDiff) <= 10 || Math.abs(dateDiff) >= 21) {

                    int ones = Math.abs(dateDiff) % 10;
                    if (ones == 1) {
                        ending = "день";
                    } else if (ones == 2) {
                        ending = "дня";
                    } else if (ones == 3) {
                        ending = "дня";
                    } else if (ones == 4) {
                        ending = "дня";
                    } else {
                        ending = "дней";
                    }
                } else {
                    ending = "дней";
                }

                if (dateDiff > 0) {
                    relativeDateString = "через " + dateDiff + " " + ending;
                } else {
                    relativeDateString = Math.abs(dateDiff) + " " + ending + " назад";
                }
            }
        }

        return relativeDateString;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * With notifyListener true the listener must already be set.
     */
    public void setCurrentDate(LocalDate date, boolean notifyListener) {
        selectedDate = date;
        renderDays();
        if (notifyListener) {
            dateChangelistener.onDaysViewDateChanged(selectedDate);
        } else {
            return;
        }
    }

    /**
     * Arrow keys move the date only on ACTION_DOWN, while Enter and D-pad centre fire
     * onDaysViewSelected and return true for any action. Arrow keys themselves return false, so
     * callers still see them as unconsumed.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {

        if(!(event.getAction() == KeyEvent.ACTION_DOWN)){

        }else{

            String tzName = AppUtils.getDefaultLiveTimezone();
            // todayByTz is used only in the debug log below.
            LocalDate todayByTz = new LocalDate(new DateTime().withZone(org.joda.time.DateTimeZone.forID(tzName)));

            // Beyond this date check, stepping back also needs the allowed window's start (now
            // minus allowed seconds before) to fall before the last second preceding
            // selectedDate's timestamp in the user zone. Otherwise the previous day would lie
            // wholly outside the window, and the key does nothing.
            if (selectedDate.isAfter(minDate)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        long currentUnixSeconds = DateTimeUtils.currentUnixSeconds();
                        long minTS = currentUnixSeconds - liveChannel.getAllowedScheduleOffsetBefore();

                        Timezone tz = ScheduleUtils.findTimeZone(tzName);
                        long tsAtDay = DateTimeUtils.unixSecondsInZone(selectedDate.toDate(), tz);
                        long maxTs = tsAtDay - 1;

                        if (minTS >= maxTs) {
                            break;
                        }

                        selectedDate = selectedDate.minusDays(1);
                        renderDays();
                        Log.d(TAG, String.format("dateChangelistener.onDaysViewDateChanged (up): %s", selectedDate));
                        dateChangelistener.onDaysViewDateChanged(selectedDate);
                        break;

                }
            }
            // Evaluated after the up branch, but it only matches DPAD_DOWN, so one key press moves
            // the date by at most one day.
            if (selectedDate.isBefore(maxDate)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        selectedDate = selectedDate.plusDays(1);
                        renderDays();
                        Log.d(TAG, String.format("dateChangelistener.onDaysViewDateChanged (down): %s", selectedDate));
                        dateChangelistener.onDaysViewDateChanged(selectedDate);
                        break;
                }
            }
            Log.d(TAG, String.format("currentFocusedDate: %s, todayByTz: %s", selectedDate, todayByTz));
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                dateChangelistener.onDaysViewSelected();
                return true;
        }

        return false;
    }

    /**
     * Picks one of four colours per child from focus and whether it carries the "main" tag;
     * non-TextView children are skipped.
     */
    private void setFontColor(boolean hasFocus) {
        int len = this.getChildCount();
        for (int i = 0; i < len; i++) {
            View v = this.getChildAt(i);
            if (!(v instanceof TextView)) {
            } else {
                int color;
                if (!hasFocus) {
                    if (v.getTag() == "main") {
                        color = ContextCompat.getColor(context, R.color.calendar_not_focus_active);
                        ((TextView) v).setTextColor(color);
                    } else {
                        color = ContextCompat.getColor(context, R.color.calendar_not_focus_inactive);
                        ((TextView) v).setTextColor(color);
                    }
                } else {
                    if (v.getTag() == "main") {
                        color = ContextCompat.getColor(context, R.color.calendar_focus_active);
                        ((TextView) v).setTextColor(color);
                    } else {
                        color = ContextCompat.getColor(context, R.color.calendar_focus_inactive);
                        ((TextView) v).setTextColor(color);
                    }
                }
            }
        }
    }

    /**
     * Expected to be called by the owner on focus changes, since the view does not override its
     * own focus callback here.
     */
    public void onFocusStateChanged(boolean gainFocus) {
        setFontColor(gainFocus);
    }
}
