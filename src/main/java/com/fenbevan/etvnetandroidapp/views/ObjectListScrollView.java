/*
 * A ScrollView for D-pad navigation that moves its content only through its own 300 ms scroll
 * animation, never through the built-in scroll-to-focus. Each time a child gains focus,
 * requestChildFocus works out whether up and down moves are allowed and picks a target scrollY.
 * Those two flags are the only state shared with dispatchKeyEvent, which swallows up or down key
 * events while the matching flag is off. After the animation ends, control passes to
 * onFocusSettled with the same child and focused views.
 */
package com.fenbevan.etvnetandroidapp.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class ObjectListScrollView extends ScrollView {
    // Coverage probes supplied by the JaCoCo offline agent.
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            probes = Offline.getProbes(3904400730889433924L, "com/fenbevan/etvnetandroidapp/views/ObjectListScrollView", 40);
            $jacocoData = probes;
        }
        return probes;
    }
    private static transient boolean[] $jacocoData;
    private boolean scrollDownEnabled;
    private boolean scrollUpEnabled;

    static {
        boolean[] $jacocoInit = $jacocoInit();
        CustomScrollView.class.getSimpleName();
        $jacocoInit[39] = true;
    }

    /**
     * Both flags start true, so up and down keys pass through until the first focus change sets
     * them.
     */
    public ObjectListScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean[] $jacocoInit = $jacocoInit();
        this.scrollUpEnabled = true;
        this.scrollDownEnabled = true;
        $jacocoInit[0] = true;
    }

    public void setScrollUpEnabled(boolean enabled) {
        boolean[] $jacocoInit = $jacocoInit();
        this.scrollUpEnabled = enabled;
        $jacocoInit[1] = true;
    }

    public void setScrollDownEnabled(boolean enabled) {
        boolean[] $jacocoInit = $jacocoInit();
        this.scrollDownEnabled = enabled;
        $jacocoInit[2] = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean[] $jacocoInit = $jacocoInit();
        if (19 != event.getKeyCode()) {
            $jacocoInit[3] = true;
        } else if (!this.scrollUpEnabled) {
            $jacocoInit[5] = true;
            return true;
        } else {
            $jacocoInit[4] = true;
        }
        if (20 != event.getKeyCode()) {
            $jacocoInit[6] = true;
        } else if (!this.scrollDownEnabled) {
            $jacocoInit[8] = true;
            return true;
        } else {
            $jacocoInit[7] = true;
        }
        boolean dispatchKeyEvent = super.dispatchKeyEvent(event);
        $jacocoInit[9] = true;
        return dispatchKeyEvent;
    }

    private void onFocusSettled(View child, View focused) {
        $jacocoInit()[10] = true;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        $jacocoInit()[11] = true;
        return 0;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        boolean[] $jacocoInit = $jacocoInit();
        super.requestChildFocus(child, focused);
        int top = 0;
        // For an ImageView, the focused view's parent is taken as a row, and the row's parent must
        // be a LinearLayout; any other parent types make the casts throw ClassCastException.
        if (focused instanceof ImageView) {
            $jacocoInit[12] = true;
            View focusedParent = (View) focused.getParent();
            $jacocoInit[13] = true;
            LinearLayout currentLayout = (LinearLayout) focusedParent.getParent();
            $jacocoInit[14] = true;
            int focusIndex = currentLayout.indexOfChild(focusedParent);
            $jacocoInit[15] = true;
            // At index 0 this is getChildAt(-1), which ViewGroup returns as null, so top stays 0
            // and the view scrolls to the top.
            View previousChild = currentLayout.getChildAt(focusIndex - 1);
            $jacocoInit[16] = true;
            boolean canScrollUp;
            // Up is allowed only from index 2 onward, so up keys are blocked on rows 0 and 1. Down
            // is blocked only on the last row: with 5 rows, index 4 gives 4 < 4, which is false.
            if (focusIndex > 1) {
                $jacocoInit[17] = true;
                canScrollUp = true;
            } else {
                $jacocoInit[18] = true;
                canScrollUp = false;
            }
            setScrollUpEnabled(canScrollUp);
            $jacocoInit[19] = true;
            boolean canScrollDown;
            if (focusIndex < currentLayout.getChildCount() - 1) {
                $jacocoInit[20] = true;
                canScrollDown = true;
            } else {
                $jacocoInit[21] = true;
                canScrollDown = false;
            }
            setScrollDownEnabled(canScrollDown);
            if (previousChild == null) {
                $jacocoInit[22] = true;
            } else {
                $jacocoInit[23] = true;
                // The target is the top of the row above the focused one, so that row stays
                // visible. For example, if focus is on row 3 and row 2 has top 600, scrollY
                // animates to 600.
                top = previousChild.getTop();
                $jacocoInit[24] = true;
            }
            $jacocoInit[25] = true;
        } else if (focused instanceof MediaListView) {
            $jacocoInit[26] = true;
            setScrollUpEnabled(true);
            $jacocoInit[28] = true;
            setScrollDownEnabled(true);
            $jacocoInit[29] = true;
            top = focused.getTop();
            $jacocoInit[30] = true;
        } else if (focused instanceof ObjectListView) {
            $jacocoInit[27] = true;
            setScrollUpEnabled(true);
            $jacocoInit[28] = true;
            setScrollDownEnabled(true);
            $jacocoInit[29] = true;
            top = focused.getTop();
            $jacocoInit[30] = true;
        } else {
            setScrollUpEnabled(true);
            $jacocoInit[31] = true;
            setScrollDownEnabled(true);
            $jacocoInit[32] = true;
            top = focused.getTop();
            $jacocoInit[33] = true;
        }
        // With a single value, ofInt animates from the current getScrollY() to top through
        // setScrollY. No earlier animator is cancelled here.
        ObjectAnimator animatorToScroll = ObjectAnimator.ofInt(this, "scrollY", new int[]{top});
        $jacocoInit[34] = true;
        animatorToScroll.setDuration(300);
        $jacocoInit[35] = true;
        // child and focused are the method's parameters, captured for the end callback. The other
        // three callbacks only record probes.
        animatorToScroll.addListener(new Animator.AnimatorListener() {
            private static boolean[] $jacocoInit() {
                boolean[] probes = $jacocoData;
                if (probes == null) {
                    probes = Offline.getProbes(-9048825460862773897L,
                            "com/fenbevan/etvnetandroidapp/views/ObjectListScrollView$1", 5);
                    $jacocoData = probes;
                }
                return probes;
            }

            private static transient boolean[] $jacocoData;

            {
                boolean[] $jacocoInit = $jacocoInit();
                $jacocoInit[0] = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                $jacocoInit()[1] = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                boolean[] $jacocoInit = $jacocoInit();
                ObjectListScrollView.this.onFocusSettled(child, focused);
                $jacocoInit[2] = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                $jacocoInit()[3] = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                $jacocoInit()[4] = true;
            }
        });
        $jacocoInit[36] = true;
        animatorToScroll.start();
        $jacocoInit[37] = true;
    }
}
