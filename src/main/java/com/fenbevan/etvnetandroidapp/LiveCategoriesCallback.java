/*
 * Marks the live-categories step done. On success it turns its label green and counts the step
 * toward the six, and on error it passes the failure to the fragment's error display. The
 * categories themselves are not kept here.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Color;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;

import java.util.List;

class LiveCategoriesCallback extends ApiCallback<List<LiveCategory>> {
    final LoadDataFragment fragment;

    LiveCategoriesCallback(LoadDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<LiveCategory> res) {
        onLiveCategoriesLoaded(res);
    }

    @Override
    public void onError(Throwable error) {
        fragment.handleLoadError(error);
    }

    public void onLiveCategoriesLoaded(final List<LiveCategory> result) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread( () -> {
            fragment.txtLoadLiveCategories.setTextColor(Color.GREEN);
            fragment.txtLoadLiveCategories.setText(R.string.loading_screen_live_categories_loaded);
        });
        // Counting runs right after the label change is posted, so the listener may fire before
        // this label is drawn green.
        fragment.onStepComplete();
    }
}
