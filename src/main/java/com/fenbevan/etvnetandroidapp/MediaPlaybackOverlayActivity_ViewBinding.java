/*
 * Wires thirteen fields of the playback overlay activity to its layout: the player surface, the
 * buffering and info overlays, the message and disconnected panels, and the next-media preview.
 * The constructor performs every lookup in a fixed order, and the activity can use the fields as
 * soon as it returns. unbind leaves every field in place and only records a coverage probe.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.BufferingView;
import com.fenbevan.etvnetandroidapp.views.MediaInfoView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Binds the playback screen's fields to views under source by id. The labels repeat the field
 * names, so keep both in step when renaming.
 */
public class MediaPlaybackOverlayActivity_ViewBinding implements Unbinder {
    private static transient boolean[] $jacocoData;

    /**
     * findRequiredViewAsType throws IllegalStateException at the first id that is missing or whose
     * view has the wrong class. Fields bound before that point keep their views and the rest stay
     * unset.
     */
    public MediaPlaybackOverlayActivity_ViewBinding(MediaPlaybackOverlayActivity target, View source) {
        boolean[] zArr = $jacocoInit();
        zArr[1] = true;
        target.mediaInfoView = Utils.findRequiredViewAsType(source, R.id.media_info, "field 'mediaInfoView'", MediaInfoView.class);
        zArr[2] = true;
        // bufferingIndicator must be the custom BufferingView, because PlaybackUrlCallback later
        // calls showOtherServerRequested and startLoading on this field.
        target.bufferingIndicator = Utils.findRequiredViewAsType(source, R.id.buffering_indicator, "field 'bufferingIndicator'", BufferingView.class);
        zArr[3] = true;
        target.llPressOkInfo = Utils.findRequiredViewAsType(source, R.id.press_ok, "field 'llPressOkInfo'", LinearLayout.class);
        zArr[4] = true;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", FrameLayout.class);
        zArr[5] = true;
        target.disconnectedView = Utils.findRequiredViewAsType(source, R.id.disconnected_view, "field 'disconnectedView'", LinearLayout.class);
        zArr[6] = true;
        target.messageView = Utils.findRequiredViewAsType(source, R.id.message_view, "field 'messageView'", LinearLayout.class);
        zArr[7] = true;
        target.messageTextView = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'messageTextView'", TextView.class);
        zArr[8] = true;
        // The ExoPlayer PlayerView at player_view goes into a field named simpleExoPlayerView, and
        // the label keeps that field name.
        target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'simpleExoPlayerView'", PlayerView.class);
        zArr[9] = true;
        target.nextMediaView = Utils.findRequiredViewAsType(source, R.id.next_media_view, "field 'nextMediaView'", LinearLayout.class);
        zArr[10] = true;
        target.nextMediaImageView = Utils.findRequiredViewAsType(source, R.id.next_media_image, "field 'nextMediaImageView'", ImageView.class);
        zArr[11] = true;
        target.nextMediaNameView = Utils.findRequiredViewAsType(source, R.id.next_media_name, "field 'nextMediaNameView'", TextView.class);
        zArr[12] = true;
        target.nextMediaStartsSecView = Utils.findRequiredViewAsType(source, R.id.next_media_starts_sec, "field 'nextMediaStartsSecView'", TextView.class);
        zArr[13] = true;
        // mProgress binds to the id circularProgressbar, which is not in the snake_case form of
        // the other ids. Search for that exact spelling when editing the layout.
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.circularProgressbar, "field 'mProgress'", ProgressBar.class);
        zArr[14] = true;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        boolean[] zArr = $jacocoInit();
        zArr[15] = true;
    }

    /**
     * Caches the probe array on first use so every method of this class marks the same array.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(1935731605682692580L, "com/fenbevan/etvnetandroidapp/MediaPlaybackOverlayActivity_ViewBinding", 18);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
