/*
 * Provides an image button that grows to a larger square size while it has focus and shrinks back
 * when it loses focus. It reports each focus change, with itself as the argument, to a
 * ButtonActionListener. Clicks are passed to the same listener as the button's tag converted to a
 * string, which lets one listener tell the buttons apart.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fenbevan.etvnetandroidapp.R;

public class LiveControlImageButton extends ImageButton {
    private ButtonActionListener clickListener;
    private int activeSize;
    private int inactiveSize;

    public interface ButtonActionListener {
        void onFocusChangedButton(LiveControlImageButton button);
        void onButtonTagClicked(String buttonTag);
    }

    public LiveControlImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setClickListener(ButtonActionListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initialize(final Context context) {
        // Both sizes are read from dimension resources and converted to whole pixels.
        activeSize = context.getResources().getDimensionPixelSize(R.dimen.live_button_active_size);
        inactiveSize = context.getResources().getDimensionPixelSize(R.dimen.live_button_inactive_size);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Layout params must already exist, which means the button has a parent; width and
                // height get the same value, so the button stays square.
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (hasFocus) {
                    lp.width = activeSize;
                    lp.height = activeSize;
                } else {
                    lp.width = inactiveSize;
                    lp.height = inactiveSize;
                }
                setLayoutParams(lp);
                // Called on both gaining and losing focus, so the listener must be set before the
                // button can take focus.
                clickListener.onFocusChangedButton((LiveControlImageButton) v);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button needs a tag, since getTag() is dereferenced directly and toString
                // turns it into the key the listener receives.
                clickListener.onButtonTagClicked(getTag().toString());
            }
        });
    }
}
