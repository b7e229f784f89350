/*
 * Search screen for video-on-demand content. Text typed into the search view filters the stored
 * search history. Submitting the search saves the term under the current user and reloads a
 * MediaListView, with the term as its parent object. Focus moving into or out of the results
 * switches between mode 1 and mode 2. Mode 1 shows the search block; mode 2 shows an expanded
 * details panel with a poster, and Back in mode 2 returns focus to the search field. Clearing the
 * history goes through a confirmation dialog with code 1, answered in onAnswer. All fields are set
 * in onCreate, so no callback may run before it.
 */
package com.fenbevan.etvnetandroidapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.fenbevan.etvnetandroidapp.adapters.SearchHistoryAdapter;
import com.fenbevan.etvnetandroidapp.api.Constants;
import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;
import com.fenbevan.etvnetandroidapp.db.viewmodels.SearchHistoryViewModel;
import com.fenbevan.etvnetandroidapp.utils.AppUtils;
import com.fenbevan.etvnetandroidapp.views.MediaDetailsView;
import com.fenbevan.etvnetandroidapp.views.MediaListView;
import com.fenbevan.etvnetandroidapp.views.MediaSearchView;

import java.util.List;

public class VodSearchActivity extends EtvActivity
        implements MediaListView.MediaListener, SearchHistoryAdapter.Listener, MediaSearchView.SearchListener, YesNoDialogFragment.YesNoListener {
    private static final String TAG = VodSearchActivity.class.getSimpleName();

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.channel_name)
    TextView channelNameView;
    @BindView(R.id.children_layout)
    LinearLayout childrenLayoutView;
    @BindView(R.id.search_view)
    MediaSearchView searchView;
    @BindView(R.id.shadow_children_view)
    View shadowChildrenView;
    @BindView(R.id.details)
    LinearLayout detailsView;
    @BindView(R.id.media_details)
    MediaDetailsView mediaDetailsView;
    @BindView(R.id.poster)
    ImageView posterView;
    @BindView(R.id.poster_shadow)
    ImageView posterShadowView;
    @BindView(R.id.not_found)
    TextView notFoundView;
    @BindView(R.id.search_block)
    LinearLayout searchBlockView;
    @BindView(R.id.search_history_view)
    RecyclerView searchHistoryView;
    @BindView(R.id.no_data_found)
    TextView noDataFoundView;
    @BindView(R.id.search_history_caption)
    TextView searchHistoryCaption;
    @BindView(R.id.btn_clear_history)
    Button btnClearHistory;
    @BindView(R.id.wait_view)
    LinearLayout waitView;

    /**
     * Results list built in onCreate and placed inside childrenLayoutView; search() gives it the
     * current term as its parent object.
     */
    MediaListView childrenView;
    // 1: search block shown, 2: media details shown
    private int mode = 1;

    /**
     * Taken from ViewModelProviders in onCreate, scoped to this activity. It supplies the observed
     * history list and performs the inserts, deletes and filtered queries.
     */
    private SearchHistoryViewModel searchHistoryViewModel;

    /**
     * Receives the code that was passed to showConfirmDialog. Only code 1, the clear-history
     * request, is acted on, and only when the answer is yes; other codes do nothing.
     */
    @Override
    public void onAnswer(int mode, boolean value) {
        if (!value) {
            return;
        }

        switch (mode) {
            case 1:
                searchHistoryViewModel.deleteAllSearchTerms();
                break;
        }
    }

    /**
     * Runs a stored term again without inserting it into the history, unlike onSearchSubmitted.
     */
    @Override
    public void onHistoryTermClicked(String term) {
        search(term);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_search);
        // Must follow setContentView, since it looks the bound views up in the inflated layout.
        ButterKnife.bind(this);

        AppUtils.setImmersiveMode(this);

        channelNameView.setVisibility(View.VISIBLE);
        channelNameView.setText(getResources().getString(R.string.main_menu_search));

        // The list starts with an empty string as its parent object; search() replaces it with the
        // term before each reload.
        childrenView = new MediaListView(this, this, etvClient, "",
                ListType.SEARCH, null, true, true);
        childrenLayoutView.addView(childrenView);

        // Only logs focus changes of the history list.
        searchHistoryView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.d(TAG, "onFocusChange: RECYCLER !!!");
            }
        });

        final SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, this);
        searchHistoryView.setAdapter(adapter);
        searchHistoryView.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryViewModel = ViewModelProviders.of(this).get(SearchHistoryViewModel.class);
        // Each emission of the history data replaces the adapter's items. The raw Observer
        // receives Object, so it is cast to a list of SearchHistory.
        searchHistoryViewModel.getSearchResults().observe(this, new Observer() {
            @Override
            public void onChanged(Object words) {
                showHistory((List<SearchHistory>) words);
            }

            public void showHistory(List<SearchHistory> words){
                // An empty list shows the no-data message, and any entry hides it.
                if (words.size() > 0) {
                    noDataFoundView.setVisibility(View.GONE);
                } else {
                    noDataFoundView.setVisibility(View.VISIBLE);
                }

                adapter.setItems(words);
            }
        });

        searchView.setListener(this);
        // Only asks for confirmation with code 1; the deletion itself happens in onAnswer.
        btnClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirmation = getResources().getString(R.string.search_history_clear_confirmation);
                showConfirmDialog(1, confirmation);
            }
        });
    }

    /**
     * Called when the results finish loading. It hides the wait indicator that search() showed.
     * With a count above zero it shows the results and moves focus to them; with zero it shows the
     * not-found message instead.
     */
    @Override
    public void onDataLoaded(MediaListView sender) {
        waitView.setVisibility(View.INVISIBLE);
        childrenLayoutView.setVisibility(View.VISIBLE);

        if (childrenView.getChildrenCount() > 0) {
            notFoundView.setVisibility(View.GONE);
            childrenView.setVisibility(View.VISIBLE);
            childrenView.requestFocus();
        } else {
            childrenView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the history in step with the typed text in two ways. The adapter filters its current
     * items at once, and the view model runs a query whose result later reaches the observer set
     * in onCreate. Non-empty text fills the [filter] placeholder of the caption template, so
     * typing abc puts abc where [filter] stood. Empty text restores the plain caption.
     */
    @Override
    public void onSearchStringChanged(String text) {
        SearchHistoryAdapter adapter = (SearchHistoryAdapter)searchHistoryView.getAdapter();
        adapter.filter(text);
        searchHistoryViewModel.search(text);

        if (!text.isEmpty()) {
            String caption = getString(R.string.search_history_filter).replace("[filter]", text);
            searchHistoryCaption.setText(caption);
        } else {
            String caption = getString(R.string.search_history);
            searchHistoryCaption.setText(caption);
        }
    }

    /**
     * Stores the term with the user name from Constants.user, then searches. No check is made, so
     * an empty string is stored and searched too.
     */
    @Override
    public void onSearchSubmitted() {
        String searchTerm = searchView.getSearchString();
        SearchHistory item = new SearchHistory(searchTerm, Constants.user.getUserName());
        searchHistoryViewModel.insertSearchTerm(item);
        search(searchTerm);
    }

    /**
     * Resets the list, sets the term and shows the wait indicator, then reloads. The term must be
     * set before reload so that the reload uses it; onDataLoaded later hides the indicator.
     */
    private void search(String searchString) {
        childrenView.reset();
        childrenView.setParentObject(searchString);
        waitView.setVisibility(View.VISIBLE);
        childrenView.reload();
    }

    /**
     * Animates the view's layout height in pixels from its current measured height to finalValue
     * over duration milliseconds. Each frame writes the int into the layout params, and
     * setLayoutParams requests a new layout. For example, 300 to 600 over 500 ms passes through
     * about 450 halfway.
     */
    private ValueAnimator createHeightAnimator(View view, int finalValue, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getMeasuredHeight(), finalValue);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });

        animator.setDuration(duration);
        return animator;
    }

    /**
     * The int arguments are widened to float for ALPHA, so only whole values such as 0 and 1 can
     * be passed.
     */
    private ObjectAnimator createAlphaAnimator(View view, int start, int finalValue, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, start, finalValue);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Mode 2 layout, with three animations run together over 500 ms. The details panel grows to
     * info_layout_height, the search block fades out and the media details fade in. The background
     * image gives way to solid black, the poster and its shadow appear, and the title hides.
     */
    private void showDetails() {
        int height = (int)getResources().getDimension(R.dimen.info_layout_height);

        final ValueAnimator heightAnimator = createHeightAnimator(detailsView, height, 500);
        ObjectAnimator searchBlockAnimator = createAlphaAnimator(searchBlockView, 1, 0, 500);
        ObjectAnimator detailsAlphaAnimator = createAlphaAnimator(mediaDetailsView, 0, 1, 500);

        AnimatorSet showHideSet = new AnimatorSet();
        showHideSet.playTogether(heightAnimator, searchBlockAnimator, detailsAlphaAnimator);
        showHideSet.start();

        rootView.setBackground(null);
        rootView.setBackgroundColor(Color.parseColor("#000000"));
        posterView.setVisibility(View.VISIBLE);
        posterShadowView.setVisibility(View.VISIBLE);

        channelNameView.setVisibility(View.GONE);
    }

    /**
     * Reverse of showDetails. The panel shrinks to search_layout_height, the search block fades
     * back in and the details fade out. The search background drawable returns, and the poster is
     * hidden with INVISIBLE, which keeps its layout space.
     */
    private void showSearch() {
        int height = (int)getResources().getDimension(R.dimen.search_layout_height);
        searchView.setVisibility(View.VISIBLE);

        final ValueAnimator heightAnimator = createHeightAnimator(detailsView, height, 500);
        ObjectAnimator searchBlockAnimator = createAlphaAnimator(searchBlockView, 0, 1, 500);
        ObjectAnimator detailsAlphaAnimator = createAlphaAnimator(mediaDetailsView, 1, 0, 500);

        AnimatorSet showHideSet = new AnimatorSet();
        showHideSet.playTogether(heightAnimator, searchBlockAnimator, detailsAlphaAnimator);
        showHideSet.start();

        rootView.setBackground(ContextCompat.getDrawable(this, R.drawable.search_bg_fhd));
        posterView.setVisibility(View.INVISIBLE);
        posterShadowView.setVisibility(View.INVISIBLE);

        channelNameView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens MediaObjectActivity with the selected media as the Media extra. Clicks from other
     * views, or with nothing selected, are ignored.
     */
    @Override
    public void onItemClick(View sender) {
        if (!(sender instanceof MediaListView)) {
            return;
        }

        MediaItem media = ((MediaListView)sender).getSelectedMedia();

        if (media == null) {
            return;
        }

        Intent intent = new Intent(this, MediaObjectActivity.class);
        intent.putExtra("Media", media);

        startActivity(intent);
    }

    /**
     * Up presses from the list are ignored on this screen.
     */
    @Override
    public void onUpPressed() {

    }

    /**
     * Fills the details panel and loads the media's xl image into the poster; Picasso loads it
     * asynchronously.
     */
    @Override
    public void onMediaSelected(MediaItem media) {
        mediaDetailsView.setMedia(media);
        Picasso.with(this).load(media.getImageUrl("xl")).into(posterView);
    }

    /**
     * Details mode shows the list at full opacity and search mode dims it to 0.6. A value other
     * than 1 or 2 changes no views but is still stored in mode.
     */
    private void setMode(int newViewMode) {
        if (newViewMode == 2) {
            showDetails();
            childrenView.setOpacity(1f);
        } else if (newViewMode == 1) {
            showSearch();
            childrenView.setOpacity(0.6f);
        }

        mode = newViewMode;
    }

    /**
     * Gaining focus selects mode 2 (details) and losing it selects mode 1 (search).
     */
    @Override
    public void onFocusChanged(View sender, boolean hasFocus) {
        int newViewMode = hasFocus ? 2 : 1;
        setMode(newViewMode);
    }

    /**
     * Back in mode 2 moves focus to the search field and consumes the key, so the screen stays
     * open. In mode 1, Back falls through to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mode == 2) {
                    searchView.requestFocus();
                    return true;
                }

                break;
        }

        return super.onKeyUp(keyCode, event);
    }
}
