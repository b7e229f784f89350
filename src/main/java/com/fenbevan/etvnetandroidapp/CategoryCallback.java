/*
 * Stores the loaded live categories on the activity, then starts the channel request, so the list
 * is in place before ChannelCallback walks it.
 */
package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;

import java.util.List;

class CategoryCallback extends ApiCallback {
    final LiveCategoryActivity activity;

    CategoryCallback(LiveCategoryActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onSuccess(Object obj) {
        // Only the List type is checked at runtime here; element types are not.
        onCategoriesLoaded((List<LiveCategory>) obj);
    }

    public void onCategoriesLoaded(List<LiveCategory> categories) {
        activity.categories = categories;
        activity.loadCategoryTree();
    }

    @Override
    public void onError(Throwable throwable) {

    }

}
