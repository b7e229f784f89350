/*
 * Shows a black loading overlay with a poster, channel logo, title, buffered percentage and a
 * rotating spinner while a player buffers. startLoading posts two self-rescheduling tasks on one
 * Handler: a percentage poll every 10 ms that reads the player set by setPlayer, and a spinner
 * that turns the loading image every 500 ms. finishBuffering shows 100% and removes both tasks.
 * setError stops the poll and shows the stored message in red. The network-speed methods show or
 * hide a message line and dim or restore the other elements.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.R;

public class BufferingView extends LinearLayout {
    private ImageView posterImage;
    private ImageView channelLogo;
    private TextView channelName;
    private TextView bufferingPercentage;
    private TextView pleaseWaitMessage;
    private ImageView loadingImage;
    private TextView networkSpeedMessage;

    /**
     * Source of the buffered percentage; while it is null the percentage poll exits on its first
     * pass and does not reschedule.
     */
    private SimpleExoPlayer player;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view, and every runnable below runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Read by errorRunnable when it runs; setError stores the new text here before posting.
     */
    private String errorMessage = "";

    public BufferingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_buffering, this);
        posterImage = (ImageView) findViewById(R.id.poster_image);
        final LinearLayout rootView = (LinearLayout) findViewById(R.id.root_view);
        channelLogo = (ImageView) findViewById(R.id.channel_logo);
        channelName = (TextView) findViewById(R.id.channel_name);
        bufferingPercentage = (TextView) findViewById(R.id.buffering_percentage);
        pleaseWaitMessage = (TextView) findViewById(R.id.please_wait_message);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        networkSpeedMessage = (TextView) findViewById(R.id.network_speed_message_view);
        setBackgroundColor(Color.BLACK);
    }

    public void setBackgroundImage(final String url) {
        Picasso.with(getContext())
                .load(url)
                .into(posterImage);
    }

    public void setLogo(final String url) {
        Picasso.with(getContext())
                .load(url)
                .into(channelLogo);
    }

    public void setPlayer(final SimpleExoPlayer player) {
        this.player = player;
    }

    public void setTitle(final String title) {
        channelName.setText(title);
    }

    public void setError(final String msg) {
        errorMessage = msg;
        // The poll is cancelled first so its next pass cannot overwrite the red error text; the
        // spinner keeps turning.
        handler.removeCallbacks(percentageRunnable);
        handler.post(errorRunnable);
    }

    public void startLoading() {
        // The percentage first runs after 10 ms and the spinner after 500 ms; each then
        // reschedules itself at the same interval.
        handler.postDelayed(percentageRunnable, 10);
        handler.postDelayed(spinnerRunnable, 500);
    }

    private void setOpacity(final float opacity) {
        channelLogo.setAlpha(opacity);
        channelName.setAlpha(opacity);
        bufferingPercentage.setAlpha(opacity);
        loadingImage.setAlpha(opacity);
        pleaseWaitMessage.setAlpha(opacity);
    }

    public void hideNetworkSpeedMessage() {
        networkSpeedMessage.setVisibility(INVISIBLE);
    }

    public void showSpeedTooLow() {
        networkSpeedMessage.setVisibility(VISIBLE);
        networkSpeedMessage.setText(R.string.playback_speed_is_too_low_msg);
        networkSpeedMessage.setTextColor(Color.parseColor("#ffde00"));
        // The drawable is placed below the text, with 10 px padding set on the next line.
        networkSpeedMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                getContext().getResources().getDrawable(R.drawable.remote_button_menu));
        networkSpeedMessage.setCompoundDrawablePadding(10);
        // Dims the other elements to 20% so the yellow warning stands out;
        // showOtherServerRequested restores full opacity.
        setOpacity(0.2f);
    }

    public void showOtherServerRequested() {
        networkSpeedMessage.setVisibility(VISIBLE);
        networkSpeedMessage.setText(R.string.playback_other_server_requested);
        networkSpeedMessage.setTextColor(Color.parseColor("#00ff00"));
        // Clears any drawable left by showSpeedTooLow.
        networkSpeedMessage.setCompoundDrawables(null, null, null, null);
        setOpacity(1.0f);
    }

    public void finishBuffering() {
        // A fixed 100% is shown regardless of the player's last reading, then both repeating tasks
        // are removed.
        bufferingPercentage.setText("100%");
        invalidate();
        handler.removeCallbacks(percentageRunnable);
        handler.removeCallbacks(spinnerRunnable);
    }

    private Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            pleaseWaitMessage.setVisibility(INVISIBLE);
            bufferingPercentage.setTextColor(Color.parseColor("#ff0000"));
            bufferingPercentage.setText(errorMessage);
        }
    };

    private Runnable percentageRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing itself first keeps a single pending copy even if startLoading is called
            // more than once.
            handler.removeCallbacks(this);
            pleaseWaitMessage.setVisibility(VISIBLE);
            // Restores white text and the wait message, undoing what errorRunnable set.
            bufferingPercentage.setTextColor(Color.parseColor("#ffffff"));
            if (player == null) {
                return;
            }
            int percentage = player.getBufferedPercentage();
            // Negative readings are clamped, so -1 is shown as 0%.
            percentage = percentage < 0 ? 0 : percentage;
            bufferingPercentage.setText(String.valueOf(percentage) + "%");
            // Polls every 10 ms until finishBuffering or setError removes it.
            handler.postDelayed(this, 10);
        }
    };

    private Runnable spinnerRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            // Each 500 ms tick adds 15 degrees, so one full turn takes 24 ticks, or 12 seconds.
            loadingImage.setRotation(loadingImage.getRotation() + 15f);
            handler.postDelayed(this, 500);
        }
    };
}
