/*
 * Shows live TV channels in one scrolling row per category, with a clock and a details panel for
 * the selected channel. Loading runs as a chain: onCreate requests categories, CategoryCallback
 * stores them and requests channels, and ChannelCallback builds the rows and calls
 * setupScrollViews. setupScrollViews adds a spacer, the live show view and a one-second timer. The
 * timer thread posts clock updates to the handler, so the text changes on the handler's thread.
 * Schedules are read from ApiCache and fetched through ScheduleCallback when absent.
 */
package com.fenbevan.etvnetandroidapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DateTimeUtils;
import com.fenbevan.etvnetandroidapp.views.CurrentLiveShowsView;
import com.fenbevan.etvnetandroidapp.views.ObjectListScrollView;
import com.fenbevan.etvnetandroidapp.views.ObjectListView;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.interfaces.ScheduleProvider;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveCategoryActivity extends EtvActivity implements ObjectListView.Listener, ScheduleProvider {
    static final String TAG = LiveCategoryActivity.class.getSimpleName();

    @BindView(R.id.main_scrollview)
    ObjectListScrollView scrollView;
    @BindView(R.id.linear_layout)
    LinearLayout scrollViewLinearLayout;
    @BindView(R.id.channel_name)
    TextView channelNameView;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.live_details)
    LinearLayout liveDetailsLayout;
    @BindView(R.id.upper_layout)
    LinearLayout mrlUpperLayout;
    @BindView(R.id.current_time)
    TextView mTxtCurrentTime;

    /**
     * Written by ChannelCallback and null until channels load, so createCategoryView must not run
     * before that.
     */
    List<LiveChannel> allChannels;
    /**
     * Replaced as a whole by CategoryCallback; the empty list only covers the time before
     * categories arrive.
     */
    List<LiveCategory> categories = new ArrayList<>();
    private final Handler handler = new Handler();
    private final java.util.Timer timer = new Timer();
    private Context context;

    /**
     * Last object reported by onItemSelected; details are shown only when it is a LiveChannel.
     */
    private Object selectedItem;
    private CurrentLiveShowsView liveChannelView;

    private List<LiveChannel> liveChannels;

    /**
     * Posted with a 500 ms delay and removed before each repost, so quick selection changes only
     * load details for the channel that stays selected.
     */
    private Runnable detailsUpdater = new Runnable() {
        @Override
        public void run() {
            if (selectedItem instanceof LiveChannel) {
                showChannel((LiveChannel) selectedItem);
            }
        }
    };

    @Override
    public List<LiveScheduleItem> getSchedule(LocalDate date, long channelId) {
        // Same key that ScheduleCallback.storeSchedule writes, so fetched schedules are found
        // here; the result is null until that day and channel are cached.
        final String key = ApiCache.liveScheduleKey(date, channelId);
        return getCachedSchedule(key);
    }

    private List<LiveScheduleItem> getCachedSchedule(String key) {
        final Object value = ApiCache.get(key);
        if (value == null) {
            return null;
        }
        return ((List<LiveScheduleItem>) value);
    }

    @Override
    public void getOrRequestSchedule(
            final Refreshable consumer,
            final LocalDate date,
            final long channelId
    ) {
        // When cached, the consumer is refreshed at once on this thread; otherwise
        // ScheduleCallback refreshes it later, after storing the fetched list.
        if (getSchedule(date, channelId) != null) {
            Log.d(TAG, "getOrRequestSchedule: ppp requesting switching to received " + date);
            consumer.refresh();
        } else {
            Log.d(TAG, "getOrRequestSchedule: ppp requesting data " + date);
            etvClient.getLiveSchedule(
                    channelId, date.toDate(), new ScheduleCallback(
                            this,
                            date,
                            channelId,
                            consumer
                    )
            );
        }
    }

    @Override
    public void onItemSelected(Object object) {
        channelNameView.setText("");
        this.selectedItem = object;
        // Custom menu items hide the image, and the details panel is shown only for channels and
        // taken out of the layout otherwise.
        img1.setVisibility(object instanceof CustomMenuItem ? View.INVISIBLE : View.VISIBLE);
        liveDetailsLayout.setVisibility(selectedItem instanceof LiveChannel ? View.VISIBLE : View.GONE);
        if (this.selectedItem instanceof LiveChannel) {
            handler.removeCallbacks(detailsUpdater);
            handler.postDelayed(detailsUpdater, 500);
        }
    }

    private void showChannel(LiveChannel lc) {
        // For example, EPG number 5 and name News give "5. News"; a number of 0 or less shows the
        // name alone.
        final String channelName = lc.getEpgNumber() > 0 ? String.format("%s. %s", lc.getEpgNumber(), lc.getName()) : lc.getName();
        channelNameView.setText(channelName);
        this.liveChannelView.setLiveChannel(lc);
        this.liveChannelView.beginLoading();
        try {
            showChannelImage(lc.getImageUrl());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onItemClick(View v) {
        if (!(v instanceof ObjectListView)) {
            return;
        }
        final ObjectListView listView = (ObjectListView) v;
        Object o = listView.getSelectedObject();
        if (!(o instanceof LiveChannel)) {
            return;
        }
        final LiveChannel liveChannel = (LiveChannel) o;
        // liveChannels comes from getParcelableArrayListExtra, so it is an ArrayList or null.
        AppUtils.playLiveChannel(this, liveChannel, (ArrayList<LiveChannel>) liveChannels, etvClient);
    }

    /**
     * Children are the category rows followed by one spacer, so the last row sits at count minus
     * 2. With three rows (count 4), focus on row 0 or 1 reloads the row below, and focus on row 2
     * does nothing.
     */
    private void scrollToNextItem(View v) {
        int idx = scrollViewLinearLayout.indexOfChild(v);
        if (idx >= scrollViewLinearLayout.getChildCount() - 2) {
            return;
        }
        final ObjectListView listView = (ObjectListView) scrollViewLinearLayout.getChildAt(idx + 1);
        listView.reload();
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        Log.d(TAG, "onMediaListViewFocusChange: " + v);
        scrollToNextItem(v);
        int i = scrollViewLinearLayout.indexOfChild(v);
        // Scrolling down stays enabled on every row except the last one.
        scrollView.setScrollDownEnabled(i < scrollViewLinearLayout.getChildCount() - 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_live_category);
        ButterKnife.bind(this);
        AppUtils.setImmersiveMode(this);
        // Null if the intent has no such extra; it is only used when a channel is played.
        liveChannels = this.getIntent().getParcelableArrayListExtra("liveChannels");
        channelNameView.setText(R.string.please_wait);
        // Starts the load chain; rows, the live view and the timer appear only after both requests
        // succeed.
        loadLiveChannels();
    }

    private void loadLiveChannels() {
        ApiCallback cb = new CategoryCallback(this);
        ApiCache.getLiveCategories(this.etvClient, cb);
    }

    final void loadCategoryTree() {
        ApiCallback cb = new ChannelCallback(this);
        ApiCache.getLiveChannels(this.etvClient, cb);
    }

    final void setupScrollViews() {
        Space space = new Space(this);
        // The spacer goes after all rows, which scrollToNextItem and onFocusChanged rely on when
        // they subtract 2 from the child count.
        space.setMinimumHeight(295);
        space.setFocusable(false);
        space.setFocusableInTouchMode(false);
        scrollViewLinearLayout.addView(space);

        // liveChannelView stays null until here, which is why onPause and onResume check it.
        this.liveChannelView = new CurrentLiveShowsView(this);
        mrlUpperLayout.addView(liveChannelView);
        // First tick runs at once, then one runs every 1000 ms until onDestroy cancels the timer.
        timer.schedule(new RefreshTask(this), 0L, 1L * 1000);
        scrollView.getChildAt(0).requestFocus();
    }

    final void scheduleClockUpdate() {
        // Called from the timer thread; posting moves the view update onto the handler's thread.
        handler.post(clockUpdater);
    }

    final Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            String timeZone = AppUtils.getLiveTimezone(context);
            DateTime dt = DateTimeUtils.dateTimeInZone(timeZone);
            mTxtCurrentTime.setText(String.format("%s, %s", dt.toString("HH:mm:ss"), AppUtils.getTimezoneDisplayName(timeZone)));
        }
    };

    final ObjectListView createCategoryView(LiveCategory cat) {
        final ObjectListView cv = new ObjectListView(this, this, this.etvClient, cat, ListMode.LIVE_CATEGORY);
        cv.adjustMargins();
        List<Object> channels = new ArrayList<>();
        for (LiveChannel lc : allChannels) {
            // Only a channel's first category counts, so a channel listed under categories 3 and 7
            // appears only in row 3, and a channel with no categories appears in no row.
            if (lc.getCategories().size() > 0 && lc.getCategories().get(0).equals(cat.getId())) {
                channels.add(lc);
            }
        }
        cv.setObjects(channels);
        scrollViewLinearLayout.addView(cv);
        return cv;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.liveChannelView != null) {
            this.liveChannelView.clearCallbacks();
        }
        // Null clears every pending post, both details and clock updates; the timer keeps running,
        // so clock posts start again at its next tick.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer ends with the screen; its thread would otherwise keep this activity.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.checkConstants(this);
        if (this.liveChannelView != null) {
            this.liveChannelView.clearCallbacks();
        }
        // A pending details update is dropped and posted again only if a channel is still
        // selected, so the panel reloads after returning to the screen.
        handler.removeCallbacks(detailsUpdater);

        if (selectedItem instanceof LiveChannel) {
            handler.postDelayed(detailsUpdater, 500);
        }
    }

    private void showChannelImage(String imageUrl) {
    }
}
