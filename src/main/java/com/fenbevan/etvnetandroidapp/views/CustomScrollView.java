/*
 * A ScrollView that can block D-pad up or down key events, so focus and scrolling stay put in that
 * direction.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{
    private boolean scrollUpEnabled;
    private boolean scrollDownEnabled;

    public void setScrollUpEnabled(boolean enabled) {
        scrollUpEnabled = enabled;
    }

    public void setScrollDownEnabled(boolean enabled) {
        scrollDownEnabled = enabled;
    }

    /**
     * Returning true consumes the key, so the ScrollView never sees it. Both flags start false, so
     * both directions stay blocked until enabled.
     */
    @Override
    public boolean dispatchKeyEvent (KeyEvent event){
        if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
            if(!scrollUpEnabled) {
                return true;
            }
        }
        if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
            if(!scrollDownEnabled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
