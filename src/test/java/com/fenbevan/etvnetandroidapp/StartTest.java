package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevan.etvnetandroidapp.auth.AuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StartTest extends StandInTest {

    @Test
    public void launcherSignsInWithTheDeviceCodeAndShowsTheMainScreen() throws Exception {
        TvMainActivity first = Robolectric.buildActivity(TvMainActivity.class).setup().get();
        waitUntil("the sign-in screen", () -> org.robolectric.Shadows.shadowOf(first).peekNextStartedActivity() != null);
        AuthActivity auth = follow(first, AuthActivity.class);
        TextView userCode = auth.findViewById(R.id.user_code);
        waitUntil("the user code", () -> userCode.getText().length() == 6);

        HttpURLConnection activation = (HttpURLConnection) new URL(standIn.baseUrl() + "activate").openConnection();
        activation.setRequestMethod("POST");
        activation.setDoOutput(true);
        activation.getOutputStream().write(("user_code=" + userCode.getText() + "&username=viewer").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, activation.getResponseCode());

        waitUntil("the main screen", () -> org.robolectric.Shadows.shadowOf(auth).peekNextStartedActivity() != null);
        TvMainActivity main = follow(auth, TvMainActivity.class);
        LinearLayout rows = main.findViewById(R.id.linear_layout);
        waitUntil("the rows", () -> rows.getChildCount() > 5);
        assertTrue(rows.getChildCount() > 5);
    }
}
