package com.fenbevan.etvnetandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;

public class StartTest extends StandInTest {

    @Test
    public void launcherSignsInWithTheDeviceCodeAndShowsTheMainScreen() throws Exception {
        TvMainActivity main = signInFromLauncher("viewer");
        LinearLayout rows = main.findViewById(R.id.linear_layout);
        assertEquals("Прямой эфир   [ 1 из 6 ]", caption(rows.getChildAt(0)));
        assertTrue(rows.getChildCount() > 5);
    }
}
