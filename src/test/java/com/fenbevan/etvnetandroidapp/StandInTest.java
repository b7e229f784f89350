/*
 * Base for the app tests: it starts one TvServiceStandIn per test class and points the app's API,
 * update and crash addresses at it through system properties. It also gives the tests helpers that
 * drive screens the way a viewer with a remote would. Activities run under Robolectric on the main
 * looper while network answers arrive on other threads, so the helpers alternate advancing the
 * looper clock with short real sleeps until a condition holds. Screens are reached with follow,
 * which builds the activity another screen asked to start, and keys go through press.
 */
package com.fenbevan.etvnetandroidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.auth.AuthActivity;
import com.fenbevan.etvnetandroidapp.views.MediaListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.TvServiceStandIn;

/**
 * Runs the app under Robolectric against the TV service stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * Shared by every test of a class; its records are cleared before each test so request counts
     * start at zero.
     */
    protected static TvServiceStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new TvServiceStandIn(0, Paths.get("stubs/catalogue.txt"));
        // Set before any screen is built and kept for the whole JVM, so a test that changes one
        // must put it back.
        System.setProperty("etvnet.api.url", standIn.baseUrl() + "api/v4.0/");
        System.setProperty("etvnet.update.url", standIn.baseUrl() + "updates.json");
        System.setProperty("etvnet.crash.url", standIn.baseUrl() + "crash/");
    }

    @org.junit.Before
    public void prepareDevice() {
        standIn.clearRecords();
        // Boolean.getBoolean reads a system property, so logs go to standard output only when
        // etvnet.test.log is true.
        if (Boolean.getBoolean("etvnet.test.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // a device has an id; Robolectric's settings start without one
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "standin-device");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
    }

    /** Runs the main looper, advancing its clock, until the condition holds or 20 s passed. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is real time, not looper time: each turn advances the looper 100 ms and
        // sleeps 10 ms, so a condition behind a 30 s timer is met after about 300 turns, a few
        // real seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep lets threads off the looper, such as network calls, deliver
                // before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves tokens of the stand-in's user where the app reads them, as a finished sign-in does. */
    protected static void signIn(String user) {
        // The first token goes in as the access token and the second as the refresh token; commit
        // writes synchronously, so the next screen built reads them.
        String[] tokens = standIn.issueTokens(user);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("oauth_access_token", tokens[0]).putString("oauth_refresh_token", tokens[1]).commit();
    }

    /**
     * Starts the app as the launcher does, types the code the sign-in screen shows into the
     * stand-in's activation page as the user does, and answers the main screen that opens then.
     */
    protected static TvMainActivity signInFromLauncher(String user) throws Exception {
        TvMainActivity first = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        waitUntil("the sign-in screen", () -> shadowOf(first).peekNextStartedActivity() != null);
        AuthActivity auth = follow(first, AuthActivity.class);
        TextView userCode = auth.findViewById(R.id.user_code);
        // Waiting for six characters makes sure the code was fetched before it is posted.
        waitUntil("the user code", () -> userCode.getText().length() == 6);

        HttpURLConnection activation = (HttpURLConnection) new URL(standIn.baseUrl() + "activate").openConnection();
        activation.setRequestMethod("POST");
        activation.setDoOutput(true);
        // Posts the code and user name form-encoded; any answer but 200 fails the test at once.
        activation.getOutputStream().write(("user_code=" + userCode.getText() + "&username=" + user).getBytes(StandardCharsets.UTF_8));
        if (activation.getResponseCode() != 200) {
            throw new AssertionError("activation answered " + activation.getResponseCode());
        }
        // The sign-in screen opens the main screen only after the activation, so this wait covers
        // its polling.
        waitUntil("the main screen", () -> shadowOf(auth).peekNextStartedActivity() != null);
        return waitForRows(follow(auth, TvMainActivity.class));
    }

    /** Signs in directly and opens the main screen from the launcher. */
    protected static TvMainActivity startMainScreen(String user) {
        signIn(user);
        return waitForRows(Robolectric.buildActivity(TvMainActivity.class).setup().get());
    }

    /** Waits until the main screen's rows are built and the live channel row is filled. */
    protected static TvMainActivity waitForRows(TvMainActivity main) {
        LinearLayout rows = main.findViewById(R.id.linear_layout);
        // More than ten rows must exist, and the first caption must carry the counter form seen as
        // [ 1 из 6 ], which appears once the live channels are filled.
        waitUntil("the rows", () -> rows.getChildCount() > 10 && caption(rows.getChildAt(0)).contains("из"));
        return main;
    }

    /** Installs a video player app that takes http video streams, as a TV box may have. */
    protected static void installVideoApp() {
        ComponentName player = new ComponentName("org.example.video", "org.example.video.Player");
        // The component is registered first, then a filter for VIEW of http video;
        // CATEGORY_DEFAULT is needed because startActivity matches implicit intents only against
        // filters with that category.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        try {
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The type is fixed and well formed, so the checked exception becomes a test failure
            // instead of being declared.
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, filter);
    }

    /** Presses and releases a key of the remote on the screen, then lets the screen react. */
    protected static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 600 ms of looper time lets focus moves, handlers and short animations run after the key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Moves down one row of the main screen, as a viewer does, and waits until no media row is loading. */
    protected static void stepDown(TvMainActivity main) {
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        ViewGroup rows = main.findViewById(R.id.linear_layout);
        waitUntil("the rows to load", () -> {
            for (int r = 0; r < rows.getChildCount(); r++) {
                // Only MediaListView rows load; other rows are skipped, and the wait ends once
                // none reports isLoading.
                if (rows.getChildAt(r) instanceof MediaListView && ((MediaListView) rows.getChildAt(r)).isLoading()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The caption of a row of the main screen or of a list screen. */
    protected static String caption(View row) {
        return ((TextView) row.findViewById(R.id.caption_view)).getText().toString();
    }

    /** The running threads of java.util.Timer, as a screen's clock uses. */
    protected static Set<Thread> timerThreads() {
        // java.util.Timer names its threads Timer- followed by a number by default, so a snapshot
        // taken before a screen opens lets newer pick out that screen's timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** The timer threads started since the given ones were running. */
    protected static Set<Thread> newer(Set<Thread> before) {
        Set<Thread> started = timerThreads();
        // Removing the earlier threads leaves only those started since.
        started.removeAll(before);
        return started;
    }

    /** Starts the activity the given one asked Android to start, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each start can be followed once; a
        // missing or different intent fails with the intent shown.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // setup creates, starts and resumes the activity with the very intent it was asked to
        // start with.
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
