package com.kt.app_81003BF4;

import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start (mvn -B test -Dtest=Start, left out of the test run): Robolectric plays a phone with
 * an accelerometer, a magnetic sensor and a GPS fix, the ad server's stand-in runs on loopback,
 * and the launcher activity starts; after the splash the dashboard comes to the front, gets one
 * set of readings and is saved as target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        System.setProperty("mm.server", "127.0.0.1:" + server.getPort());
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            shadowOf(Dash.sensors()).addSensor(ShadowSensor.newInstance(type));
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();

        Activity dash = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        Dash.fix(48.137, 11.575);
        // upright, camera to the east, nose up 10 and right side down 5 degrees
        Dash.feed(new float[] {-0.842f, 9.621f, -1.703f}, new float[] {-18.48f, -41.16f, 6.95f});
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = dash.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(0xFF000000);
        root.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/dashboard.png; ad server saw " + server.pageViews.size()
                + " page view(s), " + server.adRequests.size() + " ad request(s)");
        server.stop();
    }
}
