/*
 * Fills a vertical LinearLayout from a layout resource with text rows that describe the media the
 * hosting playback activity reports as current. showMediaDetails clears the container and rebuilds
 * every row on each call, using addInfoText to create, style and append one TextView per row, so
 * the rows appear in call order.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.fenbevan.etvnetandroidapp.DateNames;
import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import org.joda.time.DateTime;

public class MediaInfoView extends LinearLayout {
    
    private TextView titleView;
    private LinearLayout rootView;

    public static final String TAG = MediaInfoView.class.getSimpleName();

    public MediaInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflates the layout into this view itself, and only then can rootView be found;
        // addInfoText and showMediaDetails both depend on it.
        inflate(getContext(), R.layout.view_media_info, this);
        rootView = (LinearLayout) findViewById(R.id.root_view);
    }

    public void setPlayer(SimpleExoPlayer player) {

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Sets the text size in raw pixels because getDimension already converts the dimension
     * resource to pixels, and returns the view so a caller can add settings such as ellipsizing.
     */
    private TextView addInfoText(String text, int sizeId, int colorId) {
        TextView view = new TextView(getContext());
        view.setTextColor(ContextCompat.getColor(getContext(), colorId));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeId));
        view.setText(text);
        rootView.addView(view);
        return view;
    }

    public void showMediaDetails() {
        rootView.removeAllViews();

        // Requires this view to be hosted by a MediaPlaybackOverlayActivity, since any other
        // context makes the cast fail.
        MediaItem media = ((MediaPlaybackOverlayActivity)getContext()).getCurrentMedia();

        DateTime date = new DateTime(media.getOnAirDate());

        // Joda numbers weekdays 1 (Monday) to 7 and months 1 to 12, so subtracting one gives
        // zero-based array indexes: a Monday, 5 March at 9:07 uses weekdayNames[0], 5,
        // monthNames[2], "09" and "07".
        String broadcastDate = String.format("%s, %s %s в %s:%s", 
            DateNames.weekdayNames[date.getDayOfWeek()-1],
            date.getDayOfMonth(),
            DateNames.monthNames[date.getMonthOfYear()-1],
            String.format("%02d", date.getHourOfDay()),
            String.format("%02d", date.getMinuteOfHour()));
        addInfoText(broadcastDate, R.dimen.smaller_fontsize, R.color.dark_grey);
        TextView tv;
        tv = addInfoText(media.getName(), R.dimen.bigger_fontsize, R.color.white);
        tv.setEllipsize(TextUtils.TruncateAt.END);
            
        Log.d(TAG, "displayMediaDetails: " + media.shortDescription + " " + media.channelName);

        String channelDate = String.format("%s, %s", media.getChannelName(), media.getFormattedDate());
        addInfoText(channelDate, R.dimen.smaller_fontsize, R.color.dark_grey);

        // The description row is added only when the description is present, and the duration row
        // only for a positive duration, so the number of rows varies between items.
        if (media.getDescription() != null) {
            addInfoText(media.getDescription(), R.dimen.smaller_fontsize, R.color.dark_grey);
        }
            
        if (media.getDuration() > 0) {
            String durationString = AppUtils.formatMinutes(media.getDuration());
            addInfoText(durationString, R.dimen.smaller_fontsize, R.color.dark_grey);
        }
        tv = addInfoText(media.getShortDescription(), R.dimen.smaller_fontsize, R.color.white);
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }
}
