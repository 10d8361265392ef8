/*
 * Robolectric tests of the splash screen's timing and its hand-off to actDashboard, and of the
 * about and help screens loading an asset page by name, including the failure for a name with no
 * page. The main looper's clock is advanced by hand, so the delays run at once.
 */
package com.kt.app_81003BF4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void splashShowsB1ThenB2AndOpensDashboardAfterFiveSeconds() {
        ActivityController<beginActivity> c = Robolectric.buildActivity(beginActivity.class).create();
        ImageView iv = c.get().findViewById(R.id.imageView1);
        assertEquals(R.drawable.b1, shadowOf(iv.getDrawable()).getCreatedFromResId());
        c.start().resume();
        // At 4.9 s the image is already b2 but the splash is still open, so the hand-off must come
        // between 4.9 and 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(R.drawable.b2, shadowOf(iv.getDrawable()).getCreatedFromResId());
        assertFalse(c.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The started intent is only recorded, not launched, so the test reads it back instead of
        // waiting for the dashboard.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(actDashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    /**
     * JUnit makes a new test object for each test, so each test starts from a fresh activity with
     * no recorded intents.
     */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aboutAndHelpLoadTheirAssetPage() {
        actAbout.doAbout(from, "about_dashboard");
        Intent about = shadowOf(from).getNextStartedActivity();
        // The intent that doAbout started is given to a real actAbout, so its onCreate loads the
        // page into the WebView.
        WebView wv = Robolectric.buildActivity(actAbout.class, about).setup().get().findViewById(R.id.help);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("attitude dashboard"));

        actHelp.doHelp(from, "help_dashboard");
        Intent help = shadowOf(from).getNextStartedActivity();
        wv = Robolectric.buildActivity(actHelp.class, help).setup().get().findViewById(R.id.help);
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("Set zero point"));
    }

    @Test
    public void aPageWithNoAssetEndsInRuntimeException() {
        actHelp.doHelp(from, "no_such_page");
        Intent help = shadowOf(from).getNextStartedActivity();
        try {
            Robolectric.buildActivity(actHelp.class, help).setup();
            fail();
        } catch (RuntimeException e) {
            // The failure to load the page comes out as a RuntimeException that wraps the
            // IOException.
            assertTrue(e.getCause() instanceof java.io.IOException);
        }
    }
}
