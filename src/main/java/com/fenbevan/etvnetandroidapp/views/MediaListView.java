/*
 * A horizontal row of seven media cards that pages through a remote list of media items fifty at a
 * time and lets the user move along it with the D-pad. loadPage picks an ApiCache query from the
 * parent object and the list type, and hands the result to PageLoadCallback. That callback fills
 * pageCache, mediaItems and the counters that renderPage reads when it binds cards. Rows with more
 * than five items run in paging mode, where card 1 holds the selected item and neighbouring pages
 * are fetched as the cursor nears a page edge; smaller rows bind up to five items directly. Key
 * handlers move the cursor, toggle bookmarks through BookmarkCallback, and report selection,
 * clicks and focus to the MediaListener.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.fenbevan.etvnetandroidapp.ListType;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.cache.CachedList;
import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaListView extends LinearLayout implements CachedList {
    static final String TAG = MediaListView.class.getSimpleName();

    private RelativeLayout rootLayout;
    private TextView contextView;
    private TextView captionView;
    private TextView infoView;
    private View focusView;
    private ImageView upImage;
    TextView rowLoadingView;

    private EtvRestClient apiClient;
    ListType selectType;

    /**
     * Negative until the first page arrives; PageLoadCallback uses that to run its first-load
     * setup, and reset and setParentObject put it back to -1.
     */
    long childrenCount = -1; //list size
    /**
     * Highest page number, taken from the first response's page count; page navigation wraps
     * around it.
     */
    int lastPage = -1;
    int pageItemCount = -1;
    /**
     * Items bound in non-paging mode; without a cursor this list itself is rotated so the
     * selection stays on the first card.
     */
    List<MediaItem> mediaItems = new ArrayList<>();
    private Object parentObject = null;
    /**
     * Id of an item to preselect on the first load; for container children it is also sent as the
     * film id of the first request.
     */
    Long mediaId = 0L;
    /**
     * Position of the selection inside the current page's list, or inside mediaItems when paging
     * is off.
     */
    int currentIndex = -1;
    /**
     * One-based number of the page the selection is on.
     */
    int currentPage = -1;

    private Context context;

    private List<MediaCardView> mediaCards = new ArrayList<>();

    /**
     * Keyed by page number; PageLoadCallback trims it to the pages near the current one plus the
     * first two and last three.
     */
    Map<Integer, List<MediaItem>> pageCache = new HashMap<>(); //stores downloaded pages/items

    /**
     * True when the row has more than five items; switches renderPage and the move methods between
     * the windowed layout and the flat layout.
     */
    boolean pagingEnabled = false;
    /**
     * Number of completed page loads onRequestComplete waits for before marking the row ready;
     * raised to 2 when a neighbouring page is fetched along with the first one.
     */
    int expectedRequests = 1;
    public AtomicInteger requestCounter = new AtomicInteger(0);

    boolean ready = false;
    private boolean delayedLoading = false;
    private boolean containerChildren = false;
    /**
     * When false, the selection stays on the first card and moving rotates mediaItems instead of
     * moving the focus frame.
     */
    private boolean cursorAllowed = true;
    MediaItem selectedMedia = null;
    /**
     * Card showing the selected item; BookmarkCallback rebinds it after a bookmark change.
     */
    MediaCardView selectedCard = null;

    private String caption = "";

    MediaListener listener;

    /**
     * Count of requests in flight; D-pad moves are ignored while it is above zero.
     */
    AtomicInteger pendingLoads = new AtomicInteger(0);

    LocalDateTime lastLoadedDt = new LocalDateTime();

    @Override
    public LocalDateTime getLastLoadedDt() {
        return lastLoadedDt;
    }

    public ListType getSelectType() {
        return selectType;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isLoading() {
        return pendingLoads.get() > 0;
    }

    public long getChildrenCount() {
        return childrenCount;
    }

    public MediaItem getSelectedMedia() {
        return selectedMedia;
    }

    public void setCursorAllowed(boolean cursorAllowed) {
        this.cursorAllowed = cursorAllowed;
    }

    private void showLoading() {
        rowLoadingView.setText(R.string.data_loading);
        rowLoadingView.setVisibility(View.VISIBLE);
    }

    final void showLoadingError() {
        rowLoadingView.setText(R.string.data_loading_error);
        rowLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the thumbnails, caption and info text, leaving the focus frame and loading text as
     * they are.
     */
    public void setOpacity(float alpha) {
        for (MediaCardView v : mediaCards) {
            v.thumbView.setAlpha(alpha);
        }
        captionView.setAlpha(alpha);
        infoView.setAlpha(alpha);
    }

    /**
     * Shifts the row left by the negative padding dimension and pushes the caption right by one
     * card width plus that same amount, so the caption starts one card width from the row's
     * unshifted left edge.
     */
    public void applyNegativePadding() {
        LayoutParams lp = (LayoutParams) rootLayout.getLayoutParams();
        int leftPadding = context.getResources().getDimensionPixelSize(R.dimen.main_screen_negative_padding);
        lp.setMargins(-leftPadding, 0, 0, 0);
        rootLayout.setLayoutParams(lp);

        captionView.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams captionParams = (RelativeLayout.LayoutParams) captionView.getLayoutParams();
        int cardWidth = context.getResources().getDimensionPixelSize(R.dimen.main_screen_card_width);
        captionParams.setMargins(cardWidth + leftPadding, 0, 0, 0);
    }

    /**
     * Every field must be set before setupViews, which reads parentObject, selectType and both
     * flags and, unless loading is delayed, starts the first request through apiClient.
     */
    public MediaListView(Context context,
                         MediaListener listener,
                         EtvRestClient apiClient,
                         Object parentObj,
                         ListType selectType,
                         Long mediaId,
                         boolean delayedLoading,
                         boolean containerChildren) {
        super(context);

        this.context = context;
        this.parentObject = parentObj;
        this.apiClient = apiClient;
        this.listener = listener;
        this.selectType = selectType;
        this.mediaId = mediaId;
        this.delayedLoading = delayedLoading;
        this.containerChildren = containerChildren;

        setupViews();
    }

    /**
     * Guarded by mediaItems' own lock; addToEnd false prepends, as when a previous page is loaded.
     */
    final void addItems(List<MediaItem> items, boolean addToEnd) {
        synchronized (mediaItems) {
            if (addToEnd) {
                mediaItems.addAll(items);
            } else {
                mediaItems.addAll(0, items);
            }
        }
    }

    /**
     * Wraps from page 1 to lastPage; with 4 pages, previousPage(1) is 4 and previousPage(3) is 2.
     */
    final int previousPage(int currPage) {
        return currPage - 1 >= 1 ? currPage - 1 : lastPage;
    }

    /**
     * Wraps after lastPage back to 1; with 4 pages, nextPage(4) is 1.
     */
    final int nextPage(int currPage) {
        return currPage + 1 <= lastPage ? currPage + 1 : 1;
    }

    /**
     * Builds the caption from the list title plus either an empty-list notice or the absolute
     * position out of childrenCount; search rows add the query in parentheses.
     */
    private void updateCaption() {
        String str = "";
        int stringId;
        if (childrenCount == 0) {
            stringId = R.string.list_is_empty;
            str = String.format("[%s]",
                    getContext().getString(stringId));
        } else {
            // Pages hold 50 items, so page 2 with the cursor on index 3 shows position 54.
            int active = ((currentPage - 1) * 50) + currentIndex + 1;
            str = String.format("[%d из %d]", active, childrenCount);
        }

        String title = caption;
        if (selectType == ListType.SEARCH) {
            title = String.format("%s (%s)", caption, parentObject);
        }

        captionView.setText(title + "   " + str);
    }

    final void setBookmarkHelpText(MediaItem m) {
        String txt = !m.bookmarked ?
                context.getResources().getString(R.string.bookmark_btn_help) :
                context.getResources().getString(R.string.unbookmark_btn_help);
        contextView.setText(txt);
    }

    /**
     * Binds up to five items to cards 1 to 5 in order, leaves card 0 empty, and marks the item at
     * the cursor as selected by moving the focus frame over its card.
     */
    private void updateCards() {
        // x runs from 1 up to min(6, size + 1) exclusive, so a list of 3 items fills cards 1 to 3.
        for (int x = 1; x < Math.min(6, mediaItems.size() + 1); x++) {
            String idx = String.valueOf(x);
            trace(idx);

            MediaItem m = mediaItems.get(x - 1);
            MediaCardView mv = mediaCards.get(x);

            // Without a cursor, the first item is always the selected one.
            int curIndex = cursorAllowed ? currentIndex : 0;

            if (m == null) {
                continue;
            }

            mv.bind(m);

            if (x == (curIndex + 1)) {
                selectedMedia = m;
                selectedCard = mv;
                setBookmarkHelpText(m);

                // The listener hears about the selection only while the row has focus; the focus
                // listener reports it again when focus arrives.
                if (hasFocus()) {
                    listener.onMediaSelected(m);
                }

                this.focusView.setX(mv.getX());
            }
        }

        updateCaption();
    }

    /**
     * Clears all cards, then either binds the flat list or, in paging mode, fills the seven cards
     * with the items from one before the cursor to five after it, crossing into the previous or
     * following cached pages as needed.
     */
    final void renderPage() {
        clearCards();

        if (!pagingEnabled) {
            updateCards();
            return;
        }

        List<MediaItem> currentPageList = pageCache.get(currentPage);
        for (int i = 0; i < 7; i++) {

            MediaCardView mv = mediaCards.get(i);

            List<MediaItem> pageList = currentPageList;
            // Card i shows the item at currentIndex + i - 1, so card 1 is the selected card and
            // card 0 shows the item before it.
            int itemIndex = currentIndex + i - 1;
            // Only card 0 with the cursor at index 0 gets here; it shows the last item of the
            // previous page, and rendering stops if that page is not cached yet.
            if (itemIndex < 0) {
                //take the last item of the previous page
                int page = previousPage(currentPage);
                pageList = pageCache.get(page);
                if (pageList == null) return;
                itemIndex = pageList.size() - 1;

            } else {
                if (pageList == null) return;
                // Past the end of the current page, the index carries into the next page, and once
                // more into the page after that if it still overflows. For example, with 50 items
                // and the cursor at 48, card 3 asks for index 50 and gets item 0 of the next page.
                if (itemIndex > (pageList.size() - 1)) {

                    //find ready page with enough items
                    int nextPage = nextPage(currentPage);
                    itemIndex -= currentPageList.size();
                    pageList = pageCache.get(nextPage);
                    if (pageList == null) return;
                    if (pageList != null && (itemIndex > (pageList.size() - 1))) {
                        itemIndex -= pageList.size();
                        nextPage = nextPage(nextPage);
                        pageList = pageCache.get(nextPage);
                    }
                }
            }
            if (pageList == null
                    || pageList.size() <= 0) {
                continue;
            }
            // The index is clamped to the list's last item, so a short page repeats its final item
            // on the remaining cards.
            MediaItem m = pageList.get(Math.min(itemIndex, pageList.size() - 1));
            if (m == null) {
                continue;
            }
            mv.bind(m);

            // In paging mode, card 1 always carries the selection; the focus frame is not moved
            // here.
            if (i == 1) {
                selectedMedia = m;
                selectedCard = mv;
                setBookmarkHelpText(m);

                if (hasFocus()) {
                    listener.onMediaSelected(m);
                }
            }
        }

        updateCaption();
    }

    /**
     * Counts page loads made before the row is ready; the row becomes ready and renders only when
     * the count equals expectedRequests exactly.
     */
    final void onRequestComplete() {
        int newValue = requestCounter.incrementAndGet();
        if (newValue == expectedRequests) {
            ready = true;

            renderPage();
        }
    }

    // debug trace hook, does nothing
    final void trace(String str) {
    }

    /**
     * Requests page `pageNr`, 50 items at a time. The type of parentObject together with selectType
     * decides the endpoint. pendingLoads goes up here and down in the callback.
     */
    final void loadPage(final int pageNr, final boolean addToEnd) {
        showLoading();

        final ApiCallback callback = new PageLoadCallback(this, pageNr, addToEnd);

        pendingLoads.incrementAndGet();

        // The request goes to the first branch whose parent type and selectType both match;
        // bookmarks, history and the ranked lists expect no parent object.
        if (parentObject instanceof MediaItem &&
                selectType.equals(ListType.CHILDREN)) {
            final MediaItem m = (MediaItem) parentObject;
            Long mId = m.getId();

            Long filmId = null;
            // The target item id is passed only on the first request, while no total is known yet.
            if (childrenCount < 0) {
                filmId = mediaId;
            }

            String str = "plain";
            // A container is queried for its own children as a tree; any other item is queried
            // through its parent's id as a flat list.
            if (m.getType() == MediaItem.MediaType.Container) {
                str = "tree";
            } else {
                mId = m.getParentId();
            }

            ApiCache.getContainerChildren(apiClient, mId, pageNr, 50,
                    str, "series_num",
                    m.getOrderDirection(), filmId, callback);

        } else if (parentObject instanceof VodCategory &&
                selectType.equals(ListType.CHILDREN)) {
            VodCategory c = (VodCategory) parentObject;
            ApiCache.getCategoryArchive(apiClient, c.getCategoryId(), pageNr, 50, callback);
        } else if (parentObject instanceof Channel &&
                selectType.equals(ListType.NEW_ARRIVALS)) {
            Channel c = (Channel) parentObject;
            ApiCache.getLatest(apiClient, c.getId(), pageNr, 50, callback);
        } else if (parentObject instanceof Channel &&
                selectType.equals(ListType.ARCHIVE)) {
            Channel c = (Channel) parentObject;

            ApiCache.getArchive(apiClient, c.getId(), pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.BOOKMARKS)) {
            ApiCache.getBookmarks(apiClient, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.HISTORY)) {
            ApiCache.getHistory(apiClient, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.RECOMMENDATIONS)) {
            ApiCache.getRecommendations(apiClient, pageNr, 50, callback);
        } else if (parentObject instanceof String &&
                selectType.equals(ListType.SEARCH)) {
            ApiCache.search(apiClient, (String) parentObject, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.TOP7)) {
            ApiCache.getTopList(apiClient, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.TOP100)) {
            ApiCache.getBestList(apiClient, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.NEWEST)) {
            ApiCache.getNewestList(apiClient, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.NOW_WATCHED)) {
            ApiCache.getNowWatched(apiClient, pageNr, 50, callback);
        } else if (parentObject == null &&
                selectType.equals(ListType.EDITORS_CHOICE)) {
            ApiCache.getChoice(apiClient, pageNr, 50, callback);
        }
    }

    /**
     * Looks for the item first in mediaItems, then by uid in every cached page, and fetches its
     * container's children only when neither has it.
     */
    public void selectMedia(final MediaItem lMedia) {
        int index = findIndex(lMedia);

        if (index >= 0) {
            currentIndex = index;
            listener.onMediaSelected(pageCache.get(currentPage).get(currentIndex));
            renderPage();
            return;
        }

        index = -1;
        int pageNr = -1;

        for (Map.Entry<Integer, List<MediaItem>> entry : pageCache.entrySet()) {
            List<MediaItem> list = entry.getValue();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).uid.equals(lMedia.uid)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                pageNr = entry.getKey();
                break;
            }
        }

        if (pageNr >= 0) {
            currentPage = pageNr;
            currentIndex = index;
            listener.onMediaSelected(pageCache.get(pageNr).get(currentIndex));
            renderPage();
            return;
        }

        // The request asks for page -1 together with the item id; MediaLoadCallback makes current
        // whichever page the response reports.
        pendingLoads.incrementAndGet();
        showLoading();
        ApiCallback callback = new MediaLoadCallback(this, lMedia);
        apiClient.getContainerChildren(lMedia.containerId, -1, 50,
                "plain", "series_num",
                lMedia.getOrderDirection(), lMedia.getId(), callback);
    }

    /**
     * Linear scan of mediaItems by uid; returns -1 when the item is absent.
     */
    private int findIndex(MediaItem media) {
        int index = -1;

        for (int i = 0; i < mediaItems.size(); i++) {
            if (mediaItems.get(i).uid.equals(media.uid)) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void moveLeft() {
        currentIndex--;

        // Flat rows without a cursor rotate: the last item moves to the front, so the first card
        // now shows the previous item.
        if (!pagingEnabled && !cursorAllowed) {
            if (currentIndex >= 0) {
            } else {
                currentIndex = mediaItems.size() - 1;
            }

            if (mediaItems.size() > 0) {
                mediaItems.add(0, mediaItems.remove(mediaItems.size() - 1));
            }
            Log.d(TAG, "currentItem: " + currentIndex);
            Log.d(TAG, "shiftLeft: " + mediaItems.toString());
            renderPage();
            return;
        }

        // Stepping off the start moves to the previous page, wrapping to lastPage, and puts the
        // cursor on that page's last item. If that page is not cached, the index stays at -1.
        if (currentIndex >= 0) {
        } else {
            currentPage = previousPage(currentPage);
            List<MediaItem> lm = pageCache.get(currentPage);
            if (lm == null) {
            } else {
                currentIndex = lm.size() - 1;
            }
        }

        // In paging mode, the page before the current one is fetched and prepended while the
        // cursor is within the first seven items, so earlier items are cached before the boundary
        // is crossed.
        if (pagingEnabled && currentIndex < 7) {
            int nextPage = previousPage(currentPage);

            if (pageCache.get(nextPage) == null) {
                loadPage(nextPage, false);
            }
        }

        renderPage();
    }

    private void moveRight() {
        // Nothing happens before the current page is cached.
        if (pageCache.get(currentPage) == null) {
            return;
        }

        currentIndex++;

        // Flat rows without a cursor rotate the other way: the first item moves to the end.
        if (!pagingEnabled && !cursorAllowed) {
            if (currentIndex <= mediaItems.size() - 1) {
            } else {
                currentIndex = 0;
            }

            if (mediaItems.size() > 0) {
                mediaItems.add(mediaItems.remove(0));
            }
            renderPage();
            return;
        }

        // Size of the page the cursor was on, read before any page change.
        pageItemCount = pageCache.get(currentPage).size();


        // Stepping past the last item moves to the first item of the next page, wrapping to page
        // 1.
        if (currentIndex <= (pageItemCount - 1)) {
        } else {
            currentIndex = 0;
            currentPage = nextPage(currentPage);
        }

        // In paging mode, the following page is fetched once the cursor is within the last six
        // items, for example at index 44 of a 50-item page, because the window shows five items
        // past the cursor.
        if (!pagingEnabled || currentIndex <= (pageItemCount - 7)) {
        } else {
            int nextPage = nextPage(currentPage);
            if (pageCache.get(nextPage) == null) {
                loadPage(nextPage, false);
            }
        }

        renderPage();
    }

    /**
     * Empties all seven cards but leaves their visibility alone; bind makes a card visible again.
     */
    private void clearCards() {
        for (MediaCardView v : mediaCards) {
            v.thumbView.setImageDrawable(null);
            v.nameView.setText("");
            v.childrenView.setText("");
            v.fullWatchView.setVisibility(View.GONE);
            v.partialWatchView.setVisibility(View.GONE);
            v.bookmarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds or removes the bookmark depending on the item's current flag, and BookmarkCallback
     * applies the result. The refresh_bookmarks preference is saved before the request is sent,
     * whatever its outcome.
     */
    private void toggleBookmark(final MediaItem m) {
        final boolean addBookmark = !m.bookmarked;

        ApiCallback callback = new BookmarkCallback(this, m, addBookmark);

        AppUtils.savePreference(getContext(), "refresh_bookmarks", "1");

        if (addBookmark) {
            apiClient.addVodBookmark(m.getId(), callback);
        } else {
            apiClient.removeVodBookmark(m.getId(), callback);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tracking the Back press is what lets Android deliver onKeyLongPress for it.
            event.startTracking();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (pendingLoads.get() == 0 && ready) {
                moveLeft();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (pendingLoads.get() == 0 && ready) {
                moveRight();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up is reported to the listener and then still passed on to the default handling.
            listener.onUpPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    private boolean keyLongPressed = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A Back release that follows a long press is swallowed, so the long press does not
            // also act as Back.
            if (keyLongPressed) {
                keyLongPressed = false;
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU ||
                keyCode == KeyEvent.KEYCODE_0) {
            MediaItem m = selectedMedia;
            if (m != null) {
                toggleBookmark(m);
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyCode == KeyEvent.KEYCODE_ENTER) {
            listener.onItemClick(this);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * A long Back press toggles the bookmark and marks the press so that onKeyUp ignores the
     * release.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MediaItem m = selectedMedia;
            if (m != null) {
                toggleBookmark(m);
            }

            keyLongPressed = true;

            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    private void setupViews() {
        inflate(getContext(), R.layout.view_media_list, this);

        contextView = (TextView) findViewById(R.id.context_view);
        captionView = (TextView) findViewById(R.id.caption_view);
        infoView = (TextView) findViewById(R.id.info_view);

        LinearLayout mediaListView = (LinearLayout) findViewById(R.id.media_list);

        focusView = findViewById(R.id.focus_view);
        upImage = (ImageView) findViewById(R.id.image_up);

        rowLoadingView = (TextView) findViewById(R.id.row_loading_view);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        if (containerChildren) {
        } else {
            upImage.setVisibility(View.INVISIBLE);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children are kept from taking focus, so the row itself receives the key events.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // On focus, the frame is shown only when a cursor is allowed and the up arrow only for
        // container children, and the current selection is sent to the listener again.
        setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (cursorAllowed) {
                    focusView.setVisibility(View.VISIBLE);
                }
                if (containerChildren) {
                    upImage.setVisibility(View.VISIBLE);
                }
                MediaItem media = selectedMedia;
                if (media != null) {
                    listener.onMediaSelected(media);
                }
                contextView.setVisibility(View.VISIBLE);
            } else {
                focusView.setVisibility(View.INVISIBLE);
                upImage.setVisibility(View.INVISIBLE);
                contextView.setVisibility(View.INVISIBLE);
            }

            listener.onFocusChanged(view, hasFocus);
        });

        // In paging mode, card 0 holds the item before the selection, card 1 the selection, and
        // cards 2 to 6 the items after it.
        for (int i = 0; i < 7; i++) {
            MediaListView.MediaCardView mv = new MediaListView.MediaCardView(context);
            mediaListView.addView(mv);

            mediaCards.add(mv);
        }

        // The title comes from the parent object's type first, then from the list type.
        if (parentObject instanceof MediaItem) {
            caption = getResources().getString(R.string.container_elements);
        } else if (parentObject instanceof VodCategory) {
            VodCategory c = (VodCategory) parentObject;
            caption = c.getCategoryName();
        } else if (selectType.equals(ListType.NEW_ARRIVALS)) {
            caption = getResources().getString(R.string.vod_today);
        } else if (selectType.equals(ListType.ARCHIVE)) {
            caption = getResources().getString(R.string.vod_archive);
        } else if (selectType.equals(ListType.BOOKMARKS)) {
            caption = getResources().getString(R.string.main_menu_bookmarks);
        } else if (selectType.equals(ListType.HISTORY)) {
            caption = getResources().getString(R.string.main_menu_history);
        } else if (selectType.equals(ListType.RECOMMENDATIONS)) {
            caption = getResources().getString(R.string.vod_recommendations);
        } else if (selectType.equals(ListType.SEARCH)) {
            caption = getResources().getString(R.string.search_search_results);
        } else if (selectType.equals(ListType.TOP7)) {
            caption = getResources().getString(R.string.vod_top7);
        } else if (selectType.equals(ListType.TOP100)) {
            caption = getResources().getString(R.string.vod_top100);
        } else if (selectType.equals(ListType.NEWEST)) {
            caption = getResources().getString(R.string.vod_newest);
        } else if (selectType.equals(ListType.NOW_WATCHED)) {
            caption = getResources().getString(R.string.vod_now_watched);
        } else if (selectType.equals(ListType.EDITORS_CHOICE)) {
            caption = getResources().getString(R.string.vod_editor_choice);
        }

        captionView.setText(caption);

        // Delayed rows stay empty until loadData or reload is called.
        if (delayedLoading) {

        } else {
            reload();
        }
    }

    /**
     * Sets childrenCount back to -1 so the next page result is handled as a first load, and
     * empties both item stores.
     */
    @Override
    public void reset() {
        childrenCount = -1;
        pageCache.clear();
        mediaItems.clear();
        currentIndex = 0;
    }

    /**
     * Loads the first page unless the row holds data already or is loading it.
     */
    public void loadData() {
        if (!isReady() && !isLoading()) {
            reload();
        }
    }

    /**
     * Hides the cards until the next render binds them, puts the focus frame back over card 1, and
     * requests page 1.
     */
    @Override
    public void reload() {
        for (MediaCardView mv : mediaCards) {
            mv.setVisibility(View.INVISIBLE);
        }

        focusView.setX(mediaCards.get(1).getX());

        loadPage(1, true);
    }

    /**
     * Clears the counters and the cache so the next load starts over for the new parent; it does
     * not request anything itself.
     */
    public void setParentObject(Object obj) {
        parentObject = obj;
        childrenCount = -1;
        lastPage = -1;
        pageCache.clear();
    }

    /**
     * Callbacks through which the row reports focus changes, selection, clicks, the first page's
     * arrival and the Up key.
     */
    public interface MediaListener {
        void onFocusChanged(View view, boolean focus);

        void onMediaSelected(MediaItem m);

        void onItemClick(View view);

        void onDataLoaded(MediaListView view);

        void onUpPressed();
    }

    /**
     * One card of the row, showing an item's thumbnail, name, child count, watch status and
     * bookmark mark.
     */
    class MediaCardView extends LinearLayout {
        ImageView thumbView;
        TextView nameView;
        TextView childrenView;

        ImageView partialWatchView;
        ImageView fullWatchView;
        ImageView bookmarkView;

        MediaItem media;
        MediaItem parentMedia;

        Context context;

        public MediaCardView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            this.context = getContext();

            inflate(getContext(), R.layout.view_media_list_card, this);

            thumbView = (ImageView) findViewById(R.id.item_thumb);
            nameView = (TextView) findViewById(R.id.item_name);
            childrenView = (TextView) findViewById(R.id.item_children);
            RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);

            partialWatchView = (ImageView) findViewById(R.id.watch_status_partial);
            fullWatchView = (ImageView) findViewById(R.id.watch_status_full);
            bookmarkView = (ImageView) findViewById(R.id.bookmark);
        }

        public void bind(MediaItem m) {
            this.media = m;
            updateViews();
        }

        private void updateViews() {
            setVisibility(View.VISIBLE);

            parentMedia = null;
            if (parentObject instanceof MediaItem) {
                parentMedia = (MediaItem) parentObject;
            }

            // Names of items inside a parent item lose the parent's name and dot as a prefix;
            // "Show. Part 2" under "Show" becomes "Part 2".
            if (parentMedia != null) {
                if (media.getName().startsWith(parentMedia.getName() + ".")) {
                    nameView.setText(media.getName().substring(parentMedia.getName().length() + 1).trim());
                } else {
                    nameView.setText(media.getName());
                }
            } else {
                nameView.setText(media.getName());
            }

            // Picasso loads the "xl" image into the thumbnail, shows a loading drawable in the
            // meantime, and scales the image to the view's size.
            String thumbUrl = media.getImageUrl("xl");
            RequestCreator request = Picasso.with(thumbView.getContext())
                    .load(thumbUrl);
            request.placeholder(R.drawable.img_loading);
            request.fit();
            request.into(thumbView);

            if (media.getType() == MediaItem.MediaType.Container) {

                childrenView.setVisibility(View.VISIBLE);
                childrenView.setText(media.getChildrenCaption());
            } else {
                childrenView.setVisibility(View.GONE);
            }

            // Status type 0 shows the partial-watch mark and any other type the full-watch mark;
            // with no status, the partial mark is INVISIBLE, so it keeps its space.
            if (media.watchStatus != null) {
                if (media.watchStatus.getStatusType() == 0) {
                    partialWatchView.setVisibility(View.VISIBLE);
                    fullWatchView.setVisibility(View.GONE);
                } else {
                    partialWatchView.setVisibility(View.GONE);
                    fullWatchView.setVisibility(View.VISIBLE);
                }
            } else {
                partialWatchView.setVisibility(View.INVISIBLE);
                fullWatchView.setVisibility(View.GONE);
            }

            if (media.bookmarked) {
                bookmarkView.setVisibility(View.VISIBLE);
            } else {
                bookmarkView.setVisibility(View.GONE);
            }
        }
    }

}
