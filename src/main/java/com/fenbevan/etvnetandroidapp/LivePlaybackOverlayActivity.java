/*
 * Plays a live TV channel as an HLS stream in ExoPlayer and drives it from a TV remote. loadStream
 * asks streamApi for a stream URL for the current channel. parseStreamUrl pulls the token, offset,
 * host and channel code out of a URL, and loadUrlAtOffset rebuilds the URL with a new offset
 * before startPlayback prepares the player. The offset is a count of seconds behind live and is
 * shared by seeking, pausing, the schedule panel and the now-playing panel. Key handlers route
 * D-pad, channel, digit and menu keys either to one visible overlay fragment (currentFragment) or
 * to the activity. PlayerEventListener turns player states and errors into buffering, disconnect,
 * message and now-playing UI.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.upstream.DefaultHttpDataSourceFactoryWithErrorBody;
import com.fenbevan.etvnetandroidapp.upstream.HttpStatusException;
import com.fenbevan.etvnetandroidapp.dagger.components.ApplicationComponent;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.LiveScheduleItem;
import com.fenbevan.etvnetandroidapp.domain.Timezone;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.utils.DateTimeUtils;
import com.fenbevan.etvnetandroidapp.utils.ScheduleUtils;
import com.fenbevan.etvnetandroidapp.interfaces.Refreshable;
import com.fenbevan.etvnetandroidapp.fragments.FastSeekFragment;
import com.fenbevan.etvnetandroidapp.fragments.LiveChannelListFragment;
import com.fenbevan.etvnetandroidapp.fragments.LiveScheduleFragment;
import com.fenbevan.etvnetandroidapp.views.BufferingView;
import com.fenbevan.etvnetandroidapp.views.LimitationsView;
import com.fenbevan.etvnetandroidapp.views.LiveControlImageButton;
import com.fenbevan.etvnetandroidapp.views.LiveScheduleShowsView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the callback interfaces of its control buttons, the fast-seek and
 * channel-list fragments, the schedule shows view and the yes/no dialog, so each of them reports
 * back here and acts on the same shared currentChannel and offset state.
 */
public class LivePlaybackOverlayActivity extends PlaybackOverlayActivity implements LiveControlImageButton.ButtonActionListener, FastSeekFragment.SeekListener,
    LiveChannelListFragment.OnLiveChannelSelectedListener, LiveScheduleShowsView.OnOffsetSelectedListener,
    YesNoDialogFragment.YesNoListener {
    private static final String TAG = LivePlaybackOverlayActivity.class.getSimpleName();
    // Bandwidth meter to measure and estimate bandwidth
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the host that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * ButterKnife fills these view fields in onCreate, right after setContentView, so they are
     * null before that point.
     */
    @BindView(com.fenbevan.etvnetandroidapp.R.id.simple_exo_player_view)
    PlayerView simpleExoPlayerView;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.root_view)
    FrameLayout rootView;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.disconnected_view)
    LinearLayout disconnectedView;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.buffering_indicator)
    BufferingView bufferingIndicator;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.message_text)
    TextView messageTextView;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.message)
    LinearLayout messageView;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.limitations_view)
    LimitationsView limitationsView;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.ll_press_ok_info)
    LinearLayout llPressOkInfo;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.btn_live_other_server)
    LiveControlImageButton btnLiveOtherServer;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.btn_live_play_pause)
    LiveControlImageButton btnLivePlayPause;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_info)
    ConstraintLayout nowPlayingInfo;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_name)
    TextView nowPlayingName;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_start)
    TextView nowPlayingStart;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_finish)
    TextView nowPlayingFinish;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_progress)
    ProgressBar nowPlayingProgress;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_press_ok)
    TextView nowPlayingPressOk;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.now_playing_channel_name)
    TextView nowPlayingChannelName;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.channel_number)
    TextView txtChannelNumber;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.controls_live)
    ConstraintLayout liveControlsLayout;
    @BindView(com.fenbevan.etvnetandroidapp.R.id.tooltipText)
    TextView txtTooltipText;
    /**
     * Client used for stream URL requests (loadStream), schedule requests (loadSchedule,
     * loadScheduleForDay) and offset logging (onSeekTo, onOffsetSelected).
     */
    protected EtvRestClient streamApi;
   /**
    * Read in onCreate from the v4_live_tz_name preference, falling back to
    * Constants.DEFAULT_TIMEZONE, and sent with every stream URL request.
    */
   public String userTimezone;
    protected SharedPreferences preferences;
    /**
     * URL of the stream now playing. loadUrlAtOffset rewrites it, and retryPlayback and the
     * behind-live-window recovery replay it unchanged.
     */
    String currentUrl;
    /**
     * Set by loadUrlAtOffset right after playback starts. getPlaybackOffset measures the elapsed
     * time from this moment, so it must be set before the now-playing panel is computed.
     */
    org.joda.time.DateTime loadedAt;
    private LiveChannel currentChannel;
    private List<LiveChannel> channels;
    /**
     * Kept equal to currentChannel's id by setCurrentChannel. showScheduleForChannel compares a
     * callback's channel against it to drop results for a channel the user has already left. It is
     * volatile so a read from another thread sees the latest write.
     */
    private volatile long currentChannelId;

    private DataSource.Factory mediaSourceFactory;
    private com.google.android.exoplayer2.SimpleExoPlayer exoPlayer;
    /**
     * Set to true in onCreate. startPlayback applies it to every new player and after every
     * prepare, so a reload always starts playing even if the old player was paused.
     */
    private boolean playWhenReady;
    /**
     * Comes from the auto_refresh_expired_url preference and decides whether onPlayerError may
     * reload an expired stream URL once.
     */
    private boolean autoRefreshExpiredUrl = false;
    /**
     * Digits typed for a channel number, left-padded with dashes to three characters. It is empty
     * when no entry is in progress.
     */
    private String channelNumberInput = "";
    /**
     * Time of the last pause made through play_pause. The resume path reads it to work out how far
     * live has moved on.
     */
    private org.joda.time.DateTime pausedAt;
    /**
     * Counts automatic reloads after an expired URL. Once it reaches 1, onPlayerError stops
     * reloading.
     */
    int expiredUrlRetryCount = 0;
    private Handler uiHandler;
    private boolean hasPlayedOnce = false;
    /**
     * Hides the live control bar. It is posted 3000 ms after focus or play changes, and posted at
     * once after resuming from a long pause.
     */
    private final Runnable hideControlsTask = new Runnable() {
        public void run() {
            liveControlsLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Runs 1000 ms after the last digit. Dashes are stripped before parsing, so "-72" gives 72. If
     * 72 is already the current channel's EPG number, only the number is hidden. Otherwise the
     * first channel in the list with EPG number 72 is selected and its stream loaded. With no
     * match, only the number is hidden. Each path calls hideChannelNumber, which also clears the
     * input.
     */
    private final Runnable applyChannelNumberTask = () -> {
        int channelNr = Integer.parseInt(channelNumberInput.replace("-", ""));
        if (currentChannel.getEpgNumber() == channelNr) {
            hideChannelNumber();
            return;
        }
        for (LiveChannel lc : channels) {
            if (lc.getEpgNumber() == channelNr) {
                setCurrentChannel(lc);
                loadStream(false, false);
                hideChannelNumber();
                return;
            }
        }
        hideChannelNumber();
    };
    /**
     * The one overlay fragment now shown (channel list, fast seek or schedule), or null. Key
     * handlers send keys to it, and hideFragment resets it to null.
     */
    private Fragment currentFragment = null;
    /**
     * Value of the u query parameter of the last parsed stream URL. loadUrlAtOffset URL-encodes it
     * again when it builds a URL at a new offset.
     */
    private String streamToken;
    /**
     * Stays -1 until the first stream URL is parsed. It then holds that URL's offset and is never
     * overwritten, because parseStreamUrl only assigns it while it is negative.
     */
    private int initialOffset = -1;
    /**
     * Seconds behind live of the stream now loaded. It is taken from each parsed URL's offset
     * parameter and set directly by loadUrlAtOffset.
     */
    private int currentOffset = -1;
    private String serverHost = "";
    private String channelCode = "";
    /**
     * True while the other-server confirmation dialog is open. onAnswer clears it for any answer,
     * and a BACK key-up clears it and is consumed.
     */
    private boolean awaitingOtherServerConfirm;
    /**
     * Calls showNowPlaying for the current channel after first cancelling any other queued run of
     * itself. showNowPlayingInfo posts it with a 500 ms delay, and hideNowPlayingInfo cancels it.
     */
    private final Runnable hideNowPlayingTask = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(hideNowPlayingTask);
            showNowPlaying(currentChannel);
        }
    };

    /**
     * The accessors return the live fields themselves. For example, getChannels hands out the same
     * list the activity cycles through on channel keys.
     */
    public List<LiveChannel> getChannels() {
        return channels;
    }

    public LiveChannel getCurrentChannel() {
        return currentChannel;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public int getInitialOffset() {
        return initialOffset;
    }

    public String getStreamToken() {
        return streamToken;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public org.joda.time.DateTime getLoadedAt() {
        return loadedAt;
    }

    public String getUserTimezone() {
        return userTimezone;
    }

    public String getServerHost() {
        return serverHost;
    }

    @Override
    public ApplicationComponent getAppComponent() {
        // Casts the Application to MyApplication, so the activity depends on that class being the
        // app's application class.
        return ((MyApplication) this.getApplication()).getAppComponent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs hardware keyboard show and hide changes. No layout or playback state is
        // touched.
        switch (newConfig.hardKeyboardHidden) {
            case Configuration.HARDKEYBOARDHIDDEN_NO:
                Log.d(TAG, "hard keyboard shown: " + newConfig);

                break;
            case Configuration.HARDKEYBOARDHIDDEN_YES:
                Log.d(TAG, "hard keyboard hidden: " + newConfig);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.checkConstants(this);
    }

    /**
     * Gatekeeper for every seek. When the user has no live-recording limitation, it loads the
     * stream at ts. When a limitation entry exists, no seek is made: if its version matches the
     * expected value, the limitation text is shown for 15000 ms with focus on it, and if the
     * version differs it returns quietly. Malformed JSON only prints a stack trace. retryCount is
     * reset to 0 in every case, so the low-speed warning count starts over.
     */
    private void applyRecordingLimitations(int ts) {
        retryCount = 0;

        String liveRecordingLimitations = Constants.user.getLimitationLiveRecording();
        if (liveRecordingLimitations != null) {
            try {
                JSONObject obj = new JSONObject(liveRecordingLimitations);
                String liveRecordingLimitationsVersion = obj.getString("version");

                if (!liveRecordingLimitationsVersion.equals("20171106")) {
                    return;
                }
                String text = obj.getString("text");
                limitationsView.setText(text);
                llPressOkInfo.setVisibility(View.INVISIBLE);

                // The runnable removes itself from the handler before hiding the view, so the
                // 15000 ms hide runs only once.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        uiHandler.removeCallbacks(this);
                        limitationsView.setVisibility(View.INVISIBLE);
                    }
                }, 15000);

                limitationsView.setVisibility(View.VISIBLE);
                limitationsView.requestFocus();

            } catch (JSONException e) {
                e.printStackTrace();

            }

        } else {
            loadUrlAtOffset(ts);
        }

    }

    /**
     * Logs the chosen offset under the label sys_seek with no timestamp, applies the limitation
     * check (which may or may not move playback), then closes the fast-seek overlay.
     */
    @Override
    public void onSeekTo(int offset) {
        streamApi.sendChannelOffsetLog(currentChannel.getChannelId(), offset, "sys_seek", null);
        applyRecordingLimitations(offset);
        onHideRequested();
    }

    @Override
    public void onChannelSelected(LiveChannel channel) {
        switchChannel(channel);
    }

    @Override
    public void onHideRequested() {
        hideFragment(currentFragment);
    }

    /**
     * Moves the tooltip over the focused button. Its bottom is tied 15 px above the button's top,
     * and its start and end are tied to the button's edges with 5 px margins, which centres it.
     * The play/pause tooltip names the action a click would take. Auto-hide is queued only while
     * playing, so a paused stream keeps the controls on screen.
     */
    @Override
    public void onFocusChangedButton(LiveControlImageButton button) {
        int id = button.getId();
        boolean isPlaying = exoPlayer.getPlayWhenReady();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(liveControlsLayout);
        constraintSet.connect(R.id.tooltipText, ConstraintSet.BOTTOM, id, ConstraintSet.TOP, 15);
        constraintSet.connect(R.id.tooltipText, ConstraintSet.START, id, ConstraintSet.START, 5);
        constraintSet.connect(R.id.tooltipText, ConstraintSet.END, id, ConstraintSet.END, 5);
        constraintSet.applyTo(liveControlsLayout);

        if (id == R.id.btn_live_other_server) {
            txtTooltipText.setText(R.string.playback_live_other_server);
        } else if (id == R.id.btn_live_play_pause) {
            txtTooltipText.setText(isPlaying ? R.string.playback_live_pause : R.string.playback_live_play);
        }

        uiHandler.removeCallbacks(hideControlsTask);

        if (!exoPlayer.getPlayWhenReady()) {
            return;
        }

        uiHandler.postDelayed(hideControlsTask, 3000);
    }

    /**
     * Handles the two control tags. Pausing records pausedAt. Resuming after more than 10 s
     * reloads the stream further behind live rather than unpausing the stale buffer: with
     * currentOffset 0, a 60 s pause gives 0 + 60 + 5 = 65, and a 600 s pause gives 0 + 600 + 10 =
     * 610. That branch never calls togglePlayback. Playback restarts because startPlayback applies
     * the playWhenReady field, which is true. Shorter pauses just toggle the player.
     */
    @Override
    public void onButtonTagClicked(String tag) {
        if (tag.equals("play_pause")) {
            boolean isPlaying = exoPlayer.getPlayWhenReady();
            if (isPlaying) {
                pausedAt = new org.joda.time.DateTime();
            } else {
                //come back from pause to play state
                org.joda.time.DateTime now = new org.joda.time.DateTime();
                int ss = Seconds.secondsBetween(pausedAt, now).getSeconds();

                int newOffset = this.currentOffset;

                if (ss > 10) {
                    if (ss < 300)
                        newOffset += (ss + 5);
                    else
                        newOffset += (ss + 10);

                    loadUrlAtOffset(newOffset);
                    showPauseButton();
                    uiHandler.post(hideControlsTask);
                    return;
                }
            }
            togglePlayback();
            if (isPlaying) {
                showPlayButton();
                uiHandler.removeCallbacks(hideControlsTask);
            } else {
                showPauseButton();
                uiHandler.postDelayed(hideControlsTask, 3000);
            }
        } else if (tag.equals("other_server")) {
            liveControlsLayout.setVisibility(View.GONE);
            btnLivePlayPause.setBackgroundResource(R.drawable.selector_btn_live_pause);
            txtTooltipText.setText(R.string.playback_live_pause);
            showOtherServerConfirm();
        }
    }

    private void showPauseButton() {
        btnLivePlayPause.setBackgroundResource(R.drawable.selector_btn_live_pause);
        txtTooltipText.setText(R.string.playback_live_pause);
    }

    private void showPlayButton() {
        btnLivePlayPause.setBackgroundResource(R.drawable.selector_btn_live_play);
        txtTooltipText.setText(R.string.playback_live_play);
    }

    /**
     * Keeps the scheme, authority and path of currentUrl but replaces the whole query, so any
     * other parameters are dropped. For example, a URL with query u=T&offset=0 and offset 120
     * becomes the same address with query u=T&offset=120, with T URL-encoded. currentUrl and
     * streamToken must already be set. A malformed URL only prints a stack trace, and then neither
     * the URL nor loadedAt changes, while currentOffset has already been updated.
     */
    private void loadUrlAtOffset(int offset) {
        this.currentOffset = offset;

        try {
            URL aURL = new URL(currentUrl);
            String newUrl = aURL.getProtocol() + "://";
            newUrl += aURL.getAuthority();
            newUrl += aURL.getPath();
            newUrl += "?";
            newUrl += "u=" + URLEncoder.encode(streamToken, "utf-8");
            newUrl += "&offset=" + offset;
            currentUrl = newUrl;

            Log.d(TAG, "ooo mCurrentUrl " + currentUrl);
            startPlayback(currentUrl);
            // Stamped after startPlayback so getPlaybackOffset measures drift from the moment this
            // offset began loading.
            loadedAt = new org.joda.time.DateTime();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a chosen show into an offset: the seconds from the show's start to now in the
     * channel's timezone. A show that started at 19:00, picked at 21:30 channel time, gives 9000,
     * so the stream restarts at the show's beginning. The log entry carries the show title and its
     * start as Unix seconds in the zone named by the channel's minimum allowed timezone. The seek
     * then goes through the limitation check.
     */
    @Override
    public void onOffsetSelected(LiveScheduleItem show) {
        LocalDateTime ldtStart = new LocalDateTime(show.startTime);
        Timezone tz = ScheduleUtils.channelTimezone(currentChannel);
        LocalDateTime ldNowByTz = ScheduleUtils.getDateTimeAtOffset(tz.getUtcOffset());
        String tzName = currentChannel.getMinAllowedTzName();
        Seconds seconds = Seconds.secondsBetween(ldtStart, ldNowByTz);
        int newOffset = seconds.getSeconds();

        long ts = DateTimeUtils.unixSecondsInZone(show.startTime, ScheduleUtils.findTimeZone(tzName));
        streamApi.sendChannelOffsetLog(currentChannel.getChannelId(), newOffset, show.getTitle(), ts);
        applyRecordingLimitations(newOffset);
    }

    /**
     * Always set the channel through this method, because currentChannelId must track
     * currentChannel for the stale-schedule check.
     */
    private void setCurrentChannel(LiveChannel c) {
        this.currentChannel = c;
        this.currentChannelId = currentChannel.getChannelId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.setImmersiveMode(this);
        getAppComponent().injectLivePlaybackOverlayActivity(this);

        setContentView(com.fenbevan.etvnetandroidapp.R.layout.activity_live_playback_overlay);
        // Binding needs the layout inflated by setContentView on the line above.
        ButterKnife.bind(this);
        playWhenReady = true;
        resetPosition();
        mediaSourceFactory = createMediaSourceFactory();
        uiHandler = new Handler();

        btnLivePlayPause.setClickListener(this);
        btnLiveOtherServer.setClickListener(this);

        // Forwards raw key events that reach the root view to this activity's onKeyDown and
        // onKeyUp, so one set of handlers serves both routes. Other actions are not consumed.
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                return onKeyDown(keyCode, event);
            else if (event.getAction() == KeyEvent.ACTION_UP)
                return onKeyUp(keyCode, event);
            return false;
        });

        // Returning false leaves long clicks unconsumed.
        simpleExoPlayerView.setOnLongClickListener(v -> false);

        simpleExoPlayerView.requestFocus();

        // The launching intent must carry the starting channel under Channel and the full channel
        // list under liveChannels. Channel up/down and number entry search that list.
        setCurrentChannel((LiveChannel) getIntent().getExtras().get("Channel"));
        channels = getIntent().getParcelableArrayListExtra("liveChannels");
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        userTimezone = preferences.getString("v4_live_tz_name", Constants.DEFAULT_TIMEZONE);
        autoRefreshExpiredUrl = preferences.getBoolean("auto_refresh_expired_url", false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        LiveChannelListFragment fragment = (LiveChannelListFragment) fragmentManager.findFragmentById(R.id.channel_list_fragment);
        FastSeekFragment fastSeekFragment = (FastSeekFragment) fragmentManager.findFragmentById(R.id.fast_seek_fragment);
        LiveScheduleFragment liveScheduleFragment = (LiveScheduleFragment) fragmentManager.findFragmentById(R.id.live_schedule_fragment);

        // All three overlay fragments start hidden, which matches currentFragment starting as
        // null.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.hide(fragment);
        ft.hide(fastSeekFragment);
        ft.hide(liveScheduleFragment);

        ft.commit();

        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // A new stream URL is requested on every start, including a return from the background,
        // rather than replaying the old currentUrl.
        loadStream(false, false);
    }

    public List<LiveScheduleItem> getCachedSchedule(LocalDate d, long channelId) {
        // Schedules are cached per (date, channel) pair in the shared ApiCache.
        String key = ApiCache.liveScheduleKey(d, channelId);
        return readCachedSchedule(key);
    }

    final void cacheSchedule(String key, List<LiveScheduleItem> value) {
        ApiCache.put(key, value);
    }

    /**
     * The stored object is cast without a check, so only lists of LiveScheduleItem may be stored
     * under schedule keys.
     */
    private List<LiveScheduleItem> readCachedSchedule(final String key) {
        final Object c = ApiCache.get(key);
        return c == null ? null : (List<LiveScheduleItem>) c;
    }

    /**
     * On a cache hit the consumer refreshes at once. Otherwise ScheduleCacheCallback receives the
     * fetched schedule.
     */
    public void loadSchedule(final Refreshable consumer, final LocalDate d, final long channelId) {
        if (getCachedSchedule(d, channelId) != null) {
            consumer.refresh();
        } else {
            streamApi.getLiveSchedule(channelId, d.toDate(), new ScheduleCacheCallback(this, d, channelId, consumer));
        }
    }

    /**
     * DefaultDataSourceFactory handles local URIs itself and passes http(s) URIs to the custom
     * HTTP factory, which gives source errors the HttpStatusException cause that onPlayerError
     * inspects.
     */
    private DataSource.Factory createMediaSourceFactory() {
        HttpDataSource.Factory httpFactory = buildDataSourceFactory(bandwidthMeter);
        return new DefaultDataSourceFactory(this, bandwidthMeter, httpFactory);
    }

    private HttpDataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Util.getUserAgent combines the app name and version with the given ExoPlayer2 label.
        String userAgent = Util.getUserAgent(this, "ExoPlayer2");
        return new DefaultHttpDataSourceFactoryWithErrorBody(userAgent, bandwidthMeter);
    }

    // Internal methods
    protected void startPlayback(String url) {
        Intent intent = getIntent();

        if (exoPlayer == null) {

            com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory videoTrackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);

            com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(this);
            // Every buffer duration is doubled: 30000 ms minimum and 100000 ms maximum buffer,
            // 5000 ms before first playback and 10000 ms after a rebuffer.
            int m = 2;
            com.google.android.exoplayer2.DefaultLoadControl.Builder builder = new com.google.android.exoplayer2.DefaultLoadControl.Builder();
            builder.setBufferDurationsMs(15000 * m, 50000 * m, 2500 * m, 5000 * m);
            com.google.android.exoplayer2.LoadControl loadControl = builder.build();

            exoPlayer = new com.google.android.exoplayer2.SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
            // The base class's player reference points at the same instance. stopPlayer clears
            // both together.
            player = exoPlayer;
            EventLogger eventLogger = new EventLogger(trackSelector, exoPlayer);
            exoPlayer.addListener(new PlayerEventListener());
            exoPlayer.addListener(eventLogger);
            exoPlayer.addAnalyticsListener(eventLogger);
            bufferingIndicator.setPlayer(exoPlayer);

            // A new player resets the rebuffer count, so the low-speed warning starts over.
            retryCount = 0;
            simpleExoPlayerView.setPlayer(exoPlayer);

            exoPlayer.setPlayWhenReady(playWhenReady);
        }
        String action = intent.getAction();
        Uri[] uris;
        String[] extensions;
        if ("com.google.android.exoplayer.demo.action.VIEW".equals(action)) {
            uris = new Uri[]{Uri.parse(url)};
            extensions = new String[]{intent.getStringExtra("extension")};
        } else if ("com.google.android.exoplayer.demo.action.VIEW_LIST".equals(action)) {
            String[] uriStrings = intent.getStringArrayExtra("uri_list");
            uris = new Uri[uriStrings.length];
            for (int i1 = 0; i1 < uriStrings.length; i1++) {
                uris[i1] = Uri.parse(uriStrings[i1]);
            }
            extensions = intent.getStringArrayExtra("extension_list");
            // A missing extension list becomes an array of nulls, so buildMediaSource infers each
            // type from its URI.
            if (extensions == null) {
                extensions = new String[uriStrings.length];
            }
        } else {
            showToast(getString(R.string.unexpected_intent_action, action));
            return;
        }

        // When ExoPlayer has to ask for storage permission for a file URI, preparing is skipped
        // for this call.
        if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
            return;
        }

        MediaSource[] mediaSources = new MediaSource[uris.length];
        for (int i1 = 0; i1 < uris.length; i1++) {
            mediaSources[i1] = buildMediaSource(uris[i1], extensions[i1]);
        }
        // A single source is played directly. Several are chained into one timeline.
        MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
            : new ConcatenatingMediaSource(mediaSources);
        // A windowIndex of -1 means no saved position, so no seek happens before prepare.
        boolean haveResumePosition = windowIndex != -1;
        if (haveResumePosition) {
            exoPlayer.seekTo(windowIndex, contentPosition);
        }
        exoPlayer.prepare(mediaSource, !haveResumePosition, false);

        // The buffering overlay shows the current channel's logo and name while loading.
        bufferingIndicator.setLogo(currentChannel.getImageUrl());
        bufferingIndicator.setTitle(currentChannel.getName());
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    /**
     * Unlike showToast, this message view stays visible. Nothing in this class hides it again.
     */
    protected void showMessage(String message) {
        messageTextView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * An override extension takes priority over the URI. It is prefixed with a dot so
     * inferContentType reads it like a file name. Any type other than 2 throws
     * IllegalStateException, and accepted URIs are always built as HLS sources over
     * mediaSourceFactory.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
            : Util.inferContentType("." + overrideExtension);
        if (type != 2) {
            throw new IllegalStateException("Unsupported type: " + type);
        }
        return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
    }

    /**
     * Most remote actions run on key release. A canceled event is consumed and does nothing. BACK
     * works through layers in order: it first clears a pending server confirmation, then lets the
     * channel list handle it, then hides the current fragment, then the limitations view, then the
     * controls, and it finishes the activity only when none of these applied.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp " + event);

        if (event.isCanceled()) {
            return true;
        }
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (awaitingOtherServerConfirm) {
                    awaitingOtherServerConfirm = false;

                    return true;
                }
                if (currentFragment != null) {
                    boolean result = false;
                    if (currentFragment instanceof LiveChannelListFragment) {
                        // Only the channel list gets a chance to take BACK itself. If it returns
                        // true, the fragment stays open.
                        result = ((LiveChannelListFragment) currentFragment).onKeyDown(keyCode, event);
                    }

                    if (result)
                        return result;

                    hideFragment(currentFragment);

                    return true;
                }
                if (limitationsView.getVisibility() == View.VISIBLE) {
                    limitationsView.setVisibility(View.INVISIBLE);

                    return true;
                }

                if (liveControlsLayout.getVisibility() == View.VISIBLE) {
                    liveControlsLayout.setVisibility(View.GONE);
                    return true;
                }

                finish();
                break;
        }

        // Navigation keys are ignored while there is no player or it is buffering
        if (exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_BUFFERING) {
            switch (keyCode) {
                // With a fragment open, LEFT/RIGHT go to it. With no fragment, they open fast seek
                // only while the controls are hidden, because with visible controls the D-pad
                // moves focus between buttons.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (currentFragment != null) {
                        if (currentFragment instanceof FastSeekFragment) {
                            ((FastSeekFragment) currentFragment).handleKeyDown(keyCode, event);
                        } else if (currentFragment instanceof LiveChannelListFragment) {
                            ((LiveChannelListFragment) currentFragment).onKeyDown(keyCode, event);
                        }
                    } else if (liveControlsLayout.getVisibility() == View.GONE) {
                        showFastSeek();
                    }
                    break;
                // DOWN closes the channel list. With no fragment, it toggles the control bar and
                // gives it focus when shown.
                case KeyEvent.KEYCODE_DPAD_DOWN: {

                    if (currentFragment instanceof LiveChannelListFragment) {
                        hideFragment(currentFragment);
                    } else if (currentFragment == null) {
                        if (liveControlsLayout.getVisibility() != View.VISIBLE) {
                            liveControlsLayout.setVisibility(View.VISIBLE);
                            liveControlsLayout.requestFocus();
                        } else {
                            liveControlsLayout.setVisibility(View.GONE);
                        }
                    }

                    break;
                }
                // UP opens the channel list when nothing is shown, and otherwise forwards to the
                // list or fast seek.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (currentFragment == null) {
                        showChannelList();
                    } else {
                        if (currentFragment instanceof LiveChannelListFragment) {
                            ((LiveChannelListFragment) currentFragment).onKeyDown(keyCode, event);
                        } else if (currentFragment instanceof FastSeekFragment) {
                            ((FastSeekFragment) currentFragment).handleKeyDown(keyCode, event);
                        }
                    }
                    break;
                }
            }
        }

        switch (keyCode) {
            // Channel keys wrap around the list. With 5 channels, next from index 4 goes to 0 and
            // previous from 0 goes to 4. A current channel missing from the list has index -1, so
            // next picks index 0 and previous picks the last channel.
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_MEDIA_NEXT: {
                LiveChannel c = getCurrentChannel();
                int pos = channels.indexOf(c);
                int i = (pos < channels.size() - 1) ? pos + 1 : 0;
                setCurrentChannel(channels.get(i));
                loadStream(false, false);
                return true;
            }
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                LiveChannel c = getCurrentChannel();
                int pos = channels.indexOf(c);
                int i = (pos > 0) ? pos - 1 : channels.size() - 1;
                setCurrentChannel(channels.get(i));
                loadStream(false, false);
                return true;
            }
            default: {
                // Keys without a character give character 0, which isNumeric rejects, so only
                // digit keys reach handleChannelDigit.
                char pressedKey = (char) event.getUnicodeChar();
                String k = Character.toString(pressedKey);

                if (isNumeric(k)) {
                    handleChannelDigit(k);
                }

                return super.onKeyUp(keyCode, event);
            }
        }
    }

    /**
     * True for any string Integer.parseInt accepts, such as "7" or "-3", and false for null or
     * anything else. With the single characters passed from onKeyUp, only digits pass.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        try {
            Integer.parseInt(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Play/pause from the remote shows and focuses the controls and then acts exactly like
        // clicking the play/pause button.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            liveControlsLayout.setVisibility(View.VISIBLE);
            liveControlsLayout.requestFocus();
            onButtonTagClicked("play_pause");
        }

        switch (keyCode) {

            // On key down, LEFT/RIGHT and confirm are forwarded to the fragments' key-up handlers
            // (handleKeyUp, onKeyUp).
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (currentFragment instanceof FastSeekFragment) {
                    ((FastSeekFragment) currentFragment).handleKeyUp(keyCode, event);
                } else if (currentFragment instanceof LiveChannelListFragment) {
                    ((LiveChannelListFragment) currentFragment).onKeyUp(keyCode, event);
                }
                break;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // Confirm with no overlay opens the schedule, but only for channels that have one.
                // Otherwise a toast says it is not available. With the schedule open, confirm
                // closes it.
                if (currentFragment == null) {
                    if (currentChannel.isScheduled()) {
                        hideOverlays();
                        showLiveSchedule();
                    } else {
                        AppUtils.showToastResource(LivePlaybackOverlayActivity.this, R.string.schedule_not_available);
                    }
                } else if (currentFragment instanceof FastSeekFragment) {
                    ((FastSeekFragment) currentFragment).handleKeyUp(keyCode, event);
                } else if (currentFragment instanceof LiveChannelListFragment) {
                    ((LiveChannelListFragment) currentFragment).onKeyUp(keyCode, event);
                } else if (currentFragment instanceof LiveScheduleFragment) {
                    hideFragment(currentFragment);
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU:
                showOtherServerConfirm();
                break;
            default:
                break;
        }
        // BACK is tracked and consumed on key down, so the base class does not finish the activity
        // here and the layered handling in onKeyUp decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showOtherServerConfirm() {
        awaitingOtherServerConfirm = true;
        // The [channel_name] placeholder in the confirmation text is replaced with the current
        // channel's name. Dialog id 1 ties the answer back to onAnswer.
        String s = getString(R.string.live_view_from_other_server_confirmation).replace("[channel_name]", currentChannel.getName());
        showConfirmDialog(1, s);
    }

    @Override
    public void onAnswer(int dialogId, boolean state) {
        switch (dialogId) {
            // A yes to dialog 1 requests a URL from another server at the current offset, so the
            // viewer keeps their place.
            case 1: {
                if (!state) {
                    break;
                }

                loadStream(true, true);
                break;
            }
        }

        awaitingOtherServerConfirm = false;
    }


    /**
     * Fast seek and the channel list slide down on hide, while the schedule hides without
     * animation. currentFragment is set to null whichever fragment was passed.
     */
    private void hideFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragment instanceof FastSeekFragment) {
            ft.setCustomAnimations(R.anim.slide_out_down, R.anim.slide_out_down);
        }
        if (fragment instanceof LiveChannelListFragment) {
            ft.setCustomAnimations(R.anim.slide_out_down, R.anim.slide_out_down);
        }

        ft.hide(fragment);
        ft.commit();

        currentFragment = null;
    }

    private void showLiveSchedule() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        LiveScheduleFragment fragment = (LiveScheduleFragment) fragmentManager.findFragmentById(R.id.live_schedule_fragment);

        // The schedule opens at the time being watched: channel time minus the current offset.
        // With an offset of 3600 it opens one hour before the channel's now.
        LocalDateTime nowByChannelTz = ScheduleUtils.dateTimeForChannel(currentChannel);
        LocalDateTime ldtNowStreamingByUserTz = nowByChannelTz.minusSeconds(getCurrentOffset());
        fragment.showChannel(ldtNowStreamingByUserTz);

        ft.show(fragment);
        ft.commit();

        currentFragment = fragment;
    }

    private void showFastSeek() {

        // Info overlays are cleared first so they do not sit over the fragment.
        hideOverlays();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        FastSeekFragment fragment = (FastSeekFragment) fragmentManager.findFragmentById(R.id.fast_seek_fragment);

        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_up);

        ft.show(fragment);
        ft.commit();

        currentFragment = fragment;
    }

    private void showChannelList() {
        hideOverlays();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        LiveChannelListFragment fragment = (LiveChannelListFragment) fragmentManager.findFragmentById(R.id.channel_list_fragment);
        // The channel list is refreshed before each show.
        fragment.updateChannels();

        ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_up);

        ft.show(fragment);
        ft.commit();

        currentFragment = fragment;
    }

    /**
     * Closes any open overlay before switching, then loads the new channel's stream from live,
     * because loadStream is called without a forced offset.
     */
    public void switchChannel(LiveChannel channel) {

        if (currentFragment != null) {
            hideFragment(currentFragment);
        }
        setCurrentChannel(channel);
        loadStream(false, false);
    }

    private void togglePlayback() {
        exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
    }

    /**
     * forceOffset stays -1 unless the current offset must be kept (other-server switch,
     * expired-URL reload). The preferred quality comes from the v4_preferred_live_stream_quality
     * preference with Constants.defaultLiveQuality as the fallback. The result arrives in
     * StreamUrlCallback together with both flags.
     */
    private void loadStream(boolean isOtherServer, boolean forceCurrentOffset) {
        int forceOffset = -1;

        if (forceCurrentOffset) {
            forceOffset = getCurrentOffset();
        }
        final String preferredQuality = preferences.getString("v4_preferred_live_stream_quality", Constants.defaultLiveQuality);

        streamApi.getLiveStreamUrl(currentChannel.getChannelId(), preferredQuality, userTimezone, isOtherServer,
            new StreamUrlCallback(this, forceCurrentOffset, forceOffset, isOtherServer, this));
    }

    /**
     * Any failure reading the query leaves params null. The channel code is the first
     * CH-plus-three-digits match in the URL. The host comes from java.net.URI, and only when URI
     * parsing throws is the first dotted four-number group in the text used. currentOffset follows
     * every parsed URL's offset, while initialOffset takes only the first one.
     */
    final void parseStreamUrl(String url) {
        Map<String, String> params = null;
        try {
            params = AppUtils.parseQueryParams(new URL(url));
        } catch (Exception e) {
        }
        Pattern p = Pattern.compile("CH\\d{3}");
        Matcher m = p.matcher(url);
        try {
            if (m.find()) {
                channelCode = m.group();
            }
            URI uri = new URI(url);
            serverHost = uri.getHost();
        } catch (Exception e) {
            p = Pattern.compile("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
            m = p.matcher(url);
            if (m.find()) {
                serverHost = m.group();
            }
        }

        if (initialOffset < 0 && params != null) {
            initialOffset = Integer.parseInt(params.get("offset"));
        }

        if (params != null) {
            currentOffset = Integer.parseInt(params.get("offset"));
        }

        streamToken = params.get("u");
    }

    /**
     * Detaches the buffering view before release so it stops reading the player. Clearing both
     * references makes the next startPlayback build a new player.
     */
    @Override
    protected void stopPlayer() {
        if (exoPlayer == null) {
            return;
        }
        bufferingIndicator.setPlayer(null);
        if (exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
        exoPlayer.release();
        exoPlayer = null;
        player = null;
    }

    /**
     * Rebuilds the player from scratch and replays the same URL and offset.
     */
    protected void retryPlayback() {
        stopPlayer();
        startPlayback(currentUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every pending hide, channel-number and now-playing task, so none of them runs
        // while the activity is paused.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A direct call finishes the activity. Remote BACK presses go through the layered onKeyUp
     * handling instead.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Digits are ignored while the player is buffering.
     * The input keeps the last three characters, with dashes as left padding. For example, "7"
     * gives "--7", then "2" gives "-72", "5" gives "725", and "1" gives "251". Each digit restarts
     * the 1000 ms wait before applyChannelNumberTask runs.
     */
    private void handleChannelDigit(String keyCode) {
        if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_BUFFERING)
            return;

        showChannelNumber();

        channelNumberInput += keyCode;

        if (channelNumberInput.length() > 3)
            channelNumberInput = channelNumberInput.substring(channelNumberInput.length() - 3);
        else if (channelNumberInput.length() == 2) {
            channelNumberInput = "-" + channelNumberInput;
        } else if (channelNumberInput.length() == 1) {
            channelNumberInput = "--" + channelNumberInput;
        }

        txtChannelNumber.setText(channelNumberInput);

        uiHandler.removeCallbacks(applyChannelNumberTask);
        uiHandler.postDelayed(applyChannelNumberTask, 1000);
    }

    private void showChannelNumber() {
        txtChannelNumber.setVisibility(View.VISIBLE);
    }

    private void hideChannelNumber() {
        // Clearing the input here means the next digit starts a new number instead of adding to
        // the old one.
        channelNumberInput = "";
        txtChannelNumber.setVisibility(View.INVISIBLE);
    }

    /**
     * The panel is hidden first and filled 500 ms later by hideNowPlayingTask, so the show shown
     * is worked out after playback has settled.
     */
    private void showNowPlayingInfo() {
        this.nowPlayingInfo.setVisibility(View.INVISIBLE);
        uiHandler.postDelayed(hideNowPlayingTask, 500);
    }

    /**
     * Also cancels a pending fill, so a buffering event right after READY stops the panel from
     * appearing.
     */
    private void hideNowPlayingInfo() {
        uiHandler.removeCallbacks(hideNowPlayingTask);
        this.nowPlayingInfo.setVisibility(View.INVISIBLE);
    }

    private void showNowPlaying(LiveChannel c) {

        // For an unscheduled channel, the panel shows only the name, prefixed with the EPG number
        // when it is positive (for example "12. Name"), plus a schedule-not-available note, for
        // 3000 ms.
        if (!c.isScheduled()) {
            uiHandler.removeCallbacks(hideNowPlayingTask);
            this.nowPlayingChannelName.setText(c.getEpgNumber() > 0 ? String.format("%s. %s", c.getEpgNumber(), c.getName()) : c.getName());
            this.nowPlayingStart.setVisibility(View.INVISIBLE);
            this.nowPlayingFinish.setVisibility(View.INVISIBLE);
            this.nowPlayingProgress.setVisibility(View.INVISIBLE);
            this.nowPlayingPressOk.setVisibility(View.INVISIBLE);
            this.nowPlayingName.setText(R.string.schedule_not_available);
            this.nowPlayingProgress.setProgress(0);
            nowPlayingInfo.setVisibility(View.VISIBLE);

            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiHandler.removeCallbacks(this);
                    nowPlayingInfo.setVisibility(View.INVISIBLE);
                }
            }, 3000);

            return;
        }
        // The time on screen is UTC now plus the channel timezone offset, minus the playback
        // offset. At UTC 18:00 with a +10800 s zone and a 1800 s offset, it gives 20:30 channel
        // time. Its date picks the cached schedule, and a cache miss fetches that day under the
        // today label.
        int currentOffset = getPlaybackOffset();
        Timezone scheduleTz = ScheduleUtils.channelTimezone(c);
        LocalDateTime nowScheduleByTz = new LocalDateTime(org.joda.time.DateTimeZone.UTC).plusSeconds(scheduleTz.getUtcOffset());
        LocalDateTime nowPlayingDt = nowScheduleByTz.minusSeconds(currentOffset);

        Log.d(TAG, "sss now playing " + nowPlayingDt);

        LocalDate d = new LocalDate(nowPlayingDt);
        Log.d(TAG, "sss checking today " + c.getChannelId() + " " + d);
        List<LiveScheduleItem> schedule = getCachedSchedule(d, c.getChannelId());
        if (schedule != null) {
            showScheduleForChannel(c, "today", d, nowPlayingDt, schedule);
        } else {
            loadScheduleForDay(c, "today", d, nowPlayingDt);
        }
    }

    /**
     * Schedules arrive through asynchronous callbacks, so a result for a channel that is no longer
     * current is dropped. A null schedule is ignored. When no show matches under the label
     * "today", the schedule for date.minusDays(1) is requested once under the label "yesterday".
     * A miss under that label ends the search and leaves the panel as it was.
     */
    final void showScheduleForChannel(
        final LiveChannel c,
        final String day,
        final LocalDate date,
        final LocalDateTime now,
        final List<LiveScheduleItem> schedule) {
        if (c.getChannelId().longValue() != currentChannelId) {
            return;
        }
        if (schedule == null) {
            return;
        }
        // This shift is added to every show's start and finish before matching and display.
        final int adjustSchedule = ScheduleUtils.getOffsetDiffBehind(c);
        LiveScheduleItem show = findCurrentShow(c, schedule, adjustSchedule);
        if (show == null) {
            if (day.equals("today")) {
                Log.d(TAG, "sss checking yesterday " + c.getChannelId() + " " + date.minusDays(1));
                loadScheduleForDay(c, "yesterday", date.minusDays(1), now);
            }
        } else {
            Log.d(TAG, "sss show found: " + show.getTitle());
            org.joda.time.format.DateTimeFormatter fmt = org.joda.time.format.DateTimeFormat.forPattern("HH:mm");
            LocalDateTime ldtStart = new LocalDateTime(show.startTime).plusSeconds(adjustSchedule);
            LocalDateTime ldtFinish = new LocalDateTime(show.finishTime).plusSeconds(adjustSchedule);

            this.nowPlayingChannelName.setText(c.getEpgNumber() > 0 ? String.format("%s. %s", c.getEpgNumber(), c.getName()) : c.getName());
            this.nowPlayingStart.setVisibility(View.VISIBLE);
            this.nowPlayingFinish.setVisibility(View.VISIBLE);
            this.nowPlayingProgress.setVisibility(View.VISIBLE);
            this.nowPlayingPressOk.setVisibility(View.VISIBLE);
            this.nowPlayingName.setText(show.getTitle());
            this.nowPlayingStart.setText(ldtStart.toString(fmt));
            this.nowPlayingFinish.setText(ldtFinish.toString(fmt));

            // The id check at the top means currentChannel is c here, so the time is worked out
            // the same way as in showNowPlaying.
            int currentOffset = getPlaybackOffset();
            Timezone scheduleTz = ScheduleUtils.channelTimezone(currentChannel);
            LocalDateTime nowScheduleBytz = new LocalDateTime(org.joda.time.DateTimeZone.UTC).plusSeconds(scheduleTz.getUtcOffset());
            LocalDateTime nowPlayingDt = nowScheduleBytz.minusSeconds(currentOffset);
            LocalDateTime showStartTime = new LocalDateTime(show.startTime);
            long duration = show.getDurationSeconds();
            int watchedSeconds = Seconds.secondsBetween(showStartTime, nowPlayingDt).getSeconds();
            // The progress is the percentage of the show already watched. For a 3600 s show that
            // started at 20:00, with 20:15 on screen, 900 / 3600 * 100 = 25.
            int progress = (int) ((float) watchedSeconds / (float) duration * 100f);
            this.nowPlayingProgress.setProgress(progress);
            nowPlayingInfo.setVisibility(View.VISIBLE);

            // The panel hides itself after 3000 ms, and the runnable removes itself first.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uiHandler.removeCallbacks(this);
                    nowPlayingInfo.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        }
    }

    private void loadScheduleForDay(final LiveChannel c, final String day, final LocalDate date, final LocalDateTime now) {
        // ScheduleCallback carries the date, channel, day label and computed time, so the result
        // can come back to showScheduleForChannel.
        streamApi.getLiveSchedule(c.getChannelId(), date.toDate(), new ScheduleCallback(this, date, c, day, now));
    }

    /**
     * Takes the first show whose shifted interval strictly contains the shifted channel time, so a
     * time exactly on a start or finish boundary matches no show. The time here subtracts
     * getCurrentOffset, not getPlaybackOffset, so the seconds since loadedAt are not taken off.
     */
    private LiveScheduleItem findCurrentShow(final LiveChannel c, final List<LiveScheduleItem> schedule, final int adjustSchedule) {
        LocalDateTime nowByChannelTz = ScheduleUtils.dateTimeForChannel(c);
        int ts = getCurrentOffset();
        LocalDateTime realChannelTime = nowByChannelTz.minusSeconds(ts);
        for (LiveScheduleItem show : schedule) {
            LocalDateTime ldtStart = new LocalDateTime(show.startTime).plusSeconds(adjustSchedule);
            LocalDateTime ldtFinish = new LocalDateTime(show.finishTime).plusSeconds(adjustSchedule);
            if (ldtStart.isBefore(realChannelTime.plusSeconds(adjustSchedule)) && ldtFinish.isAfter(realChannelTime.plusSeconds(adjustSchedule))) {
                return show;
            }
        }
        return null;
    }

    /**
     * Seconds since loadedAt are subtracted from currentOffset. An offset of 600 loaded 200 s ago
     * gives 400. loadedAt must be set, which happens only after loadUrlAtOffset has run.
     */
    private int getPlaybackOffset() {
        Seconds seconds = Seconds.secondsBetween(getLoadedAt(), new org.joda.time.DateTime());

        return getCurrentOffset() - seconds.getSeconds();
    }

    private void hideOverlays() {
        llPressOkInfo.setVisibility(View.INVISIBLE);
        limitationsView.setVisibility(View.INVISIBLE);
        nowPlayingInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps player state changes to the buffering, disconnected and now-playing views, and sorts
     * playback errors into retry, message, toast or report.
     */
    protected class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            String text = "playWhenReady=" + playWhenReady + ", playbackState=";
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    //hide now playing
                    text += "buffering";
                    // A now-playing panel queued or on screen is removed as soon as buffering
                    // starts.
                    hideNowPlayingInfo();
                    // With no network, only the disconnected view is shown. The buffer check and
                    // the buffering indicator are skipped.
                    if (!isNetworkConnected()) {
                        disconnectedView.setVisibility(View.VISIBLE);
                    } else {
                        disconnectedView.setVisibility(View.INVISIBLE);

                        // inBufferMs is the difference between getBufferedPosition() and
                        // getCurrentPosition(). The buffering indicator only appears when this is
                        // under MIN_BUFFERED_LENGTH_SECONDS * 1000 = 20000 ms. For example,
                        // 35000 - 20000 = 15000 shows it, while 50000 - 20000 = 30000 only logs.
                        double inBufferMs = exoPlayer.getBufferedPosition() - exoPlayer.getCurrentPosition();
                        int MIN_BUFFERED_LENGTH_SECONDS = 20;
                        if (inBufferMs < MIN_BUFFERED_LENGTH_SECONDS * 1000) {

                            // Rebuffers are counted only after the player has reached STATE_READY
                            // once (playbackStarted is set there) and while playWhenReady is true.
                            // With retryCount above 1, the second counted rebuffer onward shows the
                            // low-speed message. retryCount goes back to 0 when a new player is
                            // built or limitations are applied.
                            if (playbackStarted) {
                                if (playWhenReady) {
                                    ++retryCount;
                                }
                            }
                            bufferingIndicator.setVisibility(View.VISIBLE);
                            llPressOkInfo.setVisibility(View.INVISIBLE);
                            bufferingIndicator.startLoading();

                            if (retryCount > 1) {
                                bufferingIndicator.showSpeedTooLow();
                            } else {
                                bufferingIndicator.hideNetworkSpeedMessage();
                            }
                        } else {
                            Log.d(TAG, "onPlayerStateChanged: ignoring STATE_BUFFERING, content length in buffer: " + inBufferMs + "ms");
                        }
                    }
                    break;
                // The end closes the screen and returns RESULT_OK with an extra "state" of
                // STATE_ENDED to the caller.
                case Player.STATE_ENDED:
                    bufferingIndicator.setVisibility(View.GONE);
                    bufferingIndicator.finishBuffering();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("state", Player.STATE_ENDED);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                    text += "ended";
                    break;
                case Player.STATE_IDLE:
                    // Idle shows the disconnected view when offline but does not hide it
                    // otherwise. That happens on READY or during buffering while online.
                    if (!isNetworkConnected()) {
                        disconnectedView.setVisibility(View.VISIBLE);
                    }
                    bufferingIndicator.setVisibility(View.GONE);
                    bufferingIndicator.finishBuffering();
                    text += "idle";
                    break;
                case Player.STATE_READY:
                    disconnectedView.setVisibility(View.INVISIBLE);
                    Log.d(TAG, "onPlayerStateChanged: "
                        + String.format("current: %s, buffered: %s",
                        exoPlayer.getCurrentPosition(),
                        exoPlayer.getBufferedPosition()
                    ));

                    bufferingIndicator.setVisibility(View.GONE);
                    bufferingIndicator.finishBuffering();
                    // Reaching STATE_READY marks playback as started, which enables the rebuffer
                    // counting in the buffering branch.
                    playbackStarted = true;
                    if (!hasPlayedOnce) {
                        hasPlayedOnce = true;
                    }

                    // The now-playing panel is queued only when the player is actually playing, so
                    // a paused player reaching READY shows nothing.
                    if (playWhenReady) {
                        showNowPlayingInfo();
                    }
                    text += "ready";

                    break;
                default:
                    bufferingIndicator.setVisibility(View.GONE);
                    bufferingIndicator.finishBuffering();

                    text += "unknown";
                    break;
            }
            Log.d(TAG, "onPlayerStateChanged: " + text);
        }

        /**
         * Decoder setup failures and the known HTTP and socket source errors become user messages.
         * A 403 uses the persistent message view, and the others use toasts. An unknown host
         * rebuilds the player right away. Showing any message skips the crash report. Each error
         * except the single expired-URL reload also marks the playback as paused and then either
         * recovers from falling behind the live window or saves the player state.
         */
        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException e) {
            String errorString = null;
            boolean showMessageWindow = false;
            boolean sendError = true;
            if (e.type == com.google.android.exoplayer2.ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, no decoder could be found or queried, so the message
                    // names the MIME type. Otherwise the named codec failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            } else if (e.type == com.google.android.exoplayer2.ExoPlaybackException.TYPE_SOURCE) {
                Exception cause = e.getSourceException();
                if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                    Throwable t = cause.getCause();
                    if (t instanceof HttpStatusException) {
                        HttpStatusException sc = (HttpStatusException) t;
                        if (sc.code == 0) {
                            // Only one automatic reload is made, and only when the
                            // auto_refresh_expired_url preference is on. It keeps the current
                            // offset, so the viewer stays at the same point. Once
                            // expiredUrlRetryCount is 1, a later error with the same status falls
                            // through to the message and report path.
                            if (expiredUrlRetryCount == 0 && autoRefreshExpiredUrl) {
                                Log.d(TAG, "TOKEN EXPIRED!!!!");
                                expiredUrlRetryCount = 1;
                                loadStream(false, true);
                                return;
                            }
                            Log.d(TAG, "no (no more) retries, exiting");
                        }
                    }

                    // Both checks search the text of the source exception message, so the status
                    // code must appear in that text.
                    if (e.getSourceException().getMessage().contains("403")) {
                        errorString = getString(R.string.warning_stream_error_403);
                        showMessageWindow = true;
                    } else if (e.getSourceException().getMessage().contains("404")) {
                        errorString = getString(R.string.playback_error_404);
                    }

                } else if (cause instanceof HttpDataSource.HttpDataSourceException) {
                    Throwable subcause = cause.getCause();
                    if (subcause instanceof SocketException) {
                        errorString = getString(R.string.playback_error_data_source);
                    }

                    // An unknown host rebuilds the player and replays currentUrl at once, with no
                    // message and no retry limit.
                    if (subcause instanceof UnknownHostException) {
                        retryPlayback();
                    }
                }
            }
            if (errorString != null) {
                if (showMessageWindow) {
                    showMessage(errorString);
                } else {
                    showToast(errorString);
                }
                sendError = false;
            }
            isPaused = true;
            // Falling behind the live window clears the saved position and restarts currentUrl
            // from its default position, without a report.
            if (isBehindLiveWindow(e)) {
                resetPosition();
                sendError = false;
                startPlayback(currentUrl);
            } else {
                savePlayerState();
            }

            // Only errors that produced no message and were not behind-live-window reach Bugsnag.
            if (sendError) {
                com.bugsnag.android.Bugsnag.notify(e);
            }
        }

        /**
         * These callbacks are empty and only satisfy Player.EventListener.
         */
        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onTracksChanged(com.google.android.exoplayer2.source.TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onRepeatModeChanged(int mode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {

        }

        @Override
        public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters params) {

        }

        @Override
        public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, Object manifest, int reason) {

        }
    }
}
