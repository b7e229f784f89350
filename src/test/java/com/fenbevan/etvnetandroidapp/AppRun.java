/*
 * Walks the signed-in main screen with key presses and prints what it shows. texts flattens a view
 * tree into its visible strings, and details waits until the top of the screen has finished
 * loading before reading it. After the walk, the run returns to the first row, opens the second
 * live channel in the player and waits until the stream plays.
 */
package com.fenbevan.etvnetandroidapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.views.MediaListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric against the TV service stand-in and uses it as a viewer does:
 * the launcher, sign-in with the device code typed into the stand-in's activation page, the main
 * screen row by row, a live channel. Prints what each screen shows and saves the main screen as
 * target/main-screen.png. Not part of the test run; start it with
 * mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@Config(qualifiers = "w960dp-h540dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends StandInTest {

    /**
     * Collects the text of every shown, non-empty TextView under view in tree order. Each piece
     * ends with " | ", and line breaks become spaces. Hidden or empty text adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return view.isShown() && text.length() > 0 ? text.toString().replace('\n', ' ') + " | " : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** What the main screen shows above its rows for the selected item, once it has loaded. */
    private static String details(TvMainActivity main) {
        int[] parts = {R.id.channel_name, R.id.upper_layout, R.id.vod_latest, R.id.media_details};
        StringBuilder shown = new StringBuilder();
        waitUntil("the details", () -> {
            shown.setLength(0);
            for (int part : parts) {
                shown.append(texts(main.findViewById(part)));
            }
            // Retried until some part shows text and none still shows the loading word Загрузка.
            // The builder is emptied on each try, so only the last pass is returned.
            return shown.length() > 0 && shown.indexOf("Загрузка") < 0;
        });
        return shown.toString();
    }

    @Test
    public void run() throws Exception {
        System.out.println("Stand-in at " + standIn.baseUrl());
        TvMainActivity main = signInFromLauncher("viewer");
        ViewGroup rows = main.findViewById(R.id.linear_layout);
        // Drops the bracketed position counter from the first row's caption, leaving its title.
        System.out.println(caption(rows.getChildAt(0)).replaceAll("\\[.*", ""));
        for (int i = 1; i < 6; i++) {
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            System.out.println("  " + details(main));
        }
        for (int row = 1; row < 7; row++) {
            press(main, KeyEvent.KEYCODE_DPAD_DOWN);
            View shown = rows.getChildAt(row);
            // Rows that are not a MediaListView pass at once. A MediaListView must report ready
            // before its caption is read.
            waitUntil("the row", () -> !(shown instanceof MediaListView) || ((MediaListView) shown).isReady());
            press(main, KeyEvent.KEYCODE_UNKNOWN);
            System.out.println(caption(rows.getChildAt(row)));
            System.out.println("  " + details(main));
        }
        try {
            View screen = main.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Main screen saved as target/main-screen.png (" + screen.getWidth() + "x" + screen.getHeight() + ")");
        } catch (RuntimeException | LinkageError e) {
            // Without native drawing support the screenshot is skipped, and the walk still goes
            // on.
            System.out.println("No screenshot: Robolectric cannot draw here (" + e + ")");
        }

        for (int row = 1; row < 7; row++) {
            press(main, KeyEvent.KEYCODE_DPAD_UP);
        }
        long end = System.currentTimeMillis() + 20000;
        // RIGHT is pressed until the caption's counter reads position 2, for at most 20 seconds.
        while (!caption(rows.getChildAt(0)).contains("[ 2 из")) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the second channel");
            }
            press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        LivePlaybackOverlayActivity player = follow(main, LivePlaybackOverlayActivity.class);
        // Playback state 3 is ExoPlayer's ready state.
        waitUntil("the stream", () -> player.player != null && player.player.getPlaybackState() == 3);
        System.out.println("Playing " + player.getChannelCode() + " from " + player.currentUrl);
    }
}
