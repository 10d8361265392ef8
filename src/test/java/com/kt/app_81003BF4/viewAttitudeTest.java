/*
 * Checks viewAttitude as actDashboard joins it: each view mode's content, units and no-fix text,
 * the HUD mirror, and the tap and long-press actions. Drawn text comes from the canvas record.
 */
package com.kt.app_81003BF4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class viewAttitudeTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; every helper below needs it.
     */
    private viewAttitude view;

    /** Starts the dashboard with string preferences as key, value pairs. */
    private void start(String... prefs) {
        // Arguments come in key, value pairs, and all of them are written before the dashboard
        // starts so it reads them when it is created. An odd count throws on the missing value.
        for (int i = 0; i < prefs.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(prefs[i], prefs[i + 1]).commit();
        }
        view = Dash.start(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD).get().findViewById(R.id.id_attitude);
    }

    private ShadowCanvas draw() {
        // A new canvas for each draw, so its text history holds only this pass, in drawing order.
        Canvas c = new Canvas();
        view.draw(c);
        return shadowOf(c);
    }

    private List<String> texts() {
        ShadowCanvas c = draw();
        List<String> t = new ArrayList<>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            t.add(c.getDrawnTextEvent(i).text);
        }
        return t;
    }

    @Test
    public void eachViewModeDrawsItsContent() {
        start();
        // Upright, camera to the north-east, at rest: azimuth 45, pitch and roll 0, 1 g.
        Dash.feed(new float[] {0, 9.80665f, 0}, new float[] {-14.14f, -40, -14.14f});
        List<String> t = texts();
        assertTrue(t.containsAll(List.of(app.getResources().getStringArray(R.array.dash_display))));
        assertTrue(t.containsAll(List.of("45°", "1.00 g", "--")));
        view.setViewMode(1);
        t = texts();
        assertTrue(t.containsAll(List.of("NE 45°", "Longitude", "Speed", "Bearing", "Time", "1.00 g")));
        assertFalse(t.contains("Satellite"));
        view.setViewMode(2);
        // Modes 2 to 4 are compared as exact lists, so both order and count of the drawn strings
        // matter.
        assertEquals(List.of("Longitude", "--", "Accuracy", "--"), texts());
        view.setViewMode(3);
        assertEquals(List.of("Altitude", "--", "Speed", "--", "Azimuth", "45°", "Pitch", "0°",
                "G-force", "1.00 g", "Roll", "0°"), texts());
        view.setViewMode(4);
        assertEquals(List.of("Azimuth", "45°", "G-force", "1.00 g"), texts());
    }

    @Test
    public void valuesInChosenUnitsAndDashesWithoutFix() {
        start("speed_unit", "1", "alt_unit", "1");
        // These items depend on a fix, so each one reads "--" before it.
        for (int item : new int[] {0, 1, 2, 3, 4, 5, 9, 10, 12}) {
            assertEquals("--", view.valueText(item));
        }
        Dash.fix(37.5, 127);
        // Item 0 shows the fix's satellite count.
        assertEquals("7", view.valueText(0));
        // Altitude unit 1: 100 m × 3.2808 = 328.08, shown as 328 ft. Speed unit 1: 10 m/s × 2.2369
        // = 22.4, shown as 22 mph.
        assertEquals("328 ft", view.valueText(2));
        assertEquals("22 mph", view.valueText(5));
        assertEquals("12:34:56", view.valueText(10));
        assertEquals("37.50000°, 127.00000°", view.valueText(12));
        view.setSpeedUnit(2);
        // Speed unit 2: 10 m/s × 1.9438 = 19.4, shown as 19 knots. Alt type 0 then returns metres.
        assertEquals("19 knots", view.valueText(5));
        view.setAltType(0);
        assertEquals("100 m", view.valueText(2));
    }

    @Test
    public void hudMirrorsTopToBottom() {
        start();
        boolean[] flipped = {false};
        Canvas c = new Canvas() {
            @Override
            public void scale(float sx, float sy) {
                // The flag is combined with |=, so one mirror scale on any pass keeps it true
                // while the canvas is reused.
                flipped[0] |= sx == 1 && sy == -1;
                super.scale(sx, sy);
            }
        };
        view.draw(c);
        assertFalse(flipped[0]);
        view.performLongClick(); // the default long-press action toggles HUD
        view.draw(c);
        assertTrue(flipped[0]);
    }

    @Test
    public void tapStepsViewModeAndLongPressStepsColour() {
        // With long-press action "1", a long press steps the colour instead of toggling HUD.
        start("action_longclick", "1");
        assertTrue(texts().contains("Latitude"));
        view.performClick();
        // A tap steps the view mode, and with no readings fed the heading shows as N 0°.
        assertTrue(texts().contains("N 0°"));
        // Colour is read from the first string drawn, before and after the long press.
        assertEquals(0xFF00FFFF, draw().getDrawnTextEvent(0).paint.getColor());
        view.performLongClick();
        assertEquals(0xFFFF00FF, draw().getDrawnTextEvent(0).paint.getColor());
    }
}
