/*
 * Fills the fragment's four @BindView fields from the inflated view, by id and expected class,
 * when ButterKnife.bind runs in onCreateView.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.R;

public class VodFastSeekFragment_ViewBinding implements Unbinder {

    public VodFastSeekFragment_ViewBinding(VodFastSeekFragment target, View source) {
        // findRequiredViewAsType throws if the id is missing from the layout or the view is of a
        // different class.
        target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationView'", TextView.class);
        target.currentTimeView = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTimeView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
