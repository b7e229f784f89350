/*
 * Lists VodStreamingQuality options as text rows, drawing a check mark on one chosen row and an
 * "(авто)" suffix on another. Both marks follow positions stored in the adapter, where -1 matches
 * no row. setAutoPosition only stores its index, so the suffix appears once setSelectedPosition or
 * another notifyDataSetChanged redraws the list.
 */
package com.fenbevan.etvnetandroidapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.domain.VodStreamingQuality;

import java.util.ArrayList;

public class VodStreamingQualityAdapter extends ArrayAdapter<VodStreamingQuality> {

    /**
     * Index of the row drawn with the check mark and the 25-pixel margin; -1 matches no row.
     */
    private int selectedPosition = -1;
    private int autoPosition = -1;

    public VodStreamingQualityAdapter(Context context, int resource, ArrayList<VodStreamingQuality> objects) {
        super(context, resource, objects);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        //Сразу обновить список после изменения позиции
        notifyDataSetChanged();
    }

    public void setAutoPosition(int autoPosition) {
        this.autoPosition = autoPosition;
        //Сразу обновить не нужно - это нужно при обновлении позиции, и оно вызывает notifyDataSetChanged()
    }

    /**
     * Needs an earlier setSelectedPosition call with a valid index. At the initial -1,
     * ArrayAdapter.getItem reads the backing list at -1 and throws IndexOutOfBoundsException.
     */
    public VodStreamingQuality getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.item_timezone, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        VodStreamingQuality item = getItem(position);

        if (item != null) {
            // For the name "HD" at autoPosition the label reads "HD(авто)", with no space before
            // the suffix. A null item leaves the recycled row's old text.
            viewHolder.label.setText(String.format("%s", item.getName() + (position == autoPosition ? "(авто)" : "")));
            viewHolder.label.setTag(item);
        }

        // New layout params and the drawable are applied on every bind, because rows are recycled.
        // A view last used for the selected row would otherwise keep its check mark and 25-pixel
        // margin.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (position == selectedPosition) {
            lParams.setMargins(25, 0, 0, 0);
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
        } else {
            lParams.setMargins(90, 0, 0, 0);
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        viewHolder.label.setLayoutParams(lParams);

        return convertView;
    }

    private static class ViewHolder {
        private TextView label;
    }
}
