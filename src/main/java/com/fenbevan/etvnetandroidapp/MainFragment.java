/*
 * Builds and drives the home screen: a vertical stack of rows (live channels, VOD channels, VOD
 * categories, several media lists and a settings row) plus a header showing a clock, a channel
 * name, a background tint and either a live player, a latest-VOD panel or a media poster with
 * details. ButterKnife binds the views in onCreateView, and loadContent then creates the rows in
 * order; the rows report back through the MediaListener and Listener callbacks. Focus and
 * empty-load callbacks reload a row and the row below it on demand. Selection callbacks store
 * selectedItem and schedule a delayed poster update, which renders whatever is selected when it
 * fires, and clicks launch the matching activity. onResume reloads rows whose last load is older
 * than a per-row interval and restarts the clock and poster updates that onPause cancels.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.cache.CachedList;
import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DateTimeUtils;
import com.fenbevan.etvnetandroidapp.views.CurrentLiveShowsView;
import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaListScrollView;
import com.fenbevan.etvnetandroidapp.views.MediaListView;
import com.fenbevan.etvnetandroidapp.views.ObjectListView;
import com.fenbevan.etvnetandroidapp.views.VodChannelsLatestView;

import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements MediaListView.MediaListener, ObjectListView.Listener {
    private static final String TAG = MainFragment.class.getSimpleName();
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.poster)
    ImageView posterView;
    @BindView(R.id.posterShadow)
    ImageView posterShadowView;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.root)
    RelativeLayout rootView;
    @BindView(R.id.vod_latest_layout)
    VodChannelsLatestView vodLatestLayout;
    @BindView(R.id.poster_details)
    LinearLayout mediaDetailsLayout;
    @BindView(R.id.media_details)
    MediaDetailsView detailsView;
    @BindView(R.id.live_player)
    LinearLayout liveDetailsLayout;
    @BindView(R.id.top)
    LinearLayout mrlUpperLayout;

    @BindView(R.id.txtCurrentTime)
    TextView mTxtCurrentTime;

    @BindView(R.id.txtChannelName)
    TextView mTxtChannelName;

    @BindView(R.id.scrollView)
    MediaListScrollView scrollView;

    @BindView(R.id.cursorFrame)
    View cursorView;

    private ObjectListView liveChannelsView;

    private MediaListView editorsChoiceView;

    private MediaListView top100View;
    private MediaListView top7View;

    private MediaListView newestView;

    private MediaListView recommendationsView;
    private MediaListView historyView;

    private MediaListView bookmarksView;

    /**
     * Separate handlers let each loop be cancelled on its own: posterHandler carries
     * posterRunnable and clockHandler carries clockRunnable, and onPause clears both queues.
     */
    private Handler posterHandler = new Handler();
    private Handler clockHandler = new Handler();

    /**
     * Last item reported by onItemSelected or onMediaSelected. posterRunnable and onActivityResult
     * branch on its runtime type, and they read it when they run, not when the update was
     * scheduled.
     */
    private Object selectedItem = null;

    private List<LiveChannel> liveChannels;

    /**
     * Set to the live channel row in loadContent; restoreFocus and isChannelListFocused both
     * depend on it, and both handle it before loadContent runs only through the null check in
     * isChannelListFocused.
     */
    private ObjectListView focusView = null;

    @Override
    public void onDataLoaded(MediaListView v) {
        // An empty row is collapsed with GONE so it takes no space in the stack.
        v.setVisibility(v.getChildrenCount() != 0 ? View.VISIBLE : View.GONE);

        // When a row comes back empty, the next row is loaded at once, because the user cannot
        // focus the hidden row to trigger its neighbour. If that row also reports an empty load,
        // the same step moves on one further, so a run of empty rows is skipped.
        if (v.getChildrenCount() == 0) {
            MediaListView nextView = findNextList(v);
            if (nextView != null) {
                if (!nextView.isReady()) {
                    if (nextView.isLoading()) {
                        // already loading
                    } else {
                        nextView.reload();
                    }
                }
            }
        }
    }

    /**
     * Returns the row directly below v only if it is a MediaListView; otherwise it returns null.
     */
    private MediaListView findNextList(MediaListView v) {
        int idx = layout.indexOfChild(v);
        // The bound excludes the last two children. After loadContent these are the settings row
        // and the trailing Space, so idx + 1 can reach the settings row at most, and that row is
        // not a MediaListView.
        if (idx < layout.getChildCount() - 2) {
            View nextView = layout.getChildAt(idx + 1);
            if (nextView instanceof MediaListView) {
                return (MediaListView)nextView;
            }

            return null;
        }

        return null;
    }

    @Override
    public void onUpPressed() {
    }

    @Override
    public void onItemSelected(Object item) {
        // Stops any live player work that is still pending for the previous selection before the
        // header is repointed.
        playerView.clearCallbacks();

        mTxtChannelName.setText("");
        mTxtChannelName.setVisibility(View.VISIBLE);

        selectedItem = item;

        // INVISIBLE, not GONE, keeps img1's space in the layout for the settings entry, so the
        // header does not shift.
        img1.setVisibility(item instanceof CustomMenuItem ? View.INVISIBLE : View.VISIBLE);
        liveDetailsLayout.setVisibility(selectedItem instanceof LiveChannel ? View.VISIBLE : View.GONE);
        vodLatestLayout.setVisibility(selectedItem instanceof Channel ? View.VISIBLE : View.GONE);

        // The poster and details panels belong only to media items; onMediaSelected turns them
        // back on.
        mediaDetailsLayout.setVisibility(View.GONE);
        posterView.setVisibility(View.GONE);
        posterShadowView.setVisibility(View.GONE);

        // Each of these types only schedules the delayed poster update, so fast scrolling through
        // a row renders only the item the cursor stops on.
        if (selectedItem instanceof LiveChannel) {
            schedulePosterUpdate();
        } else if (selectedItem instanceof Channel) {
            schedulePosterUpdate();
        } else if (selectedItem instanceof VodCategory) {
            schedulePosterUpdate();
        } else if (selectedItem instanceof String) {
            // The search entry is drawn at once and schedules no update. A poster update still
            // pending from an earlier selection then finds a String and only resets the
            // background.
            if (selectedItem.equals("search")) {
                resetBackground();
                mTxtChannelName.setText(getActivity().getResources().getString(R.string.main_menu_search));
            }
        }
    }

    @Override
    public void onMediaSelected(MediaItem media) {
        mTxtChannelName.setText("");
        mTxtChannelName.setVisibility(View.GONE);

        selectedItem = media;

        liveDetailsLayout.setVisibility(View.GONE);
        vodLatestLayout.setVisibility(View.GONE);

        img1.setVisibility(View.GONE);

        mediaDetailsLayout.setVisibility(View.VISIBLE);

        posterView.setVisibility(View.VISIBLE);
        posterShadowView.setVisibility(View.VISIBLE);

        schedulePosterUpdate();
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus)
            return;

        updateFocus(v);
    }

    /**
     * Loads the newly focused row and pre-loads the row below it, so the next row is usually ready
     * before the user moves down. A row that is already ready or still loading is left alone,
     * which avoids duplicate requests on repeated focus.
     */
    private void updateFocus(View v) {
        int idx = layout.indexOfChild(v);

        if (v instanceof MediaListView) {
            MediaListView mlv = (MediaListView)v;
            if (mlv.isReady()) {
                // already loaded
            } else if (mlv.isLoading()) {
                // already loading
            } else {
                mlv.reload();
            }
        }

        if (idx < layout.getChildCount() - 2) {
            View nextView = layout.getChildAt(idx + 1);
            if (nextView instanceof MediaListView) {
                MediaListView next = (MediaListView)nextView;

                if (next.isReady()) {
                    // already loaded
                } else if (next.isLoading()) {
                    // already loading
                } else {
                    next.reload();
                }
            }
        }
    }
    /**
     * Runs 500 ms after the last schedulePosterUpdate call and renders the header for the current
     * selectedItem. Live and VOD channels set their own tint, and every other type resets the
     * background to black first.
     */
    private Runnable posterRunnable = new Runnable() {

        @Override
        public void run() {
            if (selectedItem instanceof LiveChannel) {
                showLiveChannel((LiveChannel)selectedItem);
            } else if (selectedItem instanceof Channel) {
                showVodChannel((Channel)selectedItem);
            } else if (selectedItem instanceof VodCategory) {
                resetBackground();
                showVodCategory((VodCategory) selectedItem);
            } else if (selectedItem instanceof MediaItem) {
                resetBackground();

                MediaItem media = (MediaItem)selectedItem;
                // Requests the "xl" image variant of the media item for the large poster.
                Picasso.with(getActivity()).load(media.getImageUrl("xl")).into(posterView);
                detailsView.setMedia(media);
            } else {
                // some other menu item
                resetBackground();
            }
        }
    };

    private void resetBackground() {
        rootView.setBackgroundColor(Color.parseColor("#000000"));
    }

    private void showLiveChannel(LiveChannel c) {
        // A positive EPG number is prefixed, e.g. number 5 and name "News" gives "5. News"; zero
        // or below shows the name alone.
        mTxtChannelName.setText(c.getEpgNumber() > 0 ? String.format("%s. %s", c.getEpgNumber(), c.getName()): c.getName());

        // Callbacks are cleared before the new channel is set, so work pending for the previous
        // channel does not update the player after the switch.
        playerView.clearCallbacks();
        playerView.setLiveChannel(c);
        playerView.beginLoading();

        try {
            Log.d(TAG, "c.getBackgroundColor() " + c.getName() + " " + c.getBackgroundColor());
            // Prefixing "#66" turns a six-digit hex colour into #AARRGGBB with alpha 0x66 (about
            // 40% opacity), e.g. "1A2B3C" becomes "#661A2B3C". If parsing throws, the catch leaves
            // the previous background in place.
            rootView.setBackgroundColor(Color.parseColor(c.getBackgroundColor() == null ? "#000000" : "#66" + c.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVodChannel(Channel c) {
        vodLatestLayout.setVodChannel(c);
        vodLatestLayout.reload();

        mTxtChannelName.setText(c.getName());

        try {
            // Here an empty colour string, not null, selects black, and any exception during
            // parsing is caught in the same way as for live channels.
            rootView.setBackgroundColor(Color.parseColor(c.getBackgroundColor().equals("") ? "#000000" : "#66" + c.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVodCategory(VodCategory c) {
        mTxtChannelName.setText(c.getCategoryName());
    }

    /**
     * MediaListView opens the details screen for its selected media. ObjectListView dispatches on
     * its selected object: the "search" and "live_categories" strings first, then channels,
     * categories and settings. The view's tag is consulted only for views of neither kind.
     */
    @Override
    public void onItemClick(View v) {
        Object item = v.getTag();
        if (v instanceof MediaListView) {
            MediaListView m = (MediaListView)v;
            MediaItem media = m.getSelectedMedia();
            if (media == null)
                return;

            Intent intent = new Intent(getActivity(), MediaObjectActivity.class);
            intent.putExtra("Media", media);
            startActivity(intent);
        } else if (v instanceof ObjectListView) {
            ObjectListView m = (ObjectListView)v;
            Object obj = m.getSelectedObject();
            if (obj instanceof String) {
                if (obj.equals("search")) {
                    Intent intent = new Intent(getActivity(), VodSearchActivity.class);
                    startActivity(intent);
                    return;
                }
            }
            if (obj instanceof String) {
                if (obj.equals("live_categories")) {
                    Intent intent = new Intent(getActivity(), LiveCategoryActivity.class);
                    // The cast requires liveChannels to be an ArrayList, as supplied by
                    // MainActivity.getLiveChannels; any other List type would throw
                    // ClassCastException here.
                    intent.putParcelableArrayListExtra("liveChannels", (ArrayList<LiveChannel>)liveChannels);

                    startActivity(intent);
                    return;
                }
            }
            if (obj instanceof LiveChannel) {
                LiveChannel c = (LiveChannel)obj;
                EtvRestClient client = ((MainActivity)getActivity()).getRestClient();
                AppUtils.playLiveChannel(getActivity(), c, (ArrayList<LiveChannel>)liveChannels, client);
            } else if (obj instanceof Channel) {
                Channel c = (Channel)obj;
                Intent intent = new Intent(getActivity(), VodChannelActivity.class);
                intent.putExtra("Channel", c);
                intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                // Request code 2 is used for VOD channel and category screens. onActivityResult
                // does nothing special for it beyond redrawing the header.
                startActivityForResult(intent,2);
            } else if (obj instanceof VodCategory) {
                VodCategory c = (VodCategory)obj;
                Intent intent = new Intent(getActivity(), VodCategoryActivity.class);
                intent.putExtra("Category", c);
                startActivityForResult(intent, 2);
            } else if (obj instanceof CustomMenuItem) {
                Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                // Request code 3 marks the return from preferences, which makes onActivityResult
                // reload the config key and the live channel row.
                startActivityForResult(intent, 3);
            }

        } else if (item instanceof String) {
            if (item.equals("search")) {
                Intent intent = new Intent(getActivity(), VodSearchActivity.class);
                startActivity(intent);
                return;
            }
        }

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // listState is written here and read back in onActivityCreated.
        outState.putParcelable(
                "list_state_key", listState);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable("list_state_key");
        }

        ((EtvActivity)getActivity()).getAppComponent().injectMainFragment(this);
    }

    private Parcelable listState;
    /**
     * Updates the header clock once a second by reposting itself. It keeps running even while the
     * fragment is detached, and it stops only when a handler's queue is cleared in onPause or the
     * callback is removed in scheduleClockUpdate.
     */
    final Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                // fragment is detached
            } else {
                String z = ((MainActivity)getActivity()).getConfigKey();
                // The config key is used as the time zone id. While it is empty, the clock text is
                // left unchanged, but the loop continues so the clock appears once a key is
                // loaded. Example output: "14:05:09, " followed by the zone's display name.
                if (!z.equals("")) {
                    org.joda.time.DateTime dt = DateTimeUtils.dateTimeInZone(z);
                    mTxtCurrentTime.setText(String.format("%s, %s", dt.toString("HH:mm:ss"), AppUtils.getTimezoneDisplayName(z)));
                }
            }

            clockHandler.postDelayed(clockRunnable, 1000);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Settings may have changed the zone or the channel set, so the key is reloaded and the
        // live row is rebuilt before the header is redrawn.
        if (requestCode == 3) {
            ((MainActivity)getActivity()).loadConfigKey();
            this.refreshLiveChannels();
        }

        if (resultCode == Activity.RESULT_OK) {
        }

        // Redraws the header for a selected channel, which restarts the live player and reapplies
        // the tint after returning from another screen.
        if (selectedItem instanceof LiveChannel) {
            showLiveChannel((LiveChannel)selectedItem);
        } else if (selectedItem instanceof Channel) {
            showVodChannel((Channel)selectedItem);
        }

        AppUtils.setImmersiveMode(getActivity());
    }

    /**
     * Row contents are the "live_categories" entry first, followed by Constants.liveChannels
     * merged by AppUtils. onItemClick relies on that string to open the category screen.
     */
    private void refreshLiveChannels() {
        if (liveChannelsView == null)
            return;

        List<LiveChannel> channels = AppUtils.mergeChannels(Constants.liveChannels, getActivity());

        List<Object> objects = new ArrayList<Object>();
        objects.add("live_categories");
        objects.addAll(channels);

        liveChannelsView.setObjects(objects);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (playerView == null) {
            // nothing to do
        } else {
            playerView.clearCallbacks();
        }

        // Passing null removes every pending callback, which stops both the self-reposting clock
        // and any delayed poster update.
        clockHandler.removeCallbacksAndMessages(null);
        posterHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Intervals are in seconds: 60*60 is one hour, 360*60 is six hours (21600 s) and 30*60 is
        // thirty minutes (1800 s).
        this.refreshIfStale(liveChannelsView, 60*60, "live_channel_list"); // 1 hour
        String refresh_bookmarks = AppUtils.getPreference(getActivity(), "refresh_bookmarks");
        // Bookmarks are checked only when this flag is "1". The flag is reset to "0" even when
        // refreshIfStale decides not to reload, for example when the list was loaded under 10
        // seconds ago.
        if (refresh_bookmarks.equals("1")) {
            this.refreshIfStale(bookmarksView, 10, "vod_bookmarks");
            AppUtils.savePreference(getActivity(), "refresh_bookmarks", "0");
        }

        this.refreshIfStale(historyView, 10, "vod_history");
        this.refreshIfStale(recommendationsView, 60*60, "vod_recommendations");

        this.refreshIfStale(top7View, 360*60, "vod_list_top");
        this.refreshIfStale(top100View, 360*60, "vod_list_best");
        this.refreshIfStale(newestView, 30*60, "vod_list_newest");
        this.refreshIfStale(editorsChoiceView, 360*60, "vod_list_choice");

        Log.d(TAG, "onResume: FRAGMENT");

        // These caches are cleared on every resume, unlike the row caches, which are cleared only
        // when a row is stale.
        ApiCache.clearLatestCache();
        ApiCache.clearArchiveCache();

        this.scheduleClockUpdate();
        this.schedulePosterUpdate();
    }

    /**
     * A row that is null or not yet ready is skipped; its first load is left to focus or
     * empty-load handling. Otherwise the elapsed seconds since its last load are compared with
     * interval. For example, with 1800 s a load 1740 s ago is kept, while one 1860 s ago clears
     * the API cache entries matching cacheName, resets the row and reloads it, unless a load is
     * already running.
     */
    private void refreshIfStale(CachedList mlv, int interval, String cacheName) {
        LocalDateTime now = new LocalDateTime();

        boolean refresh = false;
        if (mlv == null) {
            refresh = false;
        } else if (!mlv.isReady()) {
            refresh = false;
        } else {
            LocalDateTime lastLoad = mlv.getLastLoadedDt();
            Seconds d = Seconds.secondsBetween(lastLoad, now);
            if (d.getSeconds() >= interval)
                refresh = true;
            else {
                refresh = false;
            }

            // reload once the interval has elapsed
            if (refresh) {
                Log.d(TAG, "onResume: reloading "+cacheName+" "+d.getSeconds()+" seconds ");
                if (mlv.isLoading()) {
                    // already loading
                } else {
                    // The cache is cleared before reset and reload so the reload fetches fresh
                    // data instead of the cached response.
                    ApiCache.clearCacheByMask(cacheName);
                    mlv.reset();
                    mlv.reload();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills every @BindView field from the inflated layout; those fields are null until this
        // runs, so loadContent must come after onCreateView.
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * Removing first keeps at most one pending clock tick, so repeated calls do not speed up the
     * clock.
     */
    private void scheduleClockUpdate() {
        clockHandler.removeCallbacks(clockRunnable);
        clockHandler.postDelayed(clockRunnable, 1000);
    }
    /**
     * Removing before posting makes this a debounce: only the last call within 500 ms leads to a
     * render.
     */
    private void schedulePosterUpdate() {
        posterHandler.removeCallbacks(posterRunnable);
        posterHandler.postDelayed(posterRunnable, 500);
    }
    /**
     * Builds the rows in a fixed order. onDataLoaded, findNextList and updateFocus rely on that
     * order: live, VOD channels, VOD categories, editors' choice, top 100, top 7, newest,
     * recommendations, history, bookmarks, settings, then a spacer. It needs the views already
     * bound and the activity to be a MainActivity.
     */
    public void loadContent() {
        // now delayed load the rest
        ((MainActivity) getActivity()).loadConfigKey();
        this.scheduleClockUpdate();

        liveChannels = ((MainActivity) getActivity()).getLiveChannels();

        focusView = liveChannelsView = this.createLiveList(layout);

        this.createVodList(layout);
        this.createVodCategoryList(layout);

        ViewTreeObserver vo = liveChannelsView.getViewTreeObserver();
        // Places the cursor frame at the focused row's top line on the first layout pass. After
        // the frame becomes visible, the check stops any later layout from moving it again.
        vo.addOnGlobalLayoutListener(() -> {
            if (cursorView.getVisibility() == View.INVISIBLE) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)cursorView.getLayoutParams();
                lp.setMargins(getActivity().getResources().getDimensionPixelSize(R.dimen.cursor_frame_margin_left), focusView.getTopOfLine(), 0, 0);
                cursorView.setLayoutParams(lp);

                cursorView.setVisibility(View.VISIBLE);
            }
        });

        editorsChoiceView = this.createMediaList(ListType.EDITORS_CHOICE, true);

        top100View = this.createMediaList(ListType.TOP100, true);
        top7View = this.createMediaList(ListType.TOP7, true);
        newestView = this.createMediaList(ListType.NEWEST, true);

        // Recommendations, history and bookmarks start hidden; onDataLoaded shows them only if
        // their load returns items.
        recommendationsView = this.createRecommendationsList(layout);
        recommendationsView.setVisibility(View.GONE);

        historyView = this.createHistoryList(layout);
        historyView.setVisibility(View.GONE);

        bookmarksView = this.createBookmarksList(layout);
        bookmarksView.setVisibility(View.GONE);

        ObjectListView optionsView = new ObjectListView(getActivity(), this, ((MainActivity)getActivity()).getRestClient(), null, ListMode.CUSTOM_LIST);

        List<Object> objects = new ArrayList<Object>();
        objects.add(new CustomMenuItem("Settings", R.drawable.settings_thumb, "settings"));
        optionsView.setObjects(objects);
        optionsView.setCursorAllowed(false);
        optionsView.adjustMargins();

        layout.addView(optionsView);

        Space v = new Space(getActivity());
        // A non-focusable spacer of at least 295 pixels follows the last row, leaving scroll room
        // below the settings row.
        v.setMinimumHeight(295);
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);

        layout.addView(v);

        Log.d(TAG, "loadContent: running setfocus");
        // The live player is created last, so playerView stays null until loadContent has run;
        // onPause checks for that null.
        playerView = new CurrentLiveShowsView(getActivity());
        mrlUpperLayout.addView(playerView);
    }

    public void restoreFocus() {
        focusView.requestFocus();
    }

    private CurrentLiveShowsView playerView;

    private MediaListView createHistoryList(LinearLayout layout) {
        MediaListView v = new MediaListView(getActivity(), this, ((MainActivity)getActivity()).getRestClient(), null, ListType.HISTORY, null, true, false);
        v.setCursorAllowed(false);
        v.applyNegativePadding();
        layout.addView(v);

        return v;
    }

    private MediaListView createBookmarksList(LinearLayout layout) {
        MediaListView v = new MediaListView(getActivity(), this, ((MainActivity)getActivity()).getRestClient(), null, ListType.BOOKMARKS, null, true, false);
        v.setCursorAllowed(false);
        v.applyNegativePadding();
        layout.addView(v);

        return v;
    }

    private MediaListView createRecommendationsList(LinearLayout layout) {
        MediaListView v = new MediaListView(getActivity(), this, ((MainActivity)getActivity()).getRestClient(), null, ListType.RECOMMENDATIONS, null, true, false);
        v.setCursorAllowed(false);
        v.applyNegativePadding();
        layout.addView(v);

        return v;
    }

    private MediaListView createMediaList(ListType type, boolean lazyLoading) {
        MediaListView v = new MediaListView(getActivity(), this, ((MainActivity)getActivity()).getRestClient(), null, type, null, lazyLoading, false);
        v.setCursorAllowed(false);
        v.applyNegativePadding();
        layout.addView(v);

        return v;
    }

    /**
     * All three object rows share createObjectList and differ only in the ListMode passed.
     */
    private ObjectListView createLiveList(LinearLayout layout) {
        return createObjectList(layout, ListMode.LIVE_ALL);
    }

    private ObjectListView createVodCategoryList(LinearLayout layout) {
        return createObjectList(layout, ListMode.VOD_CATEGORY_ALL);
    }

    private ObjectListView createVodList(LinearLayout layout) {
        return createObjectList(layout, ListMode.VOD_ALL);
    }

    private ObjectListView createObjectList(LinearLayout layout, ListMode type) {
        ObjectListView v = new ObjectListView(getActivity(), this, ((MainActivity)getActivity()).getRestClient(), null, type);
        v.setCursorAllowed(false);
        v.adjustMargins();
        layout.addView(v);

        return v;
    }

    /**
     * True only when the live channel row has focus and its cursor is at the first entry.
     */
    public boolean isChannelListFocused() {
        if (focusView == null)
            return false;

        if (focusView.isFocused()) {
            // true if focused on first row
            return focusView.isAtFirst();
        } else {
            return false;
        }
    }
}
