/*
 * Drives the dashboard's AttitudeListener with hand-made accelerometer, magnetic and GPS readings,
 * then checks the computed pitch, roll, azimuth, g-force and satellite count, the delay throttle,
 * and the toasts for missing sensors.
 */
package com.kt.app_81003BF4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Looper;

import com.zara.sensor.AttitudeListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The attitude that actDashboard's AttitudeListener computes from readings fed to the device.
 * The phone stands upright with its camera ahead; the field is 22 uT north and 40 uT down.
 */
@RunWith(RobolectricTestRunner.class)
public class AttitudeTest {
    /**
     * Equal to SensorManager.GRAVITY_EARTH, so a reading of G on one axis gives exactly 1 g.
     */
    static final float G = 9.80665f;
    /**
     * Sines and cosines of 30 and 20 degrees, used to tilt the gravity and field vectors.
     */
    static final float S30 = 0.5f, C30 = 0.8660254f, S20 = 0.34202014f, C20 = 0.9396926f;

    private AttitudeListener listener() {
        Dash.start(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD);
        return Dash.listener();
    }

    @Test
    public void readingsGivePitchRollAzimuthAndGForce() {
        AttitudeListener l = listener();
        Dash.feed(new float[] {0, G, 0}, new float[] {0, -40, -22});
        assertEquals(0, l.getPitch(), 0.5);
        assertEquals(0, l.getRoll(), 0.5);
        // An azimuth near north may come out just below 360, so the test checks the smaller
        // distance either way.
        assertEquals(0, Math.min(l.getAzimuth(), 360 - l.getAzimuth()), 0.5);
        assertEquals(1, l.getGForce(), 0.01);
        // facing east, nose up 30 degrees
        Dash.feed(new float[] {0, C30 * G, -S30 * G}, new float[] {-22, -40 * C30, 40 * S30});
        assertEquals(30, l.getPitch(), 0.5);
        assertEquals(0, l.getRoll(), 0.5);
        assertEquals(90, l.getAzimuth(), 0.5);
        // facing north, right side 20 degrees down
        Dash.feed(new float[] {-S20 * G, C20 * G, 0}, new float[] {40 * S20, -40 * C20, -22});
        assertEquals(0, l.getPitch(), 0.5);
        assertEquals(20, l.getRoll(), 0.5);
    }

    @Test
    public void azimuthTurnsToTrueNorthWithAFix() {
        AttitudeListener l = listener();
        Location fix = Dash.fix(48.0, 11.0);
        Dash.feed(new float[] {0, G, 0}, new float[] {-22, -40, 0});
        float declination = new GeomagneticField(48f, 11f, 100f, fix.getTime()).getDeclination();
        // Makes sure the declination at this place is large enough to show against the 0.5 degree
        // tolerance.
        assertTrue(Math.abs(declination) > 1);
        // The field reading alone faces east, so the true azimuth is 90 plus the declination.
        assertEquals(90 + declination, l.getAzimuth(), 0.5);
        // The satellite count is taken from the fix's extras.
        assertEquals(7, l.getSatellites());
    }

    @Test
    public void valuesUpdateNoFasterThanTheDelay() {
        AttitudeListener l = listener();
        float[] magnetic = {-22, -40 * C30, 40 * S30};
        Dash.feed(new float[] {0, G, 0}, new float[] {0, -40, -22});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dash.send(Sensor.TYPE_ACCELEROMETER, new float[] {0, C30 * G, -S30 * G});
        Dash.send(Sensor.TYPE_MAGNETIC_FIELD, magnetic);
        assertEquals(0, l.getPitch(), 0.5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A magnetic reading alone is enough here, because the newer accelerometer reading was
        // already stored when its recompute was skipped.
        Dash.send(Sensor.TYPE_MAGNETIC_FIELD, magnetic);
        assertEquals(30, l.getPitch(), 0.5);
    }

    @Test
    public void missingSensorsAreReported() {
        Dash.start();
        // With no sensors, only the accelerometer error is shown.
        assertEquals(text(R.string.error_sensor_accel), ShadowToast.getTextOfLatestToast());
        Dash.start(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION);
        // Without a magnetic sensor, both the magnetic error and the orientation-only note are
        // shown, one per line.
        assertEquals(text(R.string.error_sensor_magnetic) + "\n" + text(R.string.error_sensor_orientation_only),
                ShadowToast.getTextOfLatestToast());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
