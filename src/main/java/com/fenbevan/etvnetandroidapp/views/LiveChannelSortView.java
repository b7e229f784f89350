/*
 * Lets the user reorder live channels with the remote. The list is held here, and every action
 * rebuilds all rows from it through render. picked is the carried channel's index or -1, and its
 * row is drawn in a highlight color. The caller reads the new order back through getChannels.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.util.TypedValue;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;
import com.fenbevan.etvnetandroidapp.domain.LiveChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The live channels in the user's order, one row each. OK on a row picks the channel up, UP and
 * DOWN then move it, and OK again puts it down.
 */
public class LiveChannelSortView extends LinearLayout {
    private final List<LiveChannel> channels = new ArrayList<>();
    /**
     * -1 while nothing is carried; otherwise it follows the carried channel as it moves.
     */
    private int picked = -1;

    public LiveChannelSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setChannels(List<LiveChannel> list) {
        channels.clear();
        channels.addAll(list);
        picked = -1;
        render(-1);
    }

    public List<LiveChannel> getChannels() {
        // Returns the live list, not a copy.
        return channels;
    }

    private void render(int focusIndex) {
        removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(channels.get(i).getName());
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.smaller_fontsize));
            row.setPadding(16, 8, 16, 8);
            row.setFocusable(true);
            row.setBackgroundResource(R.drawable.listitem_background);
            row.setTextColor(i == picked ? Color.parseColor("#ffb300") : Color.WHITE);
            // Only key-down events act. Each row's fixed index stays correct because every change
            // rebuilds all rows.
            row.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && onRowKey(index, keyCode));
            addView(row);
        }
        if (focusIndex >= 0) {
            getChildAt(focusIndex).requestFocus();
        }
    }

    private boolean onRowKey(int index, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            // OK on any row puts the channel down while one is carried.
            picked = picked < 0 ? index : -1;
            render(index);
            return true;
        }
        int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : 0;
        // Returning false leaves UP and DOWN to normal focus movement when nothing is carried, and
        // stops a carried channel at either end.
        if (picked < 0 || step == 0 || index + step < 0 || index + step >= channels.size()) {
            return false;
        }
        // Example: [A, B, C] with A carried at 0 and DOWN pressed: remove(0) leaves [B, C], add(1,
        // A) gives [B, A, C], and picked becomes 1.
        channels.add(index + step, channels.remove(index));
        picked = index + step;
        render(picked);
        return true;
    }
}
