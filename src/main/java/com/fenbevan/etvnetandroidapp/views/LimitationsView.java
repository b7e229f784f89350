/*
 * Inflates a layout containing a single info text view and sets that text through setText. It also
 * attaches a key listener that logs each key code without consuming the event.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.R;

public class LimitationsView extends LinearLayout {
    private static String TAG = LimitationsView.class.getSimpleName();
    private TextView infoTextView;

    public LimitationsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_limitations, this);
        infoTextView = (TextView)findViewById(R.id.info_text_view);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG, "onKey: vvv " + keyCode);
                // Returning false leaves the key unconsumed, so it still goes on to normal key
                // handling after being logged.
                return false;
            }
        });
    }

    public void setText(String text) {
        infoTextView.setText(text);
    }
}
