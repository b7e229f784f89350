/*
 * Applies one page of items fetched by MediaListView.loadPage to its owner row. The first result,
 * seen while childrenCount is still negative, sets the totals, the current page and the cursor,
 * turns on paging for rows above five items, and may request the neighbouring pages. Later results
 * only add their items. Each result is cached by page number, pages far from the current one are
 * dropped, and the row is then either rendered or counted toward readiness.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.view.View;

import com.fenbevan.etvnetandroidapp.ListType;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.domain.ItemPage;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;

import org.joda.time.LocalDateTime;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PageLoadCallback extends ApiCallback {
    final MediaListView owner;
    final int pageNr;
    final boolean addToEnd;

    PageLoadCallback(MediaListView owner, int pageNr, boolean addToEnd) {
        this.owner = owner;
        this.pageNr = pageNr;
        this.addToEnd = addToEnd;
    }

    @Override
    public void onSuccess(Object object) {
        ItemPage<MediaItem> result = (ItemPage<MediaItem>) object;
        handleResult(result);
    }

    public void handleResult(ItemPage<MediaItem> result) {
        owner.lastLoadedDt = new LocalDateTime();

        synchronized (this) {
            owner.rowLoadingView.setVisibility(View.INVISIBLE);
            //hiding loading indicator

            List<MediaItem> items = result.getItems();

            // Later pages are stored under the requested number; the first page uses the number
            // the response reports.
            int loadedPage = pageNr;
            boolean preload = false;
            boolean postload = false;

            if (owner.childrenCount < 0) { //first page load
                owner.addItems(items, addToEnd);
                owner.childrenCount = result.getTotalCount();
                owner.lastPage = result.getPageCount();

                if (owner.selectType.equals(ListType.NEW_ARRIVALS)) {
                    //limiting Arrivals to a single page of 50 items
                    if (owner.lastPage > 1) {
                        owner.lastPage = 1;
                        owner.childrenCount = 50;
                    }
                }

                owner.listener.onDataLoaded(owner);

                owner.currentPage = result.getPage();
                loadedPage = owner.currentPage;
                owner.currentIndex = 0;

                // If the wanted item appears more than once, the last match wins.
                if (owner.mediaId != null) {
                    for (MediaItem item : items) {
                        if (item.getId().equals(owner.mediaId)) {
                            owner.currentIndex = items.indexOf(item);
                        }
                    }
                }

                owner.pageItemCount = items.size();

                // With the cursor at index 0 of a long row, card 0 needs the previous page, which
                // is lastPage when the row starts on page 1.
                preload = owner.currentIndex == 0 ? (owner.childrenCount > 5 ? true : false) : false;
                // The next page is needed when the cursor is within the last six items of the
                // page: index 44 of 50 gives 45 > 44 and loads it, while index 0 of 50 does not.
                postload = (owner.currentIndex + 1) <= (owner.pageItemCount - 6) ? false : (owner.childrenCount > 5 ? true : false);

                owner.trace("p:" + preload + " n:" + postload);

                owner.pagingEnabled = owner.childrenCount > 5;

            } else {
                // Later pages extend mediaItems only in paging mode.
                if (!owner.pagingEnabled) {
                } else {
                    owner.addItems(items, addToEnd);
                }
            }

            // A response page number below 1 is raised to 1.
            if (owner.currentPage < 1) {
                owner.currentPage = 1;
            }

            owner.pageCache.put(loadedPage, items);

            // Even one neighbour request raises the count onRequestComplete waits for to 2.
            if (preload) {
                owner.expectedRequests = 2;
            } else {
                if (postload) {
                    owner.expectedRequests = 2;
                }
            }

            // These loadPage calls raise pendingLoads before this result lowers it, so the count
            // never touches zero between the first page and its neighbours.
            if (preload) {
                owner.loadPage(owner.previousPage(owner.currentPage), false);
            }

            if (postload) {
                owner.loadPage(owner.nextPage(owner.currentPage), true);
            }



            // Recomputed from the current page, which after a later load can differ from the page
            // just stored.
            owner.pageItemCount = owner.pageCache.get(owner.currentPage).size();


            if (owner.pageCache.size() > 3) {
                //drop cached pages far from the current one, keeping the first and last pages
                for (Iterator<Map.Entry<Integer, List<MediaItem>>> itr = owner.pageCache.entrySet().iterator(); itr.hasNext(); ) {
                    Map.Entry<Integer, List<MediaItem>> item = itr.next();

                    int key = item.getKey();
                    // With currentPage 10 and lastPage 20, pages 8 to 12, pages 1 and 2, and pages
                    // 18 to 20 are kept.
                    if ((key > owner.currentPage + 2 && key < owner.lastPage - 2) ||
                            (key < owner.currentPage - 2 && key > 2)) {
                        owner.trace("removing " + key);
                        itr.remove();
                    }
                }
            }

            if (owner.ready) {
                owner.renderPage();
            } else {
                owner.onRequestComplete();
            }

            // Lowered last, after rendering, so key moves stay blocked until this page is fully
            // applied.
            owner.pendingLoads.decrementAndGet();

        }
    }

    /**
     * The error text replaces the loading text, and a failed load does not count toward
     * onRequestComplete.
     */
    @Override
    public void onError(Throwable e) {
        owner.trace("onFailure: NOT loaded...");
        e.printStackTrace();
        owner.showLoadingError();

        owner.pendingLoads.decrementAndGet();
    }
}
