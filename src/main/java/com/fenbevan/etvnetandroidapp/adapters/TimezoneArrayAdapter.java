/*
 * Lists timezones as rows that show the current time in each zone followed by the city name, with
 * a check mark on one chosen row and an " (авто)" suffix on another. Both marks follow positions
 * stored in the adapter, where -1 matches no row. setAutoPosition only stores its index, so the
 * suffix appears once setSelectedPosition or another notifyDataSetChanged redraws the list.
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
import com.fenbevan.etvnetandroidapp.domain.Timezone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;

public class TimezoneArrayAdapter extends ArrayAdapter<Timezone> {

    private int selectedPosition = -1;
    private int autoPosition = -1;

    public TimezoneArrayAdapter(Context context, int resource, ArrayList<Timezone> objects) {
        super(context, resource, objects);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;

        //Сразу обновить список после изменения позиции
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setSelectedPosition call with a valid index. At the initial -1,
     * ArrayAdapter.getItem reads the list at -1 and throws IndexOutOfBoundsException.
     */
    public Timezone getSelectedItem() {
        return getItem(selectedPosition);
    }

    public void setAutoPosition(int autoPosition) {
        this.autoPosition = autoPosition;

        //Сразу обновить не нужно - это нужно при обновлении позиции, и оно вызывает notifyDataSetChanged()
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

        Timezone item = getItem(position);

        if (item != null) {
            DateTimeFormatter dtfOut = DateTimeFormat.forPattern("HH:mm");
            // The clock is read again at each bind, so the shown time only moves on when the row
            // is redrawn. DateTimeZone.forID throws IllegalArgumentException for an id that Joda
            // does not know.
            DateTime broadcastTime = new DateTime().withZone(DateTimeZone.forID(item.getTzName()));
            // For a row at autoPosition whose zone reads 14:05 and whose city is "Moscow", the
            // label becomes "14:05, Moscow (авто)". If the item is null, the recycled row keeps
            // its old text.
            viewHolder.label.setText(String.format("%s, %s", dtfOut.print(broadcastTime), item.getCityName() + (position == autoPosition ? " (авто)" : "")));
            viewHolder.label.setTag(item);
        }

        // Both branches set a fresh margin and drawable. A recycled view last used for the
        // selected row would otherwise keep its check mark and 25-pixel margin.
        if (position == selectedPosition) {
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(25, 0, 0, 0);
            viewHolder.label.setLayoutParams(lParams);
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.check, 0, 0, 0);
        } else {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(90, 0, 0, 0);
            viewHolder.label.setLayoutParams(lParams);
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView label;
    }
}
