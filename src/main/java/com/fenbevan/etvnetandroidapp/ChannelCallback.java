/*
 * Receives all live channels, then builds one channel row per loaded category and finishes the
 * screen setup. It runs after CategoryCallback, which started this request.
 */
package com.fenbevan.etvnetandroidapp;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;

import java.util.List;

class ChannelCallback extends ApiCallback {
    final LiveCategoryActivity activity;

    ChannelCallback(LiveCategoryActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onSuccess(Object o) {
        onChannelsLoaded((List<LiveChannel>) o);
    }

    public void onChannelsLoaded(List<LiveChannel> channels) {
        activity.allChannels = channels;
        // Rows are added in category order, and setupScrollViews must come after them so its
        // spacer ends up below the last row.
        for (LiveCategory cat : activity.categories) {
            activity.createCategoryView(cat);
        }
        activity.setupScrollViews();
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
