/*
 * The activity plays one HLS stream at a time and can chain into the next media when the stream
 * ends. onCreate asks the REST client for the stream URL and passes this activity to a
 * PlaybackUrlCallback, which hands results back through the setters below; onPlaybackUrlReceived
 * then prefetches the following media and its URL. startPlayback builds or reuses a single player,
 * and stopPlayer releases it and clears every pending task on the shared handler. shownFragment
 * tracks the one overlay fragment that may be visible, and key events are routed to it. Watch
 * status is saved in seconds to AppCache and, when enabled, also posted periodically to the
 * watcher URL.
 */
package com.fenbevan.etvnetandroidapp;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.cache.AppCache;
import com.fenbevan.etvnetandroidapp.db.viewmodels.VideoPlaybackViewModel;
import com.fenbevan.etvnetandroidapp.domain.DeviceMessage;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.fragments.StreamInfoFragment;
import com.fenbevan.etvnetandroidapp.fragments.VodFastSeekFragment;
import com.fenbevan.etvnetandroidapp.fragments.VodPlayerControlsFragment;
import com.fenbevan.etvnetandroidapp.upstream.DefaultHttpDataSourceFactoryWithErrorBody;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.views.BufferingView;
import com.fenbevan.etvnetandroidapp.views.MediaInfoView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The VOD player. Plays the stream URL of the media it is started with, from its saved position
 * when "Resume" is set, and hands the media it ends on back as "media". OK opens the controls,
 * LEFT/RIGHT the fast seek, MENU the stream info.
 */
public class MediaPlaybackOverlayActivity extends PlaybackOverlayActivity implements
        VodPlayerControlsFragment.OnVodPlayerControlsListener,
        VodFastSeekFragment.OnVodFastSeekInteractionListener,
        StreamInfoFragment.OnFragmentInteractionListener {

    static final String TAG = MediaPlaybackOverlayActivity.class.getSimpleName();
    /**
     * The countdown runs from this value down to 0 and the progress bar is set to this value minus
     * the count, so the bar climbs from 0 to 9 before playNextMedia fires.
     */
    private static final int NEXT_MEDIA_COUNTDOWN_SEC = 10;

    /**
     * Set by the members injector in onCreate before any request; used for the stream URL, the
     * next URL and the watch-status posts.
     */
    EtvRestClient client;

    MediaInfoView mediaInfoView;
    BufferingView bufferingIndicator;
    LinearLayout llPressOkInfo;
    FrameLayout rootView;
    LinearLayout disconnectedView;
    LinearLayout messageView;
    TextView messageTextView;
    PlayerView simpleExoPlayerView;
    LinearLayout nextMediaView;
    ImageView nextMediaImageView;
    TextView nextMediaNameView;
    TextView nextMediaStartsSecView;
    ProgressBar mProgress;

    /**
     * 1 when the media has preview thumbnails for the fast seek strip.
     */
    public int contentType;

    /**
     * The media now playing; setCurrentMedia replaces it when the next media starts, and it is
     * what finishWithMedia returns.
     */
    private MediaItem media;
    /**
     * Controls whether startPlayback seeks to the saved position; it comes from the intent, is
     * forced true on restart and is cleared for the next media.
     */
    private boolean resume;
    /**
     * The last URL handed over; a behind-live-window error restarts this same URL.
     */
    private String playbackUrl;
    /**
     * nextUrl and nextMedia must both be non-null for auto play; onPlaybackUrlReceived clears them
     * before asking again.
     */
    private String nextUrl;
    private MediaItem nextMedia;
    /**
     * While true, onKeyDown passes every key to the superclass, so no overlay opens before a
     * stream is set up.
     */
    private boolean loading;
    private int countdown;
    /**
     * Shared by the message timeout, the watch-status task and the countdown; stopPlayer removes
     * all of them with one call.
     */
    private final Handler handler = new Handler();
    private VodPlayerControlsFragment controlsFragment;
    private VodFastSeekFragment fastSeekFragment;
    private StreamInfoFragment streamInfoFragment;
    /**
     * The single overlay fragment currently visible, or null; only showOverlay and hideOverlay
     * change it, keeping it in step with the fragment transactions.
     */
    private Fragment shownFragment;

    /**
     * Writes the static retry counter that every instance shares; startPlayback resets it to 0
     * whenever it builds a new player.
     */
    public static void setRetryCount(int count) {
        retryCount = count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.setImmersiveMode(this);
        // Injection runs first because requestPlaybackUrl at the end of onCreate uses client.
        getAppComponent().injectMediaPlaybackOverlayActivity(this);
        setContentView(R.layout.activity_media_playback_overlay);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Needs the views bound above, because setCurrentMedia writes the title and backdrop into
        // bufferingIndicator; without a "Media" extra the item is null and setCurrentMedia fails
        // on it.
        setCurrentMedia((MediaItem) getIntent().getParcelableExtra("Media"));
        resume = getIntent().getBooleanExtra("Resume", false);

        FragmentManager fm = getSupportFragmentManager();
        controlsFragment = (VodPlayerControlsFragment) fm.findFragmentById(R.id.vod_player_controls_fragment);
        fastSeekFragment = (VodFastSeekFragment) fm.findFragmentById(R.id.vod_fast_seek_fragment);
        streamInfoFragment = (StreamInfoFragment) fm.findFragmentById(R.id.stream_info_fragment);
        // All three overlays start hidden; commitNow applies this at once, so a null shownFragment
        // matches what is on screen.
        fm.beginTransaction().hide(controlsFragment).hide(fastSeekFragment).hide(streamInfoFragment).commitNow();

        VideoPlaybackViewModel viewModel = ViewModelProviders.of(this).get(VideoPlaybackViewModel.class);
        // Null values are ignored; each message stays visible for 10000 ms after it arrives.
        viewModel.getMessage().observe(this, message -> {
            if (message != null) {
                messageTextView.setText(message.message);
                messageView.setVisibility(View.VISIBLE);
                handler.postDelayed(() -> messageView.setVisibility(View.GONE), 10000);
            }
        });
        // Unchecked cast of whatever the cache holds under this key; when nothing is cached, no
        // message is loaded.
        List<DeviceMessage> deviceMessages = (List<DeviceMessage>) ApiCache.get("device_message_list");
        if (deviceMessages != null) {
            viewModel.loadMessage(deviceMessages);
        }

        // Starts the first URL request with otherServer false; the result arrives asynchronously
        // through the callback.
        requestPlaybackUrl(false);
    }

    private void setCurrentMedia(MediaItem item) {
        media = item;
        // For example, a MediaObject item gives 1 and any other type gives 0, which decides
        // whether the fast seek strip has previews.
        contentType = item.getType() == MediaItem.MediaType.MediaObject ? 1 : 0;
        bufferingIndicator.setTitle(item.getName());
        bufferingIndicator.setBackgroundImage(item.getImageUrl("xl"));
    }

    /**
     * The same key is written by the settings screen; with nothing saved,
     * Constants.defaultVodQuality is used.
     */
    private String getQuality() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("v4_preferred_vod_stream_quality", Constants.defaultVodQuality);
    }

    /**
     * Loading is set and the buffering view shown before the asynchronous request, so keys are
     * ignored until loading is cleared again.
     */
    private void requestPlaybackUrl(boolean otherServer) {
        setLoading(true);
        bufferingIndicator.setVisibility(View.VISIBLE);
        client.requestStreamUrl(media.getId(), getQuality(), otherServer, true, new PlaybackUrlCallback(this, otherServer, this));
    }

    //------------------------------------------------------------------------------------------------------------------
    // What the URL callbacks hand over
    //------------------------------------------------------------------------------------------------------------------

    public void setPlaybackUrl(String url) {
        playbackUrl = url;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    /**
     * Asks for the media that follows, so it can start when this one ends.
     */
    public void onPlaybackUrlReceived(String url) {
        // Clearing first means that if the new request fails or has not answered by the time
        // playback ends, the activity finishes instead of playing a next item left over from the
        // previous media.
        nextUrl = null;
        nextMedia = null;
        client.getNextUrl(media.getId(), getQuality(), new NextUrlCallback(this, this));
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNextUrl(String url) {
        nextUrl = url;
    }

    public void setNextMedia(MediaItem item) {
        nextMedia = item;
    }

    public MediaItem getCurrentMedia() {
        return media;
    }

    /**
     * Null before the first startPlayback and after stopPlayer.
     */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    //------------------------------------------------------------------------------------------------------------------
    // Playback
    //------------------------------------------------------------------------------------------------------------------

    protected void startPlayback(String url) {
        // The player is built once and kept until stopPlayer; later calls, such as for the next
        // media, reuse it and only swap the media source.
        if (player == null) {
            DefaultBandwidthMeter meter = new DefaultBandwidthMeter.Builder(this).build();
            player = new SimpleExoPlayer.Builder(this).setBandwidthMeter(meter).build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                    // a load that ends after the player was released has nothing to show
                    if (player != null) {
                        streamInfoFragment.showDownloadComplete(loadEventInfo.loadDurationMs);
                    }
                }
            });
            simpleExoPlayerView.setPlayer(player);
            bufferingIndicator.setPlayer(player);
            // A freshly built player starts with no retries counted.
            retryCount = 0;
        }
        // HTTP loads go through the error-body factory with an ExoPlayer2 user agent, and the
        // default factory wraps it for other URI schemes.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, null,
                new DefaultHttpDataSourceFactoryWithErrorBody(Util.getUserAgent(this, "ExoPlayer2"), null));
        player.setMediaSource(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url)));
        // The saved position is treated as seconds, so 125 becomes a seek to 125000 ms; with
        // resume false or no saved position, playback starts at the beginning.
        Long resumePosition = resume ? AppUtils.getResumePosition(media) : null;
        if (resumePosition != null) {
            // Seeking before prepare makes the first load start at that position.
            player.seekTo(resumePosition * 1000);
        }
        player.prepare();
        player.setPlayWhenReady(true);
        bufferingIndicator.startLoading();
        // scheduleWatchStatus removes any earlier pending task first, so repeated startPlayback
        // calls keep a single report chain.
        scheduleWatchStatus();
    }

    @Override
    protected void stopPlayer() {
        // A second call returns at once.
        if (player == null) {
            return;
        }
        // Saving comes before release because saveWatchStatus reads the position from the live
        // player.
        saveWatchStatus();
        // This drops every pending task, including a running next-media countdown and a pending
        // message hide.
        handler.removeCallbacksAndMessages(null);
        bufferingIndicator.setPlayer(null);
        player.release();
        // With the field null, startPlayback builds a fresh player and callbacks that check player
        // return early.
        player = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity always resumes from the saved position, even if it was started
        // without "Resume", and requests a fresh URL.
        resume = true;
        requestPlaybackUrl(false);
    }

    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        player.setPlayWhenReady(!player.getPlayWhenReady());
        // The icon is set from the player's state after the flip, so it shows the state now in
        // effect.
        controlsFragment.updatePlayPauseIcon(player.getPlayWhenReady());
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            // The position goes to the player unchanged, so it is in milliseconds; the overlay
            // closes even when there is no player.
            player.seekTo(position);
        }
        hideOverlay();
    }

    @Override
    public void hideControls() {
        // Closes only when the controls are what is shown, so a late call cannot close the fast
        // seek or the stream info.
        if (shownFragment == controlsFragment) {
            hideOverlay();
        }
    }

    private void showOverlay(Fragment fragment) {
        // Hiding first keeps only one overlay open; leaving the stream info this way also stops
        // its polling.
        hideOverlay();
        getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        shownFragment = fragment;
        // startPolling here is paired with stopPolling in hideOverlay; both must change together.
        if (fragment == streamInfoFragment) {
            streamInfoFragment.clearSeries();
            streamInfoFragment.startPolling();
            mediaInfoView.showMediaDetails();
            mediaInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns whether something was closed; onBackPressed uses this so BACK closes an open overlay
     * first and only then leaves.
     */
    private boolean hideOverlay() {
        if (shownFragment == null) {
            return false;
        }
        if (shownFragment == streamInfoFragment) {
            streamInfoFragment.stopPolling();
            mediaInfoView.setVisibility(View.GONE);
        }
        getSupportFragmentManager().beginTransaction().hide(shownFragment).commitNow();
        shownFragment = null;
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no player yet, or while a URL is loading, keys get only the default handling.
        if (player == null || loading) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With an overlay already open, OK falls through below and reaches that overlay
                // instead.
                if (shownFragment == null) {
                    showOverlay(controlsFragment);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                // Unlike OK this does not return, so the same press then reaches the just-opened
                // fast seek fragment below and counts as its first step.
                if (shownFragment == null) {
                    showOverlay(fastSeekFragment);
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (shownFragment == streamInfoFragment) {
                    hideOverlay();
                } else {
                    showOverlay(streamInfoFragment);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // BACK goes straight to the default handling, which ends in onBackPressed.
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // With the fast seek open, play/pause goes to that fragment instead of toggling
                // playback.
                if (shownFragment != fastSeekFragment) {
                    togglePlayPause();
                    return true;
                }
                break;
            default:
                break;
        }
        // The controls see the key without consuming it, so the default handling still runs; the
        // fast seek consumes every key it gets.
        if (shownFragment == controlsFragment) {
            controlsFragment.handleKeyDown(keyCode, event);
        } else if (shownFragment == fastSeekFragment) {
            fastSeekFragment.handleKeyEvent(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the controls receive key-up events; the fast seek reacts to key-down only.
        if (shownFragment == controlsFragment) {
            controlsFragment.handleKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (hideOverlay()) {
            return;
        }
        finishWithMedia();
    }

    /**
     * Hands the media shown last back to the media screen, which selects it in its list.
     */
    private void finishWithMedia() {
        Intent result = new Intent();
        // After auto play this is the last media played, not the one the activity was started
        // with.
        result.putExtra("media", media);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    //------------------------------------------------------------------------------------------------------------------
    // Watch status
    //------------------------------------------------------------------------------------------------------------------

    private void saveWatchStatus() {
        // A position of 0 is not saved, so stopping before playback moves keeps any earlier saved
        // position; the value is whole seconds, so 90500 ms is stored as 90.
        if (player != null && player.getCurrentPosition() > 0) {
            AppCache.getInstance().setWatchStatus(media.getId(), player.getCurrentPosition() / 1000);
        }
    }

    /**
     * While playing, the position is posted to the watcher address every post interval, when the
     * settings enable the watcher.
     */
    private void scheduleWatchStatus() {
        if (Constants.watcher == null || !Constants.watcher.getEnabled()) {
            return;
        }
        // Removing first keeps a single pending task when startPlayback runs again.
        handler.removeCallbacks(watchStatusTask);
        // The interval is in seconds; the L suffix keeps the multiplication in long arithmetic, so
        // 30 becomes 30000 ms.
        handler.postDelayed(watchStatusTask, Constants.watcher.getPostInterval() * 1000L);
    }

    private final Runnable watchStatusTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without rescheduling once the player is gone.
            if (player == null) {
                return;
            }
            // Each tick also saves locally, so the cached resume position stays close to the one
            // reported.
            saveWatchStatus();
            Map<String, String> params = new HashMap<>();
            params.put("media_id", String.valueOf(media.getId()));
            params.put("position", String.valueOf(player.getCurrentPosition() / 1000));
            // Reports "play" whenever playWhenReady is set, even while the player is buffering.
            params.put("status", player.getPlayWhenReady() ? "play" : "pause");
            client.sendWatchStatus(Constants.watcher.getUrl(), params);
            // Reschedules itself, so reports continue until stopPlayer clears the handler.
            handler.postDelayed(this, Constants.watcher.getPostInterval() * 1000L);
        }
    };

    //------------------------------------------------------------------------------------------------------------------
    // The next media
    //------------------------------------------------------------------------------------------------------------------

    private void onMediaEnded() {
        // Auto play defaults to on; when it is off, or no next media and URL arrived, the position
        // is saved and the activity finishes.
        boolean autoPlay = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_play_next_media", true);
        if (!autoPlay || nextUrl == null || nextMedia == null) {
            saveWatchStatus();
            finishWithMedia();
            return;
        }
        nextMediaNameView.setText(nextMedia.getName());
        Picasso.with(this).load(nextMedia.getImageUrl("xl")).into(nextMediaImageView);
        nextMediaView.setVisibility(View.VISIBLE);
        countdown = NEXT_MEDIA_COUNTDOWN_SEC;
        // Runs once at once and then every second: with 10 it shows 10 and progress 0, then 9 and
        // 1, down to 1 and 9, and the run after that, about ten seconds in, plays the next media.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (countdown == 0) {
                    playNextMedia();
                    return;
                }
                nextMediaStartsSecView.setText(String.valueOf(countdown));
                mProgress.setProgress(NEXT_MEDIA_COUNTDOWN_SEC - countdown);
                countdown--;
                handler.postDelayed(this, 1000);
            }
        });
    }

    private void playNextMedia() {
        // Order matters: nextMedia and nextUrl are read before onPlaybackUrlReceived clears them,
        // setCurrentMedia must come first so the following request asks for the item after the new
        // media, and resume is cleared so the new media starts from the beginning.
        nextMediaView.setVisibility(View.GONE);
        setCurrentMedia(nextMedia);
        resume = false;
        setPlaybackUrl(nextUrl);
        onPlaybackUrlReceived(nextUrl);
        startPlayback(getPlaybackUrl());
    }

    private class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int state) {
            // Every state other than buffering hides the indicator, including idle and ended.
            if (state == Player.STATE_BUFFERING) {
                bufferingIndicator.setVisibility(View.VISIBLE);
                bufferingIndicator.startLoading();
            } else {
                bufferingIndicator.finishBuffering();
                bufferingIndicator.setVisibility(View.GONE);
            }
            // The disconnected banner is refreshed only when the player state changes.
            disconnectedView.setVisibility(!isNetworkConnected() ? View.VISIBLE : View.GONE);
            if (state == Player.STATE_ENDED) {
                onMediaEnded();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The position is saved first so an error does not lose it.
            saveWatchStatus();
            // On a behind-live-window error the stored URL is restarted on the same player, which
            // was not released; any other error is shown on the buffering view and reported to
            // Bugsnag.
            if (isBehindLiveWindow(error)) {
                resetPosition();
                startPlayback(playbackUrl);
                return;
            }
            bufferingIndicator.setError(error.getMessage());
            com.bugsnag.android.Bugsnag.notify(error);
        }
    }
}
