package com.fenbevan.etvnetandroidapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.TvServiceStandIn;

/**
 * Runs the app under Robolectric against the TV service stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static TvServiceStandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = new TvServiceStandIn(0, Paths.get("stubs/catalogue.txt"));
        System.setProperty("etvnet.api.url", standIn.baseUrl() + "api/v4.0/");
        System.setProperty("etvnet.update.url", standIn.baseUrl() + "updates.json");
        System.setProperty("etvnet.crash.url", standIn.baseUrl() + "crash/");
    }

    @org.junit.Before
    public void prepareDevice() {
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
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Saves tokens of the stand-in's user where the app reads them, as a finished sign-in does. */
    protected static void signIn(String user) {
        String[] tokens = standIn.issueTokens(user);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("oauth_access_token", tokens[0]).putString("oauth_refresh_token", tokens[1]).commit();
    }

    /** Starts the activity the given one asked Android to start, as Android would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
