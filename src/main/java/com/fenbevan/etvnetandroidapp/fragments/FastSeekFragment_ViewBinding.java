/*
 * Binds parent_layout to mParentLayout through Butter Knife's required lookup, which fails if the
 * view is missing or not a LinearLayout; unbind releases nothing.
 */
package com.fenbevan.etvnetandroidapp.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbevan.etvnetandroidapp.R;

public class FastSeekFragment_ViewBinding implements Unbinder {
    public FastSeekFragment_ViewBinding(FastSeekFragment target, View source) {
        target.mParentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mParentLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
