/*
 * Handles the response to selectMedia's container request for an item that no cached page holds.
 * An empty result only sends the current selection again. Otherwise the row's whole cache is
 * replaced by the returned page, which becomes current, and the cursor is moved to the item before
 * rendering. Every outcome, including an error, lowers pendingLoads once.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.util.Log;

import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import java.util.List;

class MediaLoadCallback extends ApiCallback {
    final MediaListView owner;
    final MediaItem lMedia;

    MediaLoadCallback(MediaListView owner, MediaItem lMedia) {
        this.owner = owner;
        this.lMedia = lMedia;
    }

    @Override
    public void onSuccess(Object object) {
        ItemPage<MediaItem> result = (ItemPage<MediaItem>) object;
        handleResult(result);
    }

    public void handleResult(ItemPage<MediaItem> result) {
        if (result.getTotalCount() == 0) {
            owner.listener.onMediaSelected(owner.selectedMedia);
            owner.pendingLoads.decrementAndGet();
            return;
        }

        List<MediaItem> items = result.getItems();

        owner.pageCache.clear();
        owner.pageCache.put(result.getPage(), items);
        owner.currentPage = result.getPage();
        // If the item is not in the returned page, currentIndex keeps its old value.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).uid.equals(lMedia.uid)) {
                owner.currentIndex = i;
                break;
            }
        }
        owner.renderPage();
        owner.pendingLoads.decrementAndGet();
    }

    @Override
    public void onError(Throwable e) {
        Log.d(MediaListView.TAG, "onMediaLoading Failure:  " + e.getMessage());
        owner.pendingLoads.decrementAndGet();
    }

}
