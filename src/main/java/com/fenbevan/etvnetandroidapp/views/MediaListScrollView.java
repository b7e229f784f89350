/*
 * Scroll container for a vertical list of sections that moves to a newly focused child with a 300
 * ms scrollY animation instead of the ScrollView's built-in focus scrolling. requestChildFocus
 * works out from where the focused view sits among its siblings whether up and down D-pad presses
 * may move focus further. It stores that in two flags, which dispatchKeyEvent reads on later key
 * events.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MediaListScrollView extends ScrollView {

    private static final String TAG = MediaListScrollView.class.getSimpleName();

    private boolean scrollUpEnabled = true;
    private boolean scrollDownEnabled = true;

    public MediaListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setScrollUpEnabled(boolean enabled) {
        scrollUpEnabled = enabled;
    }

    public void setScrollDownEnabled(boolean enabled) {
        Log.d(TAG, "setScrollDownEnabled: " + enabled);
        scrollDownEnabled = enabled;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the key as consumed, so a disabled direction neither moves focus
        // nor scrolls.
        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && !scrollUpEnabled) {
            return true;
        }
        if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() && !scrollDownEnabled) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onChildFocusSettled(View child, View focused) {
    }

    // Scrolling is done by the animator in requestChildFocus instead
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    @Override
    public void requestChildFocus(final View child, final View focused) {
        int top;
        super.requestChildFocus(child, focused);
        // An ImageView is expected two levels below a LinearLayout of sections, and the view
        // scrolls to the sibling just before its button layout. Up is allowed only past index 1
        // and down only before the last child: with four children, index 1 turns up off and down
        // on.
        if (focused instanceof ImageView) {
            View buttonLayout = (View)focused.getParent();
            LinearLayout parentLayout = (LinearLayout)buttonLayout.getParent();
            int buttonLayoutIndex = parentLayout.indexOfChild(buttonLayout);

            View infoLayout = parentLayout.getChildAt(buttonLayoutIndex-1);

            setScrollUpEnabled(buttonLayoutIndex > 1);
            setScrollDownEnabled(buttonLayoutIndex < parentLayout.getChildCount()-1); 
            
            // For a button layout at index 0, getChildAt(-1) returns null, so the target falls
            // back to the very top.
            top = infoLayout == null ? 0 : infoLayout.getTop();

        } else if (focused instanceof MediaListView || focused instanceof ObjectListView) {
            LinearLayout parentLayout = (LinearLayout)focused.getParent();
            int focusedIndex = parentLayout.indexOfChild(focused);
            setScrollUpEnabled(true);
            // Down is blocked when the list is one of its parent's last two children: with five
            // children, index 3 gives 3 < 3, so down is disabled.
            setScrollDownEnabled(focusedIndex < parentLayout.getChildCount() - 2); 

            top = focused.getTop();
        } else {
            setScrollUpEnabled(true);
            setScrollDownEnabled(true);
            top = focused.getTop();

        }
        // Animates through setScrollY to the chosen offset, and onChildFocusSettled runs only once
        // the animation ends.
        final ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", top);
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onChildFocusSettled(child, focused);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

}
