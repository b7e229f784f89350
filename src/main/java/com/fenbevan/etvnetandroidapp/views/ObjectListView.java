/*
 * Shows a horizontal row of seven cards for a list of items (live channels, VOD channels, VOD
 * categories, sentinel strings or menu items), moved with the D-pad and reported to a Listener.
 * The constructor inflates the layout, picks a caption from the ListMode and calls loadData, whose
 * API callbacks build the item list and pass it to setObjects. setObjects chooses circular mode
 * for more than five items and calls refreshCards, which binds the cards, records selectedObject
 * and rewrites the caption with the position. reset and reload, from CachedList, let a cache clear
 * the list and fetch it again, and the live channel handler puts the saved cursor back.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.CustomMenuItem;
import com.fenbevan.etvnetandroidapp.ListMode;
import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.cache.CachedList;
import com.fenbevan.etvnetandroidapp.api.ApiCache;
import com.fenbevan.etvnetandroidapp.api.ApiCallback;
import com.fenbevan.etvnetandroidapp.api.EtvRestClient;
import com.fenbevan.etvnetandroidapp.domain.Channel;
import com.fenbevan.etvnetandroidapp.domain.LiveCategory;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;

import org.joda.time.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

public class ObjectListView extends LinearLayout implements CachedList {
    /**
     * Item count from the last setObjects, -1 until then; the wrap-around in the moves and in
     * refreshCards uses it rather than objects.size().
     */
    private int total = -1;

    private EtvRestClient client;
    /**
     * Time of the last successful load; it starts at construction time and each onSuccess handler
     * replaces it.
     */
    LocalDateTime lastLoadedDt = new LocalDateTime();

    private List<ObjectView> cards = new ArrayList<>();
    private String caption = "";
    private Listener listener;
    private ListMode selectType;
    private static final String TAG = ObjectListView.class.getSimpleName();

    @Override
    public LocalDateTime getLastLoadedDt() {
        return lastLoadedDt;
    }

    public boolean isAtFirst()
    {
        return (cursor==0);
    }


    /**
     * Fixed answer for CachedList: the view never reports itself busy, even while loadData waits
     * for a callback.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void reset() {
        // The cursor is saved before clearing, so the LIVE_ALL load handler can restore it once
        // the new list is long enough; total is left unchanged here.
        savedCursor = cursor;
        cursor=0;
        objects.clear();
    }


    @Override
    public boolean isReady() {
        return true;
    }


    public Object getSelectedObject() {
        return selectedObject;
    }

    public void setCursorAllowed(boolean cursorAllowed) {
        this.cursorAllowed = cursorAllowed;
    }

    public void setObjects(List<Object> objects) {
        this.objects = objects;
        // More than five items switch on circular mode; with five or fewer the items sit on cards
        // 1 to 5 instead, so 3 items fill cards 1 to 3.
        circular = objects.size()>5;
        total = objects.size();
        // The cursor always restarts at the first item; a caller that wants another position sets
        // cursor and calls refreshCards afterwards, as the live channel handler does.
        cursor = 0;
        refreshCards();
    }

    public int getTopOfLine() {
        return context.getResources().getDimensionPixelSize(R.dimen.media_list_view_info_height);
    }

    @Override
    public void reload() {
        loadData();
    }

    public void adjustMargins()
    {
        // Shifts the whole row left by the negative-padding dimension, then gives the caption a
        // left margin of one card width plus that same padding.
        LayoutParams basicParams = (LayoutParams) rootLayout.getLayoutParams();
        int negativeTopMargin = context.getResources().getDimensionPixelSize(R.dimen.main_screen_negative_padding);
        basicParams.setMargins(-negativeTopMargin,0,0,0);

        RelativeLayout.LayoutParams captionParams = (RelativeLayout.LayoutParams) captionView.getLayoutParams();
        int negativeLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.main_screen_card_width);
        captionParams.setMargins(negativeLeftMargin+(negativeTopMargin),0,0,0);

    }


    /**
     * onItemSelected comes when the selection changes while the row has focus and when focus
     * returns, onItemClick when centre or enter is released, onFocusChanged after every focus
     * change of the row.
     */
    public interface Listener {
        void onItemSelected(Object item);
        public void onItemClick(View view);
        public void onFocusChanged(View v, boolean hasFocus);
    }

    private List<Object> objects = new ArrayList<>();
    private TextView captionView;
    private TextView contextView;
    private RelativeLayout rootLayout;
    private View focusView;

    private Object parentObject = null;

    /**
     * Index into objects of the selected item; -1 until setObjects sets it to 0.
     */
    int cursor = -1;
    private boolean circular;
    /**
     * When false in non-circular mode, moves rotate objects instead of moving the cursor, and the
     * focus frame stays hidden on focus gain.
     */
    private boolean cursorAllowed = true;
    private Object selectedObject = null;


    public ObjectListView(Context context, Listener listener, EtvRestClient apiClient,
                          Object object, ListMode contentFlag) {
        super(context);
        // Must be set before initView, which reads this field to build the cards and the caption.
        this.context = context;
        this.parentObject = object;
        this.listener = listener;
        this.client = apiClient;
        selectType = contentFlag;
        initView();
    }

    private void moveLeft() {
        if (objects.size()==0) return;
        // Wraps from the first item to the last, so with total 4 a cursor of 0 becomes 3.
        if (--cursor<0) cursor=total-1;

        if (!circular) {
            if (cursorAllowed) {
            } else {
                // without a cursor the list itself rotates under the first card
                cursor=0;
                // Example: [A,B,C] becomes [C,A,B] and C, now first, is selected at cursor 0.
                Object lastItem = objects.remove(objects.size()-1);
                objects.add(0,lastItem);
            }
        }
        refreshCards();
    }

    private void moveRight() {
        if (objects.size()==0) return;
        // Wraps past the last item back to 0.
        if (++cursor>total-1) cursor=0;

        if (!circular) {
            if (cursorAllowed) {
            } else {
                cursor=0;
                // Example: [A,B,C] becomes [B,C,A] and B is selected at cursor 0.
                Object firstItem = objects.remove(0);
                objects.add(firstItem);
            }
        }
        refreshCards();
    }


    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.view_object_list, this);
        contextView = (TextView) findViewById(R.id.context_view);
        captionView = (TextView) findViewById(R.id.caption_view);
        LinearLayout mediaListView = findViewById(R.id.media_list);
        focusView = findViewById(R.id.focus_view);
        rootLayout = findViewById(R.id.root_layout);

        setFocusable(true);
        setFocusableInTouchMode(true);
        // The cards never take focus; the row keeps focus, handles the keys itself and marks the
        // selection with the separate focus frame.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnKeyListener((v, keyCode, event) -> {
            // Clicks fire on key release, while left and right act on key press and are consumed;
            // every other key returns false, so the system can still move focus out of the row,
            // for example up or down.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    listener.onItemClick(v);
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    listener.onItemClick(v);
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    moveLeft(); return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    moveRight(); return true;
                }
            }
            return false;
        });
        setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (cursorAllowed) {
                    focusView.setVisibility(View.VISIBLE);
                }
                // Sends the current selection again so the listener can update when focus comes
                // back to this row.
                if (selectedObject==null) {
                } else {
                    listener.onItemSelected(selectedObject);
                }
                contextView.setVisibility(View.VISIBLE);
            } else {
                focusView.setVisibility(View.INVISIBLE);
                contextView.setVisibility(View.INVISIBLE);
            }
            listener.onFocusChanged(v, hasFocus);
        });

        // In circular mode card 0 shows the item before the selected one, card 1 the selected item
        // and cards 2 to 6 the items after it.
        for (int i=0;i<7;i++) {
            ObjectView objectView = new ObjectView(context);
            mediaListView.addView(objectView);
            cards.add(objectView);
        }

        if (selectType== ListMode.LIVE_ALL) {
            caption = context.getString(R.string.main_menu_live_channels);
        } else if (selectType== ListMode.VOD_ALL) {
            caption = context.getString(R.string.main_menu_arhive_channels);
        } else if (selectType== ListMode.VOD_CATEGORY_ALL) {
            caption = context.getString(R.string.main_menu_arhive_categories);
        } else if (selectType.equals(ListMode.LIVE_CATEGORY)) {
            // If the parent object is not a LiveCategory, the caption stays empty.
            if (parentObject instanceof LiveCategory) {
                caption = ((LiveCategory) parentObject).getName();
            }
        } else if (selectType == ListMode.CUSTOM_LIST) {
            caption = context.getString(R.string.main_menu_settings);
        }
        captionView.setText(caption);
        // For LIVE_CATEGORY and CUSTOM_LIST loadData fetches nothing, so those lists get their
        // items only through setObjects.
        loadData();
    }

    private void updateCaption() {
        String exact = caption;
        String els = "";
        // An empty list shows a bracketed empty label after the caption; otherwise the position is
        // one-based, so cursor 2 of 10 is passed to the format string as 3 and 10.
        if (total == 0) {
            els = String.format("[ %s ]", getContext().getString(R.string.list_is_empty));
        } else {
            els = String.format(getContext().getString(R.string.list_el_number_from_total),
                    cursor+1, total);
        }
        if (selectType== ListMode.LIVE_ALL) {
            exact = String.format("%s", caption);
        }
        String text = "";
        // Custom lists show only the caption, without a position.
        if (selectType != ListMode.CUSTOM_LIST) {
            text = String.format("%s   %s", exact, els);
        } else {
            text = exact;
        }
        captionView.setText(text );
    }

    /**
     * Cursor kept by reset; -1 means nothing is saved.
     */
    int savedCursor=-1;
    private void updateCards() {
        // non-circular mode: the first card stays unused, items start at the second one
        for (int i = 1; i < Math.min(6,objects.size()+1); i++) {
            // The bound min(6, size+1) fills at most five cards; card i shows objects[i-1], so
            // cursor c is highlighted on card c+1, and cards past the item count are not bound
            // again.
            Object item = objects.get(i-1);
            ObjectView card = cards.get(i);
            if (item!=null) {
                card.bind(item);
                if (i==cursor+1){
                    selectedObject = item;
                    // The listener hears of the selection only while the row has focus; otherwise
                    // selectedObject is just stored until focus is gained.
                    if (!hasFocus()) {
                    } else {
                        listener.onItemSelected(item);
                    }
                    // The focus frame follows the selected card only in this mode; in circular
                    // mode the selected item is always on card 1.
                    focusView.setX(card.getX());

                }
            }
        }
        updateCaption();
    }

    final void refreshCards() {
        if (!circular) {
            updateCards();
            return;
        }
        // circular mode: the second card always holds the item under the cursor
        for (int i=0;i<7;i++) {
            ObjectView card = cards.get(i);
            // Card i shows the item at cursor+i-1, wrapped once: with 8 items and cursor 0, card 0
            // shows index 7 and card 1 index 0; with cursor 7, card 6 gets 12, which wraps to 4.
            // One wrap is enough because circular mode needs more than five items.
            int recordIndex = cursor+i-1;
            if (recordIndex<0) recordIndex+=objects.size();
            else if (recordIndex>total-1) recordIndex-=total;
            Object item = objects.get(recordIndex);
            card.bind(item);
            if (i==1) {
                selectedObject = item;
                if (!hasFocus()) {
                } else {
                    listener.onItemSelected(item);
                }
            }
        }
        updateCaption();
    }

    Context context;

    private void loadData() {
        // Each branch fetches through ApiCache with a callback that stamps lastLoadedDt, builds a
        // fresh list and hands it to setObjects.
        if (selectType==ListMode.LIVE_ALL) {

            ApiCallback<List<LiveChannel>> callback =
            new ApiCallback<List<LiveChannel>>() {
                @Override
                public void onError(Throwable error) {
                    // On failure the trace is printed, and the current items and lastLoadedDt stay
                    // as they were.
                    error.printStackTrace();
                }

                @Override
                public void onSuccess(List<LiveChannel> channels) {
                    handleLiveCategories(channels);
                }

                public void handleLiveCategories(List<LiveChannel> channels) {
                    lastLoadedDt = new LocalDateTime();

                    List<Object> objects = new ArrayList<Object>();
                    // A sentinel string leads the list; ObjectView shows it with the live
                    // categories drawable.
                    objects.add("live_categories");
                    List<LiveChannel> merged = AppUtils.mergeChannels(channels, context);
                    objects.addAll(merged);
                    setObjects(objects);
                    // setObjects has just reset the cursor to 0; a cursor saved by reset is
                    // restored only if it still indexes the new list, so a saved 12 with 10 items
                    // is dropped.
                    if ((savedCursor>-1)&&(savedCursor<objects.size())) {
                        cursor = savedCursor;
                        refreshCards();
                    }
                }
            };
            ApiCache.getLiveChannels(client, callback);
        }
        else if (selectType==ListMode.VOD_ALL) {
            ApiCallback<List<Channel>> callback =
                    new ApiCallback<List<Channel>>() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(List<Channel> channels) {
                            handleVodItems(channels);
                        }

                        public void handleVodItems(List<Channel> channels) {
                            lastLoadedDt = new LocalDateTime();
                            List<Object> objects = new ArrayList<Object>();
                            // VOD channels are shown as delivered, with no leading entry and no
                            // restored cursor.
                            objects.addAll(channels);
                            setObjects(objects);


                        }
                    };
            ApiCache.getVodChannels(client, callback);
        }
        else if (selectType==ListMode.VOD_CATEGORY_ALL) {
            ApiCallback<List<VodCategory>> callback =
                    new ApiCallback<List<VodCategory>>() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(List<VodCategory> categories) {
                            handleCategories(categories);
                        }

                        public void handleCategories(List<VodCategory> categories) {
                            lastLoadedDt = new LocalDateTime();

                            List<Object> objects = new ArrayList<Object>();
                            // The search sentinel comes first, before the categories, and is shown
                            // with the search drawable.
                            objects.add("search");
                            for (VodCategory category : categories) {
                                objects.add(category);
                            }
                            setObjects(objects);
                        }
                    };
            ApiCache.getVodCategories(client, callback);
        }
    }

    /**
     * One card: it keeps the bound item and shows its image in thumb, the only child view kept as
     * a field.
     */
    private class ObjectView extends LinearLayout {
        ImageView thumb;
        Object item;
        Context context;

        public ObjectView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            this.context = getContext();
            LinearLayout.inflate(context, R.layout.view_object_list_card, this);
            this.thumb = (ImageView) findViewById(R.id.item_thumb);
            TextView name = (TextView) findViewById(R.id.item_name);
            TextView children = (TextView) findViewById(R.id.item_children);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view);
            ImageView watchStatusPartial=(ImageView) findViewById(R.id.watch_status_partial);
            ImageView watchStatusFull=(ImageView) findViewById(R.id.watch_status_full);
            ImageView bookmark = (ImageView) findViewById(R.id.bookmark);
        }

        public void bind(Object item) {
            // The item is stored before the load because loadThumbnail picks its source from the
            // item's type.
            this.item = item;
            loadThumbnail();
        }

        private void loadThumbnail() {
            // loads the card image into the thumbnail, with a placeholder for remote images
            if (item instanceof LiveChannel) {
                LiveChannel ch = (LiveChannel) item;
                Picasso.with(thumb.getContext())
                        .load(ch.getImageUrl())
                        .placeholder(R.drawable.img_loading)
                        .fit()
                        .into(thumb);
            }  else if (item instanceof  Channel) {
                Channel ch = (Channel) item;
                Picasso.with(thumb.getContext())
                        .load(ch.getImageUrl())
                        .placeholder(R.drawable.img_loading)
                        .fit()
                        .into(thumb);
            } else if (item instanceof VodCategory) {
                VodCategory cat = (VodCategory) item;
                Picasso.with(thumb.getContext())
                        .load(cat.getPosterUrl())
                        .placeholder(R.drawable.img_loading)
                        .fit()
                        .into(thumb);
            } else if (item instanceof String) {
                // The two sentinel strings map to bundled drawables with no placeholder; any other
                // string gets no image request.
                if (item.equals("search")) {
                    Picasso.with(thumb.getContext())
                            .load(R.drawable.search)
                            .fit()
                            .into(thumb);
                    return;
                }
            }
            if (item instanceof String) {
                if (item.equals("live_categories")) {
                    Picasso.with(thumb.getContext())
                            .load(R.drawable.live_categories)
                            .fit()
                            .into(thumb);
                    return;
                }
            }
            // Menu items show their icon by resource id; an item of any type not tested here gets
            // no image request.
            if (item instanceof CustomMenuItem) {
                CustomMenuItem cust = (CustomMenuItem) item;
                Picasso.with(thumb.getContext())
                        .load(cust.getIconRes())
                        .fit()
                        .into(thumb);
            }
        }
    }
}
