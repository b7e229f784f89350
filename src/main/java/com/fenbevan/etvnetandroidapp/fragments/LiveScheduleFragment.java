/*
 * Shows the programme schedule of the channel that the host LivePlaybackOverlayActivity is
 * playing, as a column of days beside a list of shows. The two views drive each other through this
 * fragment: choosing a day sets the shows view's date, and a date change reported by the shows
 * view moves the days view's current date. The host is stored in onCreateView and asked for the
 * current channel on every use, so onCreateView must run before showChannel or a day change.
 * Listeners and key handling are attached in onResume, and the shows view's callbacks are cleared
 * in onPause.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.LivePlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;
import com.fenbevan.etvnetandroidapp.views.LiveScheduleDaysView;
import com.fenbevan.etvnetandroidapp.views.LiveScheduleShowsView;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class LiveScheduleFragment extends Fragment implements LiveScheduleDaysView.DateChangeListener, LiveScheduleShowsView.OnDateChangeListener {
    /**
     * Set in onCreateView by casting the host activity; it stays null until then.
     */
    private LivePlaybackOverlayActivity playbackActivity;
    @BindView(R.id.channel_logo)
    ImageView channelLogo;
    @BindView(R.id.channel_name)
    TextView channelName;
    @BindView(R.id.left_view)
    LiveScheduleDaysView mDaysView;
    @BindView(R.id.right_view)
    LiveScheduleShowsView mShowsView;
    /**
     * Coverage flags for this class, fetched lazily by $jacocoInit and shared by all instances and
     * listeners.
     */
    private static transient boolean[] $jacocoData;

    static {
        $jacocoInit()[41] = true;
    }

    public LiveScheduleFragment() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * Keeps the time of day the channel's clock shows now, shifted by the schedule offset in
     * seconds, and swaps in only the chosen day. With an offset of 3600, a channel time of 20:30
     * becomes 21:30 on the selected day; if the shift crosses midnight, withDate replaces the day
     * it lands on, so only the time survives.
     */
    @Override
    public void onDaysViewDateChanged(LocalDate ld) {
        boolean[] $jacocoInit = $jacocoInit();
        LiveChannel liveChannel = this.playbackActivity.getCurrentChannel();
        $jacocoInit[1] = true;
        int offsetFromSchedule = ScheduleUtils.getOffsetDiffAhead(liveChannel);
        $jacocoInit[2] = true;
        LocalDateTime nowByChannelTz = ScheduleUtils.dateTimeForChannel(liveChannel);
        $jacocoInit[3] = true;

        // Shift the channel's current time by the schedule offset, then move it to the selected day.
        LocalDateTime offsetted = nowByChannelTz.plusSeconds(offsetFromSchedule);
        $jacocoInit[4] = true;
        LocalDateTime ldtBySchedule = offsetted.withDate(ld.getYear(), ld
                .getMonthOfYear(), ld.getDayOfMonth());
        $jacocoInit[5] = true;
        this.mShowsView.setDate(ldtBySchedule, true);
        $jacocoInit[6] = true;
    }

    /**
     * Called by the days view; it hands focus to the shows list.
     */
    @Override
    public void onDaysViewSelected() {
        boolean[] $jacocoInit = $jacocoInit();
        this.mShowsView.requestFocus();
        $jacocoInit[7] = true;
    }

    /**
     * Called by the shows view when its date moves, so the day column follows the list.
     */
    @Override
    public void onDateChanged(LocalDate ld) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mDaysView.setCurrentDate(ld, false);
        $jacocoInit[8] = true;
    }

    /**
     * Binding must come first because the fields the other methods use are filled by
     * ButterKnife.bind. The cast throws ClassCastException when the host is not a
     * LivePlaybackOverlayActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean[] $jacocoInit = $jacocoInit();
        View v = inflater.inflate(R.layout.fragment_live_schedule, container, false);
        $jacocoInit[9] = true;
        ButterKnife.bind(this, v);
        $jacocoInit[10] = true;
        this.playbackActivity = (LivePlaybackOverlayActivity) getActivity();
        $jacocoInit[11] = true;
        return v;
    }

    /**
     * super.onPause runs first, then the shows view's pending callbacks are dropped.
     */
    @Override
    public void onPause() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onPause();
        $jacocoInit[12] = true;
        this.mShowsView.clearCallbacks();
        $jacocoInit[13] = true;
    }

    @Override
    public void onResume() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onResume();
        $jacocoInit[14] = true;
        // Listeners are set on every onResume call. Each lambda only forwards focus and key events
        // to the view that raised them, casting v back to its type.
        this.mDaysView.setOnFocusChangeListener((v, hasFocus) -> {
            boolean[] probes = $jacocoInit();
            ((LiveScheduleDaysView) v).onFocusStateChanged(hasFocus);
            probes[40] = true;
        });
        $jacocoInit[15] = true;
        this.mDaysView.setDateChangelistener(this);
        $jacocoInit[16] = true;
        this.mDaysView.setOnKeyListener((v, keyCode, event) -> {
            boolean[] probes = $jacocoInit();
            boolean handled = ((LiveScheduleDaysView) v).handleKeyDown(keyCode, event);
            probes[39] = true;
            return handled;
        });
        $jacocoInit[17] = true;
        this.mShowsView.setOnFocusChangeListener((v, hasFocus) -> {
            boolean[] probes = $jacocoInit();
            ((LiveScheduleShowsView) v).applyFocus(hasFocus);
            probes[38] = true;
        });
        $jacocoInit[18] = true;
        this.mShowsView.setOnKeyListener((v, keyCode, event) -> {
            boolean[] probes = $jacocoInit();
            boolean handled = ((LiveScheduleShowsView) v).handleKey(v, keyCode, event);
            probes[37] = true;
            return handled;
        });
        $jacocoInit[19] = true;
        this.mShowsView.setDateChangelistener(this);
        $jacocoInit[20] = true;
        // onAttach has already checked that the host implements this listener, so this cast holds
        // for the attached activity.
        this.mShowsView.setOnOffsetSelectedListener((LiveScheduleShowsView.OnOffsetSelectedListener) getActivity());
        $jacocoInit[21] = true;
    }

    @Override
    public void onAttach(Context context) {
        boolean[] $jacocoInit = $jacocoInit();
        super.onAttach(context);
        // Attaching to a context that is not a LiveScheduleShowsView.OnOffsetSelectedListener fails
        // at once with a RuntimeException; the cast result is not kept.
        if (context instanceof LiveScheduleShowsView.OnOffsetSelectedListener) {
            LiveScheduleShowsView.OnOffsetSelectedListener offsetListener = (LiveScheduleShowsView.OnOffsetSelectedListener) context;
            $jacocoInit[23] = true;
        } else {
            RuntimeException runtimeException = new RuntimeException(context.toString() + " must implement OnOffsetSelectedListener");
            $jacocoInit[22] = true;
            throw runtimeException;
        }
    }

    @Override
    public void onDetach() {
        boolean[] $jacocoInit = $jacocoInit();
        super.onDetach();
        $jacocoInit[24] = true;
    }

    /**
     * Loads a channel into both views for the given moment, read in the user's time zone. Both
     * views receive the channel before any date is set. The day column takes only the date part,
     * while the shows list is emptied and then filled for the full date and time.
     */
    public void showChannel(LocalDateTime ldtNowStreamingByUserTz) {
        boolean[] $jacocoInit = $jacocoInit();
        LiveChannel liveChannel = this.playbackActivity.getCurrentChannel();
        $jacocoInit[25] = true;
        this.channelName.setText(liveChannel.getName());
        $jacocoInit[26] = true;
        // Picasso loads the logo asynchronously into the ImageView.
        Picasso.with(getActivity()).load(liveChannel.getImageUrl()).into(this.channelLogo);
        $jacocoInit[27] = true;
        this.mShowsView.setLiveChannel(liveChannel);
        $jacocoInit[28] = true;
        this.mDaysView.setLiveChannel(liveChannel);
        $jacocoInit[29] = true;
        this.mDaysView.setCurrentDate(ldtNowStreamingByUserTz.toLocalDate(), false);
        $jacocoInit[30] = true;
        this.mShowsView.removeAllViews();
        $jacocoInit[31] = true;
        this.mShowsView.setDate(ldtNowStreamingByUserTz, true);
        $jacocoInit[32] = true;
    }

    /**
     * Only showing the fragment moves focus to the shows list; hiding it does nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        boolean[] $jacocoInit = $jacocoInit();
        if (hidden) {
            $jacocoInit[33] = true;
        } else {
            $jacocoInit[34] = true;
            this.mShowsView.requestFocus();
            $jacocoInit[35] = true;
        }
        $jacocoInit[36] = true;
    }

    /**
     * The first call asks JaCoCo's offline runtime for this class's 42 flags and stores them;
     * later calls reuse the cached array.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoData = LiveScheduleFragment.$jacocoData;
        if ($jacocoData == null) {
            $jacocoData = Offline.getProbes(2359569049172540063L, "com/fenbevan/etvnetandroidapp/fragments/LiveScheduleFragment", 42);
            LiveScheduleFragment.$jacocoData = $jacocoData;
        }
        return $jacocoData;
    }
}
