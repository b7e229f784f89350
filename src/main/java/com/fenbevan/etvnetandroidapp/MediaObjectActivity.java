/*
 * Shows one media item's poster and details with play and resume buttons and, for a container or
 * an item with a parent, a scrolling list of related items beneath. Play either opens the internal
 * playback overlay for a result or asks etvClient for a stream URL, which PlaybackCallback writes
 * back into streamUrl and providerId before an external viewer is launched. Moving focus between
 * the list and the buttons runs one animation that resizes the spacer and cross-fades both areas.
 * Picking an item in the list replaces media, refreshes the buttons at once and updates the
 * details after a 500 ms delay.
 */
package com.fenbevan.etvnetandroidapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class MediaObjectActivity extends EtvActivity implements MediaListView.MediaListener {
    public static final String TAG = MediaObjectActivity.class.getSimpleName();

    @BindView(R.id.poster_view)
    ImageView posterView;
    @BindView(R.id.play_button)
    Button playButton;
    @BindView(R.id.resume_button)
    Button resumeButton;
    @BindView(R.id.space)
    Space space;
    @BindView(R.id.media_details_view)
    MediaDetailsView detailsView;
    @BindView(R.id.container_elements_loading_view)
    TextView containerElementsLoadingView;
    @BindView(R.id.arrow_down_view)
    ImageView arrowDownView;

    @BindView(R.id.children_layout_view)
    LinearLayout childrenLayoutView;
    @BindView(R.id.button_layout_view)
    RelativeLayout buttonLayoutView;
    @BindView(R.id.percentage_layout)
    LinearLayout percentageLayout;
    @BindView(R.id.percentage_progress_bar)
    ProgressBar percentageProgressBar;
    @BindView(R.id.percentage_view)
    TextView percentageView;


    /**
     * Created only by addChildrenView, so it stays null when the screen shows no list.
     */
    private MediaListView childrenView;
    private MediaItem media;
    /**
     * Set by PlaybackCallback once the API resolves the stream, then read by launchExternalPlayer.
     */
    String streamUrl;
    /**
     * Request code for the internal player; onActivityResult matches on it to read back the last
     * played item.
     */
    static int playerRequestCode = 2;
    private Handler handler = new Handler();
    /**
     * Defaults to 1 and is reset to 1 on each parse; PlaybackCallback refuses the external player
     * when it is above 1.
     */
    public int providerId = 1;

    @Override
    public void onDataLoaded(MediaListView sender) {
        containerElementsLoadingView.setVisibility(View.GONE);
        // Swaps the loading text for the list once the list reports its data has arrived.
        childrenLayoutView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFocusChanged(View sender, boolean hasFocus) {
        if (!hasFocus) return;
        animateLayout(true);
    }

    @Override
    public void onUpPressed() {
        Log.d(TAG, "onMediaListLostFocus: ");
        // The play button is made visible before the fade-in so it can take focus at once.
        playButton.setVisibility(View.VISIBLE);
        animateLayout(false);
        playButton.requestFocus();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        AppUtils.setImmersiveMode(this);
        refreshButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        AppUtils.setImmersiveMode(this);
        refreshButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_object);
        ButterKnife.bind(this);

        AppUtils.setImmersiveMode(this);

        // The caller must put a MediaItem under "Media" in the extras, or the calls below fail.
        media = (MediaItem) getIntent().getExtras().get("Media");

        Picasso.with(this).load(media.getImageUrl("xl")).into(posterView);

        playButton.setOnClickListener(v -> startPlayback(false));
        playButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) return;
            if (media.getParentId() !=null) {
                arrowDownView.setVisibility(View.VISIBLE);
            }
            updateButtonLayout(true);
        });

        resumeButton.setOnClickListener(v -> startPlayback(true));
        resumeButton.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) return;
            updateButtonLayout(false);
            if (media.getParentId() != null) {
                arrowDownView.setVisibility(View.VISIBLE);
            }
        });

        // A container has nothing to play, so the spacer is collapsed, play is hidden and the list
        // shows the container's own children.
        if (media.getType() == MediaItem.MediaType.Container){
            Log.d(TAG, "onCreate: is container ");
            setViewHeight(space, 0);
            playButton.setVisibility(View.INVISIBLE);
            addChildrenView(media.getId(), media.getOrderDirection(), null);
        } else {
            Log.d(TAG, "onCreate: not container");
            // A playable item with a parent lists its siblings, passing its own id as childId so
            // the list can mark it.
            if (media.getParentId() != null){
                addChildrenView(media.getParentId(), media.getOrderDirection(), media.getId());
            }
            arrowDownView.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) buttonLayoutView.getLayoutParams();
            // Only the params object is changed; because this runs before the first layout pass,
            // the new height still applies.
            lp.height = (int) getResources().getDimension(R.dimen.button_layout_height);
        }
        updateDetailsView();
    }

    /**
     * The focused button gets the taller height and the other the normal one, and the percentage
     * bar is shifted by half the difference to stay aligned.
     */
    private void updateButtonLayout(boolean isPlayButtonFocused){
        Button bigButton = isPlayButtonFocused ? playButton : resumeButton;
        Button smallButton = isPlayButtonFocused ? resumeButton : playButton;


        int width = getResources().getDimensionPixelSize(R.dimen.media_view_play_button_width);
        int heightSmall = getResources().getDimensionPixelSize(R.dimen.media_view_play_button_height);
        int heightBig = getResources().getDimensionPixelSize(R.dimen.media_view_play_button_height_increased);

        bigButton.setLayoutParams(new LinearLayout.LayoutParams(width, heightBig));
        smallButton.setLayoutParams(new LinearLayout.LayoutParams(width, heightSmall));
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) resumeButton.getLayoutParams();
        // The margin is set after the fresh LayoutParams above, since new params would erase it.
        llParams.rightMargin = 20;

        RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) percentageLayout.getLayoutParams();
        // Example: heights 60 and 80 px give a margin of -(20 / 2) = -10 px, on top when play is
        // focused and on the bottom when resume is.
        relLayoutParams.topMargin = isPlayButtonFocused ? -((heightBig - heightSmall) / 2) : 0;
        relLayoutParams.bottomMargin = !isPlayButtonFocused ? -((heightBig - heightSmall) / 2) : 0;
    }

    /**
     * Changes the height in place without setLayoutParams, so it only takes effect at the next
     * layout pass.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }


    final void launchExternalPlayer(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The Uri comes from the streamUrl field rather than the parameter; both callers pass
        // streamUrl, so the two match.
        intent.setDataAndType(Uri.parse(streamUrl), "video/*");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        // If no installed activity can handle video of this URI, a toast is shown instead of
        // starting an intent that would throw.
        if (list.isEmpty()) {
            Toast.makeText(this, R.string.no_suitable_video_player,
                    Toast.LENGTH_LONG).show();
        }
        else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == playerRequestCode){
            if (resultCode == Activity.RESULT_OK) {
                MediaItem mediaItem = (MediaItem) data.getExtras().getParcelable("media");
                if (mediaItem == null) {
                } else if (!mediaItem.id.equals(this.media.id)) {
                    this.childrenView.selectMedia(mediaItem);
                }
            }
        }
        if (requestCode == 1){
            // Request code 1 retries the external launch with the URL stored earlier.
            launchExternalPlayer(this.streamUrl);
        }
    }

    /**
     * Any failure, whether a malformed URL, a null map, a missing key or a non-numeric value,
     * leaves providerId at 1.
     */
    final void parseProviderIdFromUrl(String url){
        Map<String, String> queryParams;
        try {
            queryParams = AppUtils.parseQueryParams(new URL(url));
        } catch (Exception e) {
            queryParams = null;
        }

        // Resetting first keeps a value from an earlier stream from carrying over when this parse
        // fails.
        providerId = 1;
        try {
            providerId = Integer.parseInt(queryParams.get("provider_id"));
        }
        catch (Exception ignored){}
    }

    protected void startPlayback(boolean resume){
        SharedPreferences prefs = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Below API 16 useDemo stays false, so playback always goes through the external player
        // path.
        boolean isMinSdk16 = (Build.VERSION.SDK_INT >= 16);
        boolean useDemo = false;
        if (isMinSdk16){
            useDemo = prefs.getBoolean("use_internal_player", true);
        }

        // The internal player is opened for a result with the item and the resume flag; otherwise
        // a stream URL is fetched and handled asynchronously by PlaybackCallback.
        if (useDemo) {
            Intent intent = new Intent(this, MediaPlaybackOverlayActivity.class);
            intent.putExtra("Media", media);
            intent.putExtra("Resume", resume);
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            startActivityForResult(intent, playerRequestCode);
        }
        else
        {
            String quality = prefs.getString("v4_preferred_vod_stream_quality", Constants.defaultVodQuality);
            etvClient.requestStreamUrl(media.getId(), quality, false, false, new PlaybackCallback(this, this));
        }
    }

    /**
     * Shows the loading text until onDataLoaded hides it; the list is built from this.media and
     * childId.
     */
    private void addChildrenView(long templateId, String orderDirection, Long childId){
        containerElementsLoadingView.setVisibility(View.VISIBLE);
        MediaListView mediaListView = new MediaListView(this, this, etvClient,
                this.media, ListType.CHILDREN, childId, false, true);

        childrenView = mediaListView;
        childrenLayoutView.addView(mediaListView);
    }

    private void updateDetailsView(){
        Picasso.with(this).load(media.getImageUrl("xl")).into(posterView);
        detailsView.setMedia(media);
    }

    @Override
    public void onItemClick(View v) {
        // For a playable item, a click returns focus to the play button; otherwise a new copy of
        // this screen is opened for the current media.
        if (this.media.type == MediaItem.MediaType.MediaObject){
            playButton.setVisibility(View.VISIBLE);
            animateLayout(false);
            playButton.requestFocus();
        } else {
            Intent intent = new Intent(this, MediaObjectActivity.class);
            intent.putExtra("Media", this.media);
            startActivity(intent);
        }
    }

    /**
     * Shows resume, the progress bar and the play-from-beginning label only when progress is
     * strictly between 0 and 96 percent and the internal player is enabled; every other case shows
     * a single play button.
     */
    private void refreshButtons(){
        Log.d(TAG, "ShowButtons:");
        Long resumePos = AppUtils.getResumePosition(media);
        if (resumePos != null) {
            // Example: resumePos 1800 with duration 60 gives 1800 / 3600 * 100 = 50 percent; a
            // duration of 0 yields Infinity or NaN, which cast to an int outside the range or to
            // 0, so resume stays hidden.
            int percentage = (int) (((float) resumePos / (media.getDuration() * 60)) * 100);
            boolean isInternalVlc = prefs.getBoolean("use_internal_player", true);
            if (percentage > 0 && percentage < 96) { // Show resume button
                if (isInternalVlc) {
                    this.percentageProgressBar.setSecondaryProgress(100);
                    this.percentageProgressBar.setProgress(percentage);
                    this.percentageView.setText(String.format("%s%%", percentage));
                    this.percentageLayout.setVisibility(View.VISIBLE);
                    resumeButton.setVisibility(View.VISIBLE);
                    playButton.setText(R.string.button_play_from_beginning);
                    return;
                }
            }
            resumeButton.setVisibility(View.GONE);
            playButton.setText(R.string.button_play);
            percentageLayout.setVisibility(View.GONE);
        } else {
            resumeButton.setVisibility(View.GONE);
            playButton.setText(R.string.button_play);
            percentageLayout.setVisibility(View.GONE);
        }
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateDetailsView();
        }
    };

    @Override
    public void onMediaSelected(MediaItem item) {
        this.media = item;
        refreshButtons();
        // Dropping the pending update before posting a new one means quick moves through the list
        // refresh the details only once, 500 ms after the last move.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 500);
    }

    /**
     * With show true the spacer shrinks from its measured height to 0, the buttons fade out and
     * the list brightens from 0.3 to 1; with show false everything runs the other way, and all
     * three animators take 500 ms.
     */
    public void animateLayout(boolean show) {
        int heightStart = show ? space.getMeasuredHeight() : 0;
        int heightEnd = show ? 0 : (int) getResources().getDimension(R.dimen.button_layout_height);
        int duration = 500;

        ValueAnimator heightIncrease = createHeightAnimator(space ,heightStart, heightEnd, duration);
        ObjectAnimator fade = createAlphaAnimator(buttonLayoutView, show ? 1 : 0, show? 0 : 1, duration);
        ObjectAnimator fadeOut = createAlphaAnimator(childrenLayoutView, show ? .3f : 1f, show ? 1f : 0.3f, duration);
        AnimatorSet showHideSet = new AnimatorSet();
        showHideSet.playTogether(heightIncrease, fade, fadeOut);
        showHideSet.start();
    }
    private static ValueAnimator createHeightAnimator(final View viewToIncreaseHeight, int hstart, int h, int duration){
        ValueAnimator anim = ValueAnimator.ofInt(hstart, h);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewToIncreaseHeight.getLayoutParams();
                layoutParams.height = val;
                // setLayoutParams is called on every frame to trigger a relayout, since changing
                // the height field alone would not redraw.
                viewToIncreaseHeight.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(duration);
        return anim;
    }

    private static ObjectAnimator createAlphaAnimator(View view, float start, float end, int duration){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, start, end);
        anim.setDuration(duration);

        return anim;
    }
}
