/*
 * Starts the dashboard the way the app does, on a Robolectric device with the chosen sensors, then
 * pushes sensor events and GPS fixes through the shadowed SensorManager and LocationManager. All
 * helpers share the application's single SensorManager and the main looper's clock. Call start
 * before listener, feed or send, because those rely on the sensors it adds and on the listener the
 * dashboard registers during setup.
 */
package com.kt.app_81003BF4;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.zara.sensor.AttitudeListener;

import java.time.Duration;
import java.util.GregorianCalendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Runs the dashboard as the app starts it, on a device with the given sensors, and feeds it
 * readings and fixes as the device would. The ad client is pointed at a closed loopback port.
 */
public class Dash {
    /**
     * Sensors are added before setup, because setup runs the activity through create, start and
     * resume, and the dashboard must find them when it registers.
     */
    public static ActivityController<actDashboard> start(int... sensorTypes) {
        System.setProperty("mm.server", "127.0.0.1:9");
        for (int type : sensorTypes) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
        return Robolectric.buildActivity(actDashboard.class).setup();
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    public static AttitudeListener listener() {
        // Takes the first registered listener and casts it. This fails if nothing has registered
        // yet, or if another listener type registered first.
        return (AttitudeListener) shadowOf(sensors()).getListeners().get(0);
    }

    /** One accelerometer and one magnetic reading, streamed twice two seconds apart. */
    public static void feed(float[] accel, float[] magnetic) {
        // Before each pair the simulated clock moves 2 s, so the pairs arrive at +2 s and +4 s.
        // Within a round the accelerometer value always comes before the magnetic one.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            send(Sensor.TYPE_ACCELEROMETER, accel);
            send(Sensor.TYPE_MAGNETIC_FIELD, magnetic);
        }
    }

    static void send(int type, float[] values) {
        // The event comes from the default sensor of that type, so the type must have been added
        // by start.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensors().getDefaultSensor(type), values).build());
    }

    /**
     * Altitude 100 m, speed 10 m/s and 7 satellites are the values the view tests read back. For
     * example, 100 m shows as 328 ft and 10 m/s as 22 mph. The local time shows as 12:34:56.
     */
    public static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(100);
        l.setSpeed(10);
        l.setTime(new GregorianCalendar(2025, 11, 18, 12, 34, 56).getTimeInMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 7);
        l.setExtras(extras);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // Runs the main-thread work the fix queued, so the dashboard has handled the location
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }
}
