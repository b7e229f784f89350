/*
 * Shows one media item's details inside a vertical layout, such as its broadcast date, watch
 * state, year and country, rubrics, duration and description. The constructor inflates the child
 * views once, and setMedia then fills them all from a MediaItem. For watched items, getWatchedText
 * builds a Russian phrase from the status type and from how long ago the watch time was.
 * setMarqueeSpeed uses reflection on TextView's private marquee object to change how fast the
 * title scrolls.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.DateNames;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.joda.time.Years;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class MediaDetailsView extends LinearLayout {
    private static final String TAG = MediaDetailsView.class.getSimpleName();

    /**
     * Filled by initViews from the inflated layout, so they are non-null only after construction.
     */
    private TextView nameView, dateView, yearView, durationView, elementsView, descriptionView;
    private ImageView hdIcon, bookmarkIcon, partialWatchIcon, fullWatchIcon;


    /**
     * Reflection may fail if the private field names differ. Any exception is caught and printed,
     * so the speed stays unchanged rather than the call failing.
     */
    public static void setMarqueeSpeed(TextView tv, float pixelsPerSecond) {

        if (tv == null) {
            return;
        }

        try {
            Field f;

            // the marquee field lives in the TextView superclass of the compat view
            if (tv instanceof AppCompatTextView) {
                f = tv.getClass().getSuperclass().getDeclaredField("mMarquee");
            }
            else
            {
                f = tv.getClass().getDeclaredField("mMarquee");
            }

            if (f == null) {
                Log.d(TAG, "setMarqueeSpeed: mMarquee object is null.");
                return;
            }

            f.setAccessible(true);

            // If no marquee object exists yet, nothing is changed.
            Object marqeeObj = f.get(tv);

            if (marqeeObj == null) return;

            // The speed field's name depends on the platform level, and so does the unit the value
            // is read in.
            String fieldName = "mScrollUnit";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fieldName = "mPixelsPerSecond";
            }

            Field speedField = marqeeObj.getClass().getDeclaredField(fieldName);
            speedField.setAccessible(true);
            speedField.setFloat(marqeeObj, pixelsPerSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initViews() {
        // Attaches the layout's children directly to this layout, so the findViewById calls below
        // search those children.
        inflate(getContext(), R.layout.view_media_details, this);

        nameView = (TextView) findViewById(R.id.name);
        // A TextView only scrolls its marquee while selected, so the name can scroll without
        // taking focus.
        nameView.setSelected(true);
        dateView = (TextView) findViewById(R.id.date);
        yearView = (TextView) findViewById(R.id.year);
        elementsView = (TextView) findViewById(R.id.elements);
        durationView = (TextView) findViewById(R.id.duration);
        descriptionView = (TextView) findViewById(R.id.description);

        hdIcon = (ImageView) findViewById(R.id.hd);
        bookmarkIcon = (ImageView) findViewById(R.id.bookmark);
        partialWatchIcon = (ImageView) findViewById(R.id.watch_status_partial);
        fullWatchIcon = (ImageView) findViewById(R.id.watch_status_full);
    }

    /**
     * Only this two-argument constructor exists, so the view is built with an attribute set, as
     * layout inflation does.
     */
    public MediaDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The item must not be null. Joda numbers weekdays 1 to 7 from Monday and months 1 to 12,
     * hence the minus one to index the name arrays. For example, Monday 5 March 2018 at 9:07 uses
     * weekdayNames[0] and monthNames[2] and gives "…, 5 … 2018 в 09:07".
     */
    public void setMedia(MediaItem m) {
        DateTime broadcastDate = new DateTime(m.getOnAirDate());

        String date = String.format("%s, %s %s %s в %s:%s", DateNames.weekdayNames[broadcastDate.getDayOfWeek() - 1], broadcastDate.getDayOfMonth(),
                DateNames.monthNames[broadcastDate.getMonthOfYear() - 1], broadcastDate.getYear(),
                String.format("%02d", broadcastDate.getHourOfDay()),
                String.format("%02d", broadcastDate.getMinuteOfHour()));

        // The watched phrase is appended only when a watch status exists; getWatchedText needs
        // that status to be non-null.
        if (m.watchStatus != null) {
            date = String.format("%s | %s", date, getWatchedText(m));
        }

        dateView.setText(date);

        Log.d(TAG, "setMedia: " + m.getName());
        nameView.setText(m.getName());
        // Passes 100 as pixels per second on Lollipop and later, and 5 as the older scroll-unit
        // value.
        setMarqueeSpeed(nameView, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 100 : 5);

        if (m.watchStatus != null) {
            // Status type 0 shows the partial icon, and any other type shows the full one.
            if (m.watchStatus.getStatusType() == 0) {
                partialWatchIcon.setVisibility(View.VISIBLE);
                fullWatchIcon.setVisibility(View.GONE);
            } else {
                partialWatchIcon.setVisibility(View.GONE);
                fullWatchIcon.setVisibility(View.VISIBLE);
            }

        } else {
            // INVISIBLE keeps the icon's space in the layout, while GONE removes it.
            partialWatchIcon.setVisibility(View.INVISIBLE);
            fullWatchIcon.setVisibility(View.GONE);
        }


        hdIcon.setVisibility(m.hd ? View.VISIBLE : View.INVISIBLE);
        bookmarkIcon.setVisibility(m.bookmarked ? View.VISIBLE : View.INVISIBLE);

        String yearText = "";

        if (m.getYear() != null) {
            yearText = String.format("%s", m.getYear());
        }

        if (m.getCountry() != null) {
            // Adds a separator only when a year is already present. Year 2015 with a country gives
            // "2015, " plus the country, while a country alone stands by itself.
            yearText = yearText.isEmpty() ? yearText : yearText + ", ";
            yearText += String.format("%s", m.getCountry());
        }

        yearView.setText(yearText);



        // The single rubric, if non-empty, comes first, followed by each entry of the rubric list,
        // all in lower case and joined with ", ".
        List<String> rubricsList = new ArrayList<>();


        if (m.rubric != null) {
            if (!m.rubric.isEmpty()) {
                rubricsList.add(m.rubric.toLowerCase());
            }
        }

        if (m.rubrics != null) {
            for (String s : m.rubrics) {
                rubricsList.add(s.toLowerCase());
            }
        }

        String rubrics = TextUtils.join(", ", rubricsList);

        if (m.getElements() != null) {
            elementsView.setVisibility(View.VISIBLE);
            // The rubric text appears in both the elements line and the duration line whenever
            // both are visible.
            elementsView.setText(String.format("%s | %s", m.getElements(), rubrics));
        } else {
            elementsView.setVisibility(View.GONE);
        }

        if (m.getDuration() > 0) {
            durationView.setVisibility(View.VISIBLE);

            String timeStr = AppUtils.formatMinutes(m.getDuration());

            durationView.setText(String.format("%s | %s", timeStr, rubrics));
        } else {
            durationView.setVisibility(View.GONE);
        }

        descriptionView.setText(m.getDescription());
    }

    /**
     * Counts whole elapsed years, then months, then days between the watch time and now, both in
     * the default time zone, and uses the first unit that is non-zero. The status prefix is
     * "Частичный" for type 0, "Полный" for type 1, and empty for any other type.
     */
    private String getWatchedText(MediaItem mediaItem) {
        DateTime broadcastDate = new DateTime(mediaItem.watchStatus.getWatchTime());

        String watched = "";

        if (mediaItem.watchStatus.getStatusType() == 0) {
            watched = "Частичный";
        }

        if (mediaItem.watchStatus.getStatusType() == 1) {
            watched = "Полный";
        }

        String watchedTime = String.format("%02d",(broadcastDate.getHourOfDay())) + ":" +
                String.format("%02d",(broadcastDate.getMinuteOfHour()));



        DateTime now = new DateTime(); // current date
        int dayWatched = broadcastDate.getDayOfMonth();
        int dayNow = now.getDayOfMonth();

        // Each value counts only completed periods. A watch 40 days ago gives year 0 and month 1,
        // so the month branch answers.
        int year = Years.yearsBetween(broadcastDate, now).getYears();
        int month = Months.monthsBetween(broadcastDate, now).getMonths();
        int day = Days.daysBetween(broadcastDate, now).getDays();

        // Russian noun forms: "год" after 1, 21, 31 and 41, "года" after 2–4 and 22–24, and "лет"
        // for other year counts.
        if (year == 1) {
            watched += " просмотр был год назад";
        } else if (year == 2) {
            watched += " просмотр был " + year + " года назад";
        } else if (year == 3) {
            watched += " просмотр был " + year + " года назад";
        } else if (year == 4) {
            watched += " просмотр был " + year + " года назад";
        } else if (year == 22) {
            watched += " просмотр был " + year + " года назад";
        } else if (year == 23) {
            watched += " просмотр был " + year + " года назад";
        } else if (year == 24) {
            watched += " просмотр был " + year + " года назад";
        } else if (year == 21) {
            watched += " просмотр был " + year + " год назад";
        } else if (year == 31) {
            watched += " просмотр был " + year + " год назад";
        } else if (year == 41) {
            watched += " просмотр был " + year + " год назад";
        } else {
            // Any other positive year count takes the "лет" form.
            if (year >= 5 && year <= 20) {
                watched += " просмотр был " + year + " лет назад";
            } else if (year > 0) {
                watched += " просмотр был " + year + " лет назад";
            } else if (month == 1) {
                watched += " просмотр был месяц назад";
            } else if (month == 2) {
                watched += " просмотр был " + month + " месяца назад";
            } else if (month == 3) {
                watched += " просмотр был " + month + " месяца назад";
            } else if (month == 4) {
                watched += " просмотр был " + month + " месяца назад";
            } else if (month > 0) {
               watched += " просмотр был " + month + " месяцев назад";
            } else {

                // Reached only when no full month has passed. For example, 10 days gives "больше
                // недели назад". Exact 7, 14 and 21 days get whole-week wording.
                if (month == 0 && day >= 28) {
                    watched += " просмотр был месяц назад";
                } else if (day >= 22 && day <= 27) {
                    watched += " просмотр был больше трёх недель назад";
                } else if (day >= 15 && day <= 20) {
                    watched += " просмотр был больше двух недель назад";
                } else if (day >= 8 && day<= 13) {
                    watched += " просмотр был больше недели назад";
                } else if (day == 7) {
                    watched += " просмотр был неделю назад";
                } else if (day == 14) {
                    watched += " просмотр был две недели назад";
                } else if (day == 21) {
                    watched += " просмотр был три недели назад";
                } else if (day == 2) {
                    watched += " просмотр был " + day + " дня назад";
                } else if (day == 3) {
                    watched += " просмотр был " + day + " дня назад";
                } else if (day == 4) {
                    watched += " просмотр был " + day + " дня назад";
                } else if (day == 5) {
                    watched += " просмотр был " + day + " дней назад";
                } else if (day == 6) {
                    watched += " просмотр был " + day + " дней назад";
                } else {


                    // Yesterday and today include the watch time. A negative day count, meaning a
                    // watch time in the future, appends nothing after the status word.
                    if (day == 1) {
                        watched += " просмотр был вчера" + " в " +  watchedTime;
                    } else if (day == 0) {
                        // less than a day apart but on another calendar day
                        if (dayWatched != dayNow) {
                            watched += " просмотр был вчера" + " в " +  watchedTime;
                        } else {
                            watched += " просмотр был сегодня" + " в " +  watchedTime;
                        }
                    }
                }
            }
        }


        Log.d(TAG, "getWatched: " + broadcastDate + " " + year + " " + month + " " + day);
        return watched;
    }

}
