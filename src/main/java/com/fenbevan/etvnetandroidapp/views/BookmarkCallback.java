/*
 * Applies the result of an add or remove bookmark request to the MediaListView that sent it. On a
 * true result it clears the cached bookmark data, flips the item's flag, and refreshes the
 * selected card and the help text. In the bookmarks list, a confirmed removal also drops the item
 * from the current cached page and from the row's counters. The row is re-rendered after every
 * successful response, whether the result is true or false.
 */
package com.fenbevan.etvnetandroidapp.views;

import com.fenbevan.etvnetandroidapp.ListType;
import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import java.util.Iterator;
import java.util.List;

class BookmarkCallback extends ApiCallback {
    final MediaListView owner;
    final MediaItem item;
    final boolean addBookmark;

    BookmarkCallback(MediaListView owner, MediaItem item, boolean addBookmark) {
        this.owner = owner;
        this.item = item;
        this.addBookmark = addBookmark;
    }

    @Override
    public void onSuccess(Object object) {
        Boolean result = (Boolean) object;
        handleBookmarkResult(result);
    }

    public void handleBookmarkResult(Boolean result) {
        if (!result) {
        } else {
            ApiCache.clearBookmarksCache();
            item.setBookmarked(addBookmark);
            owner.selectedCard.bind(item);
            owner.setBookmarkHelpText(item);
        }

        // Only a confirmed removal while the row shows the bookmarks list changes the list itself;
        // adding a bookmark leaves the list as it is.
        if (addBookmark) {
        } else if (result && owner.selectType.equals(ListType.BOOKMARKS)) {
            List<MediaItem> items = owner.pageCache.get(owner.currentPage);
            Iterator<MediaItem> iter = items.listIterator();
            while (iter.hasNext()) {
                MediaItem m = iter.next();
                if (m.getId().equals(item.getId())) {
                    iter.remove();

                    // Each matching entry lowers the total and clamps the cursor. For example,
                    // with 6 items and the cursor on index 5, removal leaves 5 items, turns paging
                    // off and moves the cursor to 4.
                    owner.childrenCount--;
                    owner.pagingEnabled = owner.childrenCount > 5;
                    if (owner.currentIndex > owner.childrenCount - 1) {
                        owner.currentIndex = (int) owner.childrenCount - 1;
                    }
                }
            }
            owner.pageCache.put(owner.currentPage, items);
            owner.mediaItems.clear();
            owner.mediaItems.addAll(items);
        }

        owner.renderPage();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
