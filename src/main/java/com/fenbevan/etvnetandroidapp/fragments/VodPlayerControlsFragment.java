/*
 * Shows on-screen playback controls: a progress bar, elapsed and total time, the media name, and
 * rewind, play/pause and fast-forward buttons. Each time the fragment is shown, onHiddenChanged
 * schedules a ProgressTimerTask that posts updateRunnable once a second to read the player's
 * position and redraw the progress; hiding cancels that task. A 6000 ms hide countdown, restarted
 * by every key event and by the play/pause click, asks the listener to hide the controls. ENTER or
 * DPAD_CENTER key-downs on rewind or fast-forward move a pending seek target and display it, and
 * the next key-up hands that target to the listener's seekTo. The static seekPressCount is shared
 * with ProgressTimerTask so progress updates pause while a seek is being built.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.fenbevan.etvnetandroidapp.MediaPlaybackOverlayActivity;
import com.fenbevan.etvnetandroidapp.R;

import java.util.Timer;

import static com.fenbevan.etvnetandroidapp.utils.AppUtils.formatDuration;

public class VodPlayerControlsFragment extends Fragment {

    /**
     * The attaching context must implement this, or onAttach throws.
     */
    public interface OnVodPlayerControlsListener {
        void seekTo(long position);
        void hideControls();
    }

    private static final String TAG = VodPlayerControlsFragment.class.getSimpleName();

    @BindView(R.id.time_view)
    TextView txtTimeView;
    @BindView(R.id.parent_layout)
    LinearLayout mParentLayout;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.btn_rewind)
    ImageView btnRewind;
    @BindView(R.id.btn_play_pause)
    ImageView btnPlayPause;
    @BindView(R.id.btn_fast_forward)
    ImageView btnFastForward;
    @BindView(R.id.media_name)
    TextView txtMediaName;

    /**
     * listener and activity hold the same attached context under two types; onDetach clears
     * listener but not activity.
     */
    private VodPlayerControlsFragment.OnVodPlayerControlsListener listener;
    private MediaPlaybackOverlayActivity activity;

    /**
     * Last position in ms read by updateRunnable; onHiddenChanged prints it before the fresh
     * update it posts has run.
     */
    private long position;
    /**
     * Total length in ms, read from the player only while still 0, so the first nonzero value
     * stays.
     */
    private long duration;

    /**
     * Fetched from the activity the first time onHiddenChanged runs, so it is null before then.
     */
    SimpleExoPlayer player;

    /**
     * Built with the no-argument constructor, so posted work runs on the looper of the thread that
     * created the fragment; ProgressTimerTask posts to it from the Timer thread.
     */
    Handler updateHandler = new Handler();
    private Handler hideHandler = new Handler();
    private Timer positionTimer = new Timer();
    private ProgressTimerTask progressTask;
    /**
     * Seek target built up while a seek key is held; the first press of a hold starts it from
     * player.getCurrentPosition().
     */
    private long pendingSeekPosition = 0;

    /**
     * Each seek key-down moves the target by seekStepMs * seekSpeed; these are static, so every
     * instance shares them.
     */
    private static long seekStepMs = 5000L;
    private static int seekSpeed = 1;
    /**
     * Key-downs in the current seek hold; while nonzero, ProgressTimerTask skips its update so the
     * displayed seek target is not overwritten by the player position.
     */
    static int seekPressCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops queued progress updates and the pending hide so none of them run while paused.
        updateHandler.removeCallbacksAndMessages(null);
        hideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread and any scheduled task; the Timer cannot accept new tasks after
        // this.
        positionTimer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vod_player_controls, container, false);
        ButterKnife.bind(this, v);
        getActivity();

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetHideTimer();
                activity.togglePlayPause();
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VodPlayerControlsFragment.OnVodPlayerControlsListener) {
            listener = (VodPlayerControlsFragment.OnVodPlayerControlsListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVodPlayerControlsListener");
        }
        // Cast without a check, so the context must also be a MediaPlaybackOverlayActivity or a
        // ClassCastException is thrown.
        activity = (MediaPlaybackOverlayActivity) context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity == null) {
                return;
            }

            // Runs on updateHandler's thread, so the views can be updated directly.
            position = player.getCurrentPosition();
            updateProgress(position, duration);
        }
    };

    // asks the listener to hide the controls
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other queued copy so the hide happens once.
            hideHandler.removeCallbacks(this);
            if (listener != null) {
                listener.hideControls();
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "changed to " + (hidden ? "-" : "+"));
        // The player is fetched lazily from the activity on the first show or hide.
        if (player == null) {
            player = activity.getPlayer();
        }

        if (hidden) {
            // The Timer itself stays alive; only this show's task stops, and the next show
            // schedules a new one.
            hideHandler.removeCallbacks(hideRunnable);
            if (progressTask != null) {
                progressTask.cancel();
            }
        } else {
            resetHideTimer();

            if (duration == 0) {
                duration = player.getDuration();
            }

            txtMediaName.setText(activity.getCurrentMedia().getName());
            btnPlayPause.requestFocus();

            // Posted, so it runs after this method returns; until then the time text below shows
            // the previous position.
            updateHandler.post(updateRunnable);
            txtTimeView.setText(String.format("%s / %s", formatDuration(position), formatDuration(duration)));

            // Ticks every 1000 ms, starting now, until hidden; each tick posts updateRunnable.
            progressTask = new ProgressTimerTask(this);
            positionTimer.schedule(progressTask, 0L, 1000L);
        }
    }

    private void resetHideTimer() {
        hideHandler.removeCallbacks(hideRunnable);
        // Calling this again before the 6000 ms pass pushes the hide back by a full 6000 ms.
        hideHandler.postDelayed(hideRunnable, 6000L);
    }

    public void updatePlayPauseIcon(final boolean playPause) {
        Log.d(TAG, "OnPlayPauseChanged: " + playPause);
        if (playPause) {
            btnPlayPause.setImageResource(R.drawable.exo_controls_pause);
        } else {
            btnPlayPause.setImageResource(R.drawable.exo_controls_play);
        }
    }

    private void updateProgress(long position, long duration) {
        // Percent of duration, e.g. 30000 of 120000 ms gives 0.25 * 100 = 25; with duration 0 the
        // float division yields NaN or infinity instead of throwing.
        progressBar.setProgress((int) ((float) position/duration*100));
        txtTimeView.setText(String.format("%s / %s", formatDuration(position), formatDuration(duration)));
    }

    public void handleKeyDown(int code, KeyEvent event) {
        // Every key-down restarts the hide countdown, including keys the switch ignores.
        resetHideTimer();

        switch (code) {
            case KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                View v = getActivity().getCurrentFocus();
                if (v == null) {
                    break;
                }
                // Only a focused seek button starts or extends a seek.
                if (v != btnFastForward && v != btnRewind) {
                    break;
                }

                seekPressCount++;

                // seek faster the longer the key is held
                if (seekPressCount > 12) {
                    seekSpeed = 6;
                } else if (seekPressCount > 6) {
                    seekSpeed = 3;
                }

                // The first key-down of a hold starts from the player's current position; later
                // ones build on the pending target.
                if (seekPressCount == 1) {
                    pendingSeekPosition = player.getCurrentPosition();
                }
                int direction = (v == btnFastForward) ? 1 : -1;
                pendingSeekPosition += direction * seekStepMs * seekSpeed;
                // Clamped to [0, duration], e.g. rewinding 5000 ms from 3000 gives -2000, which
                // becomes 0.
                if (pendingSeekPosition < 0) {
                    pendingSeekPosition = 0;
                } else if (pendingSeekPosition > duration) {
                    pendingSeekPosition = duration;
                }
                // Only the display moves; the player seeks on key-up.
                updateProgress(pendingSeekPosition, duration);
            }
        }
    }
    public void handleKeyUp(int code, KeyEvent event) {
        resetHideTimer();

        // Any key-up ends the hold; if no seek key-down happened since the last reset, nothing is
        // sent.
        if (seekPressCount > 0) {
            listener.seekTo(pendingSeekPosition);
            // Reset so the next hold starts again at speed 1 from player.getCurrentPosition().
            pendingSeekPosition = 0;
            seekSpeed = 1;
            seekPressCount = 0;
        }
    }
}
