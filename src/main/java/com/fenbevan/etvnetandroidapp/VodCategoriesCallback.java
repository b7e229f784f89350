/*
 * Passes the loaded VOD categories to the host activity, which must be a MainActivity, then turns
 * the label green and counts the step; failures go to the fragment's error display. Unlike the
 * channel lists, nothing is written to Constants or saved storage here.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Color;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;

import java.util.List;

class VodCategoriesCallback extends ApiCallback<List<VodCategory>> {
    final LoadDataFragment fragment;

    VodCategoriesCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<VodCategory> res) {
        onVodCategoriesLoaded(res);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onVodCategoriesLoaded(final List<VodCategory> result) {
        if (fragment.getActivity() == null) {
            return;
        }
        ((MainActivity)fragment.getActivity()).setVodCategories(result);
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadVodCategories.setTextColor(Color.GREEN);
            fragment.txtLoadVodCategories.setText(R.string.loading_screen_vod_categories_loaded);
        });
        fragment.onStepComplete();
    }
}
