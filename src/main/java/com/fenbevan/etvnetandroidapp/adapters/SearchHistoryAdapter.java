/*
 * Keeps the full history list and a derived list of shown terms; filter rebuilds the shown list
 * from the full one, and every position the view asks for indexes that shown list. The last filter
 * text is remembered so setItems applies it to new data, and each bound row calls the listener
 * with its own term.
 */
package com.fenbevan.etvnetandroidapp.adapters;

import android.util.TypedValue;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.db.entities.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history rows: the terms that contain the filter text; a click searches a term again.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.TermHolder> {

    public interface Listener {
        void onHistoryTermClicked(String term);
    }

    private final Context context;
    private final Listener listener;
    private List<SearchHistory> items = new ArrayList<>();
    private final List<String> shownTerms = new ArrayList<>();
    private String filter = "";

    public SearchHistoryAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SearchHistory> items) {
        this.items = items;
        filter(filter);
    }

    /**
     * Matching ignores case and looks for the text anywhere in the term: the filter "mat" keeps
     * "Math" and "Formats". An empty filter shows every term.
     */
    public void filter(String text) {
        filter = text;
        shownTerms.clear();
        for (SearchHistory item : items) {
            if (item.getTerm().toLowerCase().contains(text.toLowerCase())) {
                shownTerms.add(item.getTerm());
            }
        }
        // The whole list is rebound, since one filter change can both add and remove rows.
        notifyDataSetChanged();
    }

    @Override
    public TermHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setFocusable(true);
        view.setClickable(true);
        // Padding is in raw pixels, and the text size is applied as pixels because getDimension
        // already returns the dimension converted to pixels.
        view.setPadding(8, 8, 8, 8);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.smaller_fontsize));
        view.setBackgroundResource(R.drawable.listitem_background);
        return new TermHolder(view);
    }

    @Override
    public void onBindViewHolder(TermHolder holder, int position) {
        String term = shownTerms.get(position);
        holder.termView.setText(term);
        // The listener is set again on every bind, so a recycled row reports the term it shows
        // now, not the one it was created for.
        holder.termView.setOnClickListener(v -> listener.onHistoryTermClicked(term));
    }

    @Override
    public int getItemCount() {
        return shownTerms.size();
    }

    static class TermHolder extends RecyclerView.ViewHolder {
        final TextView termView;

        TermHolder(TextView view) {
            super(view);
            termView = view;
        }
    }
}
