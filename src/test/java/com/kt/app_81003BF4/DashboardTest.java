/*
 * Checks the dashboard's own behaviour through menu clicks, dialogs, key events and lifecycle
 * steps on a fresh controller for each test. It then reads back the saved preferences, the camera
 * preview state, toasts, started intents, the wake lock and the listener's pitch. Preferences are
 * checked after pause, which is where the dashboard stores them. Two shadow cameras replace
 * Camera.open only in the tests that name them in @Config.
 */
package com.kt.app_81003BF4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.zara.sensor.AttitudeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** What actDashboard does itself: the options menu, settings, camera, HUD, keys and the wake lock. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    static final float G = AttitudeTest.G;

    /**
     * JUnit makes a new instance for each test, so every test gets its own dashboard with an
     * accelerometer and a magnetic sensor.
     */
    private ActivityController<actDashboard> c = Dash.start(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);

    private void menu(int id) {
        // Sends the item id to the activity's options-item handling, as a tap on that menu entry
        // would.
        shadowOf(c.get()).clickMenuItem(id);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(c.get());
    }

    private String pref(int key) {
        // Looks up the preference key from a string resource and returns null when nothing is
        // stored.
        return prefs().getString(c.get().getString(key), null);
    }

    @Test
    public void zeroPointSetAndResetReachTheListener() {
        AttitudeListener l = Dash.listener();
        // Both vectors describe one tilted pose, which reads pitch 30 when no zero point is set.
        float[] up30 = {0, AttitudeTest.C30 * G, -AttitudeTest.S30 * G}, magnetic = {-22, -40 * AttitudeTest.C30, 40 * AttitudeTest.S30};
        Dash.feed(up30, magnetic);
        // The zero point comes from the readings already fed, so the pose fed next reads 0.
        menu(R.id.menu_zeropoint_set);
        Dash.feed(up30, magnetic);
        assertEquals(0, l.getPitch(), 0.5);
        // An upright, untilted pose reads -30 against the stored zero point.
        Dash.feed(new float[] {0, G, 0}, new float[] {0, -40, -22});
        assertEquals(-30, l.getPitch(), 0.5);
        // After reset, the same tilted pose reads its absolute 30 again.
        menu(R.id.menu_zeropoint_reset);
        Dash.feed(up30, magnetic);
        assertEquals(30, l.getPitch(), 0.5);
    }

    @Test
    public void viewAndColourDialogsApplyThePick() {
        menu(R.id.menu_toggle_view);
        ShadowAlertDialog view = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(c.get().getResources().getTextArray(R.array.dash_view), view.getItems());
        // Items are picked by index, and the pause below stores that index as a string, such as
        // "3" and "8".
        view.clickOnItem(3);
        menu(R.id.menu_toggle_color);
        ShadowAlertDialog colour = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10, colour.getItems().length);
        colour.clickOnItem(8);
        c.pause();
        assertEquals("3", pref(R.string.dashprefkey_view_mode));
        assertEquals("8", pref(R.string.dashprefkey_display_color));
    }

    @Test
    public void cameraAndHudToggleAndAreSavedOnPause() {
        viewCameraPreview preview = c.get().findViewById(R.id.id_preview);
        menu(R.id.menu_toggle_camera);
        assertTrue(preview.isStarted());
        // HUD mode changes which pose counts as level, as the next feed checks.
        menu(R.id.menu_toggle_hud);
        // a phone lying flat, top ahead to the north, reads level in HUD mode
        Dash.feed(new float[] {0, 0, G}, new float[] {0, 22, -40});
        assertEquals(0, Dash.listener().getPitch(), 0.5);
        c.pause();
        assertTrue(prefs().getBoolean(c.get().getString(R.string.dashprefkey_camera), false));
        assertTrue(prefs().getBoolean(c.get().getString(R.string.dashprefkey_hud), false));
        // After resume the preview is still marked as running, so one more toggle stops it.
        c.resume();
        menu(R.id.menu_toggle_camera);
        assertFalse(preview.isStarted());
    }

    /** A camera that, like a device's, opens again only once it is released. */
    @Implements(Camera.class)
    public static class OneCamera extends ShadowCamera {
        /**
         * The last camera handed out. It is static so that open can see whether the previous
         * camera was released.
         */
        static Camera held;

        @Implementation
        protected static Camera open() {
            // A second open without a release throws, so the test passes only if the dashboard
            // releases the camera before it opens it again.
            if (held != null && !shadowOf(held).isReleased()) {
                throw new RuntimeException("camera in use");
            }
            return held = ShadowCamera.open();
        }
    }

    @Test
    @Config(shadows = OneCamera.class)
    public void cameraAndHudSettingsApplyOnResume() {
        c.pause();
        // The settings are written while paused, so resume is the first place the dashboard can
        // read them.
        prefs().edit().putBoolean(c.get().getString(R.string.dashprefkey_camera), true)
                .putBoolean(c.get().getString(R.string.dashprefkey_hud), true).commit();
        c.resume();
        viewCameraPreview preview = c.get().findViewById(R.id.id_preview);
        ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 320, 240);
        ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGB_565, 240, 320);
        assertTrue(preview.isStarted());
        assertNull(ShadowToast.getTextOfLatestToast());
        Dash.feed(new float[] {0, 0, G}, new float[] {0, 22, -40});
        assertEquals(0, Dash.listener().getPitch(), 0.5);
    }

    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Every open fails, so turning the camera on must end in the error toast and not a
            // crash.
            throw new RuntimeException("no camera");
        }
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void cameraThatCannotStartShowsTheError() {
        menu(R.id.menu_toggle_camera);
        assertEquals(c.get().getString(R.string.error_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAreReadBackOnResume() {
        menu(R.id.menu_setting);
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        c.pause();
        // The settings screen is built from the exact intent the menu started, while the dashboard
        // is paused.
        prefDashboard settings = Robolectric.buildActivity(prefDashboard.class, intent).setup().get();
        @SuppressWarnings("deprecation")
        ListPreference mode = (ListPreference) settings.findPreference(c.get().getString(R.string.dashprefkey_view_mode));
        mode.setValue("4");
        // The sensor delay was never set by the test, yet it reads "2" once the settings screen
        // exists.
        assertEquals("2", pref(R.string.dashprefkey_sensor_delay));
        // The dashboard writes its view mode on pause. "4" survives only if resume has read the
        // new setting first.
        c.resume().pause();
        assertEquals("4", pref(R.string.dashprefkey_view_mode));
    }

    @Test
    public void aboutAndHelpOpenTheirScreens() {
        menu(R.id.menu_about);
        assertEquals(actAbout.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.menu_help);
        assertEquals(actHelp.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeItQuitsAndPowerKeyFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main-thread work queued by the button's click handler before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.get().isFinishing());
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());

        // A second dashboard is used because the first is already finishing; the power key ends it
        // with no dialog.
        ActivityController<actDashboard> other = Robolectric.buildActivity(actDashboard.class).setup();
        other.get().onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER));
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void wakeLockIsHeldWhileInFront() {
        // The lock is held after setup and released by pause.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
