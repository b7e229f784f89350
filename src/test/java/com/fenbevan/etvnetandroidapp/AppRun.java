package com.fenbevan.etvnetandroidapp;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app under Robolectric against the TV service stand-in and walks it as a viewer does:
 * sign-in with the device code, the main screen, a live channel. Prints what each screen shows.
 * Not part of the test run; start it with
 * mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppRun extends StandInTest {

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.isShown() && text.length() > 0 ? text + " | " : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in at " + standIn.baseUrl());
        TvMainActivity main = signInFromLauncher("viewer");
        ViewGroup rows = main.findViewById(R.id.linear_layout);
        System.out.println("Main screen rows:");
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = texts(rows.getChildAt(i));
            if (!row.isEmpty()) {
                System.out.println("  " + row);
            }
        }
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        waitUntil("the channel panel", () -> !texts(main.findViewById(R.id.upper_layout)).contains("Загрузка"));
        System.out.println("Channel panel: " + texts(main.findViewById(R.id.upper_layout)));
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LivePlaybackOverlayActivity player = follow(main, LivePlaybackOverlayActivity.class);
        waitUntil("the stream", () -> player.player != null && player.player.getPlaybackState() == 3);
        System.out.println("Playing " + player.getChannelCode() + " from " + player.currentUrl);
    }
}
