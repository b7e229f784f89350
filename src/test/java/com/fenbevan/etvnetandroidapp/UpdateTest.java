/*
 * Checks the background update path. Starting the main screen schedules an alarm, and the test
 * runs AutoUpdateService with that alarm's saved intent. The outcome is read from the preferences,
 * the files directory and the next main screen's update offer. The TvServiceStandIn's update
 * version code decides whether a download happens.
 */
package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

public class UpdateTest extends StandInTest {

    /** Starts the app and runs the update service as the alarm the app set starts it. */
    private static AutoUpdateService runScheduledUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        startMainScreen("viewer");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Six hours in milliseconds, 21,600,000.
        assertEquals(6 * 60 * 60 * 1000L, alarm.getIntervalMs());
        Intent start = shadowOf(alarm.operation).getSavedIntent();
        // create then startCommand with flags 0 and start id 1 runs the service as the alarm
        // would; the wait ends when it stops itself.
        AutoUpdateService service = Robolectric.buildService(AutoUpdateService.class, start).create().startCommand(0, 1).get();
        waitUntil("the update check", () -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void aNewerBuildIsDownloadedAndOfferedForInstall() throws Exception {
        standIn.setUpdateVersionCode("2");
        Application app = RuntimeEnvironment.getApplication();
        // An earlier downloaded build is put in place so the test can check that fetching the new
        // one deletes it.
        File older = new File(app.getFilesDir(), "fenbevan_1.0.apk");
        assertTrue(older.createNewFile());
        runScheduledUpdate();
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("update_available_code", 0));
        assertTrue(new File(app.getFilesDir(), "fenbevan_1.1.apk").exists());
        assertFalse(older.exists());

        TvMainActivity next = startMainScreen("viewer");
        DialogFragment offer = (DialogFragment) next.getSupportFragmentManager().findFragmentByTag("update");
        // BACK leaves the offer open
        offer.getDialog().onBackPressed();
        assertTrue(offer.getDialog().isShowing());
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer is started from the application context, so the intent is read from the
        // application's shadow.
        waitUntil("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.fenbevan.etvnetandroidapp.fileProvider/apk/fenbevan_1.1.apk", install.getDataString());
    }

    @Test
    public void theInstalledVersionIsNotDownloadedAgain() {
        standIn.setUpdateVersionCode("1");
        runScheduledUpdate();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("update_available_code", 0));
        // With version code 1 offered, no download request is recorded and no update offer is
        // shown.
        assertTrue(standIn.records("GET /updates/").isEmpty());
        assertNull(startMainScreen("viewer").getSupportFragmentManager().findFragmentByTag("update"));
    }
}
