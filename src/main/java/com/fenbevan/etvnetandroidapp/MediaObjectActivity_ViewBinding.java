/*
 * Fills twelve view fields of a MediaObjectActivity from the layout under source. Each field is
 * looked up by id and cast to the field's type. All lookups run in the constructor, so the fields
 * are ready once it returns. unbind only marks a coverage probe and leaves every field holding its
 * view.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class MediaObjectActivity_ViewBinding implements Unbinder {
    private static transient boolean[] $jacocoData;

    /**
     * The fields are written directly on target, so they must be visible from this package. When
     * an id is absent from source, or the view there has another class, findRequiredViewAsType
     * throws IllegalStateException carrying the quoted label. Binding then stops at that field:
     * fields bound before it keep their views and later ones stay unset.
     */
    public MediaObjectActivity_ViewBinding(MediaObjectActivity target, View source) {
        boolean[] zArr = $jacocoInit();
        zArr[1] = true;
        // detailsView is the custom MediaDetailsView, so the layout must place that class at
        // media_details.
        target.detailsView = Utils.findRequiredViewAsType(source, R.id.media_details, "field 'detailsView'", MediaDetailsView.class);
        zArr[2] = true;
        target.posterView = Utils.findRequiredViewAsType(source, R.id.poster, "field 'posterView'", ImageView.class);
        zArr[3] = true;
        target.playButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'playButton'", Button.class);
        zArr[4] = true;
        target.resumeButton = Utils.findRequiredViewAsType(source, R.id.resume_button, "field 'resumeButton'", Button.class);
        zArr[5] = true;
        target.childrenLayoutView = Utils.findRequiredViewAsType(source, R.id.children_layout, "field 'childrenLayoutView'", LinearLayout.class);
        zArr[6] = true;
        target.buttonLayoutView = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayoutView'", RelativeLayout.class);
        zArr[7] = true;
        target.arrowDownView = Utils.findRequiredViewAsType(source, R.id.arrow_down, "field 'arrowDownView'", ImageView.class);
        zArr[8] = true;
        target.containerElementsLoadingView = Utils.findRequiredViewAsType(source, R.id.container_elements_loading_view, "field 'containerElementsLoadingView'", TextView.class);
        zArr[9] = true;
        // The three percentage views come from three separate ids. Each must exist in the layout
        // whatever its visibility, because visibility does not affect the lookup.
        target.percentageView = Utils.findRequiredViewAsType(source, R.id.percentage_textview, "field 'percentageView'", TextView.class);
        zArr[10] = true;
        target.percentageLayout = Utils.findRequiredViewAsType(source, R.id.percentage_layout, "field 'percentageLayout'", LinearLayout.class);
        zArr[11] = true;
        target.percentageProgressBar = Utils.findRequiredViewAsType(source, R.id.percentage_progressbar, "field 'percentageProgressBar'", ProgressBar.class);
        zArr[12] = true;
        target.space = Utils.findRequiredViewAsType(source, R.id.space, "field 'space'", Space.class);
        zArr[13] = true;
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        boolean[] zArr = $jacocoInit();
        zArr[14] = true;
    }

    /**
     * Lazily gets this class's JaCoCo probe array from the Offline runtime and keeps it in the
     * static field for every later call.
     */
    private static boolean[] $jacocoInit() {
        boolean[] zArr = $jacocoData;
        if (zArr == null) {
            zArr = Offline.getProbes(6495961110327530310L, "com/fenbevan/etvnetandroidapp/MediaObjectActivity_ViewBinding", 17);
            $jacocoData = zArr;
        }
        return zArr;
    }
}
