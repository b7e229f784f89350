/*
 * Provides a single-choice list that shows the selected row's label in black, turns the previous
 * label back to white, and passes the label's tag to a SelectionListener. It remembers the last
 * selected label and position. When the list regains focus after a selection, it hides the
 * selector, reselects the remembered row on a posted task and then puts the background selector
 * back. This makes focus return to the last chosen row.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;

public class CustomListView extends ListView {
    private static final String TAG = CustomListView.class.getSimpleName();
    /**
     * Label of the last selected row; it stays null until the first selection, and restoring on
     * focus is skipped while it is null.
     */
    TextView selectedView;
    /**
     * Position of that row, used by the focus handler to reselect it.
     */
    int selectedPosition;
    Context context;
    SelectionListener listener;

    public interface SelectionListener{
        void onSelected(Object src);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        setUpListeners();
    }

    private void setUpListeners() {
        setDividerHeight(0);
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setSelector(ContextCompat.getDrawable(context, R.drawable.listitem_background));

        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The previous label goes back to white before the new one turns black, so only
                // one row shows black text.
                if (selectedView != null) selectedView.setTextColor(Color.parseColor("#ffffff"));
                findLabel(view).setTextColor(Color.parseColor("#000000"));
                selectedView = findLabel(view);
                selectedPosition = pos;
                // Reports the label's tag, not the row; the listener must be set before the first
                // selection because it is called without a null check.
                listener.onSelected(selectedView.getTag());
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && selectedView != null) {
                    // An empty selector hides the highlight while the selection jumps back; the
                    // posted task restores the normal background only after setSelection has run.
                    setSelector(new StateListDrawable());
                    if(selectedPosition >=0) post(new Runnable() {
                        @Override
                        public void run() {
                            setSelection(selectedPosition);
                            setSelector(ContextCompat.getDrawable(context, R.drawable.listitem_background));
                        }
                    });
                }
                if (hasFocus) return;
            }
        });
    }

    /**
     * Expects every row to be a LinearLayout whose first child is the TextView label; any other
     * row layout throws ClassCastException.
     */
    private TextView findLabel(View view) {
        LinearLayout ll = (LinearLayout) view;
        return (TextView) ll.getChildAt(0);
    }
}
