package com.fenbevan.etvnetandroidapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbevan.etvnetandroidapp.domain.MediaItem;
import com.fenbevan.etvnetandroidapp.domain.VodCategory;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows one row per child category, or a single row for the category itself when it has no
 * children.
 */
public class VodCategoryActivity extends VodActivity implements MediaListView.MediaListener {
    private static final String tag = VodCategoryActivity.class.getSimpleName();

    private VodCategory category;
    private List<VodCategory> categories = new ArrayList<>();


    @Override
    public void onDataLoaded(MediaListView mediaListView) {
    }

    @Override
    public void onItemClick(View view) {
        if (!(view instanceof MediaListView))
            return;

        MediaItem media = ((MediaListView) view).getSelectedMedia();

        if (media == null)
            return;

        Intent intent = new Intent(this, MediaObjectActivity.class);
        intent.putExtra("Media", media);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a "Category" parcelable. Without extras, this line
        // throws.
        category = getIntent().getExtras().getParcelable("Category");
        if (category.getChildCategories().size()==0) {
            categories.add(category);
        } else {
            for (Iterator<VodCategory> iterator = category.getChildCategories().iterator(); iterator.hasNext();) {
                VodCategory cc = iterator.next();
                categories.add(cc);
            }
        }


        addCategoryRows();

    }

    // Build the category rows we will display
    private void addCategoryRows() {
        for (int y=0; y<categories.size(); y++) {
            VodCategory category = categories.get(y);

            // Only the first category row will have its data loaded immediately, the rest are loaded
            // on demand.
            boolean delayedLoading = false;
            if (y > 0) {
                delayedLoading = true;  // rows after the first are loaded on demand
            }
            addCategoryRow(category, delayedLoading);
        }

        // The spacer must be added last, because the row-index checks treat the final child as the
        // spacer.
        addSpacer();

        // Set focus on first category row
        scrollViewLinearLayout.getChildAt(0).requestFocus();
    }

    // Load the focused row and the row below it
    private void loadAdjacentRows(View view) {
        int indexOfChild = scrollViewLinearLayout.indexOfChild(view);
        // The cast holds because only rows can take focus and the spacer is not focusable.
        MediaListView currentDisplayableRow = (MediaListView) view;

        currentDisplayableRow.loadData();

        // With N rows plus the spacer, the child count is N+1, so this test means the row is not
        // the last one. For example, with 3 rows, indexes 0 and 1 load the next row and index 2
        // does not.
        if (indexOfChild < scrollViewLinearLayout.getChildCount() - 2) {
            // Load the next MediaListView since we aren't last row
            MediaListView nextCategoryMediaListView = (MediaListView) scrollViewLinearLayout.getChildAt(indexOfChild + 1);
            nextCategoryMediaListView.loadData();
            return;
        }
    }

    @Override
    public void onFocusChanged(View view, boolean focused) {
        if (!focused)
            return;

        loadAdjacentRows(view);

        // Scrolling down is only allowed above the last row (the spacer is the last child)
        int indexOfChild = scrollViewLinearLayout.indexOfChild(view);
        scrollView.setScrollDownEnabled(indexOfChild < scrollViewLinearLayout.getChildCount()-2);
    }

    private MediaListView addCategoryRow(VodCategory category, boolean delayedLoading) {
        // The first row loads immediately, and the rest wait for loadAdjacentRows.
        MediaListView mediaListView = new MediaListView(this, this, etvClient, category, ListType.CHILDREN, null, delayedLoading, false);
        scrollViewLinearLayout.addView(mediaListView);
        return mediaListView;
    }

}
