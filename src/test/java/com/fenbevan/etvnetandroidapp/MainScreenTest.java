/*
 * Checks the main screen's top area as focus moves: a live channel's name with its now and next
 * shows, a VOD channel's latest media, and the exit question on BACK.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class MainScreenTest extends StandInTest {

    /**
     * Joins the text of every TextView under group in tree order, one per line, including hidden
     * ones.
     */
    private static String text(ViewGroup group) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                text.append(((TextView) group.getChildAt(i)).getText()).append('\n');
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                text.append(text((ViewGroup) group.getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void aLiveChannelShowsWhatIsOnNowAndNext() {
        TvMainActivity main = startMainScreen("viewer");
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView channelName = main.findViewById(R.id.channel_name);
        LinearLayout upper = main.findViewById(R.id.upper_layout);
        // Either show title passes. The channel name is shown as its number, a dot and its name.
        waitUntil("the now and next shows", () -> text(upper).contains("Новости") || text(upper).contains("Утро"));
        assertEquals("1. Первый канал", channelName.getText().toString());
    }

    @Test
    public void aVodChannelShowsItsLatestMedia() {
        TvMainActivity main = startMainScreen("viewer");
        // One DOWN moves focus from the channel row to the second row, a VOD channel.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        LinearLayout rows = main.findViewById(R.id.linear_layout);
        assertTrue(rows.getChildAt(1).hasFocus());
        ViewGroup latest = main.findViewById(R.id.vod_latest);
        waitUntil("the latest media", () -> text(latest).contains("Океан"));
        assertTrue(text(latest), text(latest).startsWith("Последние передачи\n"));
        // Each entry holds a start time, a title and a duration. The duration uses the plural form
        // that formatMinutes gives for 52.
        assertTrue(text(latest), text(latest).contains("20:00 Океан (52 минуты)"));
    }

    @Test
    public void backOnTheChannelRowAsksAndLeaves() {
        TvMainActivity main = startMainScreen("viewer");
        // BACK on the first row asks before leaving, and Yes must finish the activity.
        press(main, KeyEvent.KEYCODE_BACK);
        YesNoDialogFragment dialog = (YesNoDialogFragment) main.getSupportFragmentManager().findFragmentByTag("Yes/No Dialog");
        assertEquals("Выйти из приложения?", ((TextView) dialog.getView().findViewById(R.id.txtMsg)).getText().toString());
        dialog.getView().findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }
}
