/*
 * Shows a list of ListItem objects as single-line text rows, each showing the item's title, and
 * reuses recycled row views through a ViewHolder kept in the row's tag.
 */
package com.fenbevan.etvnetandroidapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.model.ListItem;

import java.util.ArrayList;
import java.util.List;

public class GenericAdapter<T extends ListItem> extends ArrayAdapter<T> {

    List<T> items;

    public GenericAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);

        // Keeps its own ArrayList copy of the given items, so later add or remove calls made
        // through ArrayAdapter do not reach this copy.
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Always inflates settings_list_item, whatever resource id was given to the
            // constructor; the holder saved in the tag lets a recycled row skip findViewById.
            convertView = layoutInflater.inflate(R.layout.settings_list_item, parent, false);
            view = new ViewHolder();
            view.label = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        T item = getItem(position);

        // A null item leaves a recycled row showing the title it had before.
        if (item == null) {
            return convertView;
        }

        view.label.setText(item.getTitle());
        // Tagging the label with its item lets code that holds only the TextView get back the
        // bound item.
        view.label.setTag(item);

        return convertView;
    }

    private static class ViewHolder {
        private TextView label;
    }
}
