/*
 * Runs one search session from end to end. It reaches the search screen from the main screen,
 * types through the on-screen keyboard, and checks the request, the results, the empty answer and
 * the term history. key finds keyboard buttons by caption anywhere in the search view, and type
 * spells a term and then presses the search key.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.views.MediaListView;

import org.junit.Test;

import java.util.Arrays;

public class SearchTest extends StandInTest {

    /** Presses the key of the on-screen keyboard that shows the caption. */
    private static void key(View view, String caption) {
        // Every matching Button in the tree is clicked, so two keys with the same caption would
        // both fire.
        if (view instanceof Button && ((Button) view).getText().toString().equals(caption)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                key(((ViewGroup) view).getChildAt(i), caption);
            }
        }
    }

    private static void type(VodSearchActivity search, String text) {
        for (char c : text.toCharArray()) {
            key(search.findViewById(R.id.search_view), String.valueOf(c));
        }
        key(search.findViewById(R.id.search_view), search.getString(R.string.search_button_search_caption));
    }

    @Test
    public void aSearchFindsMediaAndTheHistoryKeepsTheTerm() {
        TvMainActivity main = startMainScreen("viewer");
        // Two DOWN presses reach the third row, whose focused item opens the search screen.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        VodSearchActivity search = follow(main, VodSearchActivity.class);
        type(search, "океан");
        MediaListView results = (MediaListView) ((ViewGroup) search.findViewById(R.id.children_layout)).getChildAt(0);
        waitUntil("the results", results::isReady);
        assertEquals("океан", standIn.records("GET /api/v4.0/video/search.json").get(0).params.get("q"));
        assertEquals(Arrays.asList("Океан"), VodTest.names(results));

        RecyclerView history = search.findViewById(R.id.search_history_view);
        waitUntil("the term in the history", () -> history.getAdapter().getItemCount() == 1);
        String clear = search.getString(R.string.search_button_clear_caption);
        key(search.findViewById(R.id.search_view), clear);
        // A term with no match shows not_found and still goes into the history.
        type(search, "ъъ");
        waitUntil("the empty answer", () -> search.findViewById(R.id.not_found).getVisibility() == View.VISIBLE);
        key(search.findViewById(R.id.search_view), clear);
        waitUntil("both terms in the history", () -> history.getAdapter().getItemCount() == 2);
        // Typing the start оке narrows the history list to the one term that contains it.
        for (String letter : new String[]{"о", "к", "е"}) {
            key(search.findViewById(R.id.search_view), letter);
        }
        waitUntil("the term found by its part", () -> history.getAdapter().getItemCount() == 1 && history.getChildCount() == 1);
        assertEquals("океан", ((TextView) history.getChildAt(0)).getText().toString());
        // Clicking the term runs its search again. The results come back and not_found is hidden.
        history.getChildAt(0).performClick();
        waitUntil("the search again", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.not_found).getVisibility());
        assertEquals(Arrays.asList("Океан"), VodTest.names(results));

        // Clearing the history asks first. After Yes the list is empty and no_data_found shows.
        search.findViewById(R.id.btn_clear_history).performClick();
        waitUntil("the question", () -> search.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog") != null);
        YesNoDialogFragment dialog = (YesNoDialogFragment) search.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
        dialog.getView().findViewById(R.id.btnYes).performClick();
        waitUntil("an empty history", () -> history.getAdapter().getItemCount() == 0);
        assertTrue(search.findViewById(R.id.no_data_found).isShown());
    }
}
