/*
 * Looks up each view the activity binds by id in the source view and assigns it to the matching
 * activity field, failing through findRequiredViewAsType when a view is missing or has another
 * type. Alongside, it marks entries in a static boolean probe array obtained once from the JaCoCo
 * offline agent.
 */
package com.fenbevan.etvnetandroidapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.views.ObjectListScrollView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Unbinder部分
 */

public class LiveCategoryActivity_ViewBinding implements Unbinder {

    public LiveCategoryActivity_ViewBinding(LiveCategoryActivity target, View source) {
        // The array is fetched before any lookup, and each entry is set true just before the next
        // step runs, so the entries show how far the constructor got.
        boolean[] crazyFuckingArray = _crazyFuckingMethod();

        crazyFuckingArray[1] = true;
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.main_scrollview, "field 'scrollView'", ObjectListScrollView.class);
        crazyFuckingArray[2] = true;
        target.scrollViewLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'scrollViewLinearLayout'", LinearLayout.class);
        crazyFuckingArray[3] = true;
        target.channelNameView = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelNameView'", TextView.class);
        crazyFuckingArray[4] = true;
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
        crazyFuckingArray[5] = true;
        target.liveDetailsLayout = Utils.findRequiredViewAsType(source, R.id.live_details, "field 'liveDetailsLayout'", LinearLayout.class);
        crazyFuckingArray[6] = true;
        target.mrlUpperLayout = Utils.findRequiredViewAsType(source, R.id.upper_layout, "field 'mrlUpperLayout'", LinearLayout.class);
        crazyFuckingArray[7] = true;
        target.mTxtCurrentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mTxtCurrentTime'", TextView.class);
        crazyFuckingArray[8] = true;
    }

    @Override
    public void unbind() {
    }

    private static boolean[] _crazyFuckingMethod()
    {
        boolean[] $jacocoInit = probes;
        // Fetched lazily once and kept in the static field; the id, class name and probe count
        // identify this class to the agent.
        if (probes == null) {
            $jacocoInit = Offline.getProbes(7195242725374307035L, "com/fenbevan/etvnetandroidapp/LiveCategoryActivity_ViewBinding", 12);

            probes = $jacocoInit;
        }
        return $jacocoInit;
    }

    private static transient boolean[] probes;
}
