/*
 * Draws the attitude data of an AttitudeListener in one of five view modes (detail, normal,
 * simple, analog, analog simple) in the display colour on a transparent background, since the
 * camera picture may lie behind it. HUD mode mirrors the whole picture top to bottom for reading
 * in a windshield. The view redraws whenever the listener reports new values and whenever a
 * setter changes what shows. valueText formats one dash_display item for every mode.
 */
package com.kt.app_81003BF4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import com.zara.sensor.AttitudeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class viewAttitude extends View {

    private static final String DEG = "\u00b0";
    /** Factors from m/s to km/h, mph and knots (dash_speed_unit order). */
    private static final float[] SPEED = {3.6f, 2.2369363f, 1.9438445f};
    /** Factors from m to m and ft (dash_alt_unit order). */
    private static final float[] LENGTH = {1f, 3.2808399f};
    /** The dash_display item each dash_analog gauge shows, and the range of its dial. */
    private static final int[] ANALOG_ITEM = {0, 5, 2, 6, 7, 8, 11};
    private static final float[] ANALOG_MIN = {0, 0, 0, 0, -90, -180, 0};
    private static final float[] ANALOG_MAX = {16, 200, 2000, 360, 90, 180, 3};

    private final String[] mLabels, mAnalogLabels, mPoints, mSpeedUnits, mAltUnits;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AttitudeListener mAttitude;

    private boolean mHud, mCompass, mGForce;
    private int mSpeedUnit, mAltType, mViewMode;
    /** dash_display items of the corners: normal LT, RT, LB, RB, then simple LT, RT. */
    private final int[] mSlot = new int[6];
    /** dash_analog items of the gauges: analog 0 to 5, then analog simple 0 and 1. */
    private final int[] mGauge = new int[8];

    /** Size of the view and the text unit, set at the start of each onDraw. */
    private float mW, mH, mU;

    public viewAttitude(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabels = getResources().getStringArray(R.array.dash_display);
        mAnalogLabels = getResources().getStringArray(R.array.dash_analog);
        mPoints = getResources().getStringArray(R.array.azimuth);
        mSpeedUnits = getResources().getStringArray(R.array.dash_speed_unit);
        mAltUnits = getResources().getStringArray(R.array.dash_alt_unit);
        mPaint.setColor(0xFFFFFFFF);
        mLine.setColor(0xFFFFFFFF);
        mLine.setStyle(Paint.Style.STROKE);
    }

    public void setAttitude(AttitudeListener attitude) {
        mAttitude = attitude;
        attitude.setOnAttitudeChangedListener(l -> postInvalidate());
        postInvalidate();
    }

    public void setHudMode(boolean hud) { mHud = hud; postInvalidate(); }
    public void setSpeedUnit(int unit) { mSpeedUnit = unit; postInvalidate(); }
    public void setAltType(int unit) { mAltType = unit; postInvalidate(); }
    public void setViewMode(int mode) { mViewMode = mode; postInvalidate(); }
    public void setCompassView(boolean on) { mCompass = on; postInvalidate(); }
    public void setGForceView(boolean on) { mGForce = on; postInvalidate(); }

    public void setDisplayColor(int argb) {
        mPaint.setColor(argb);
        mLine.setColor(argb);
        postInvalidate();
    }

    public void setNormalLT(int item) { set(mSlot, 0, item); }
    public void setNormalRT(int item) { set(mSlot, 1, item); }
    public void setNormalLB(int item) { set(mSlot, 2, item); }
    public void setNormalRB(int item) { set(mSlot, 3, item); }
    public void setSimpleLT(int item) { set(mSlot, 4, item); }
    public void setSimpleRT(int item) { set(mSlot, 5, item); }
    public void setAnalog0(int item) { set(mGauge, 0, item); }
    public void setAnalog1(int item) { set(mGauge, 1, item); }
    public void setAnalog2(int item) { set(mGauge, 2, item); }
    public void setAnalog3(int item) { set(mGauge, 3, item); }
    public void setAnalog4(int item) { set(mGauge, 4, item); }
    public void setAnalog5(int item) { set(mGauge, 5, item); }
    public void setAnalogSimple0(int item) { set(mGauge, 6, item); }
    public void setAnalogSimple1(int item) { set(mGauge, 7, item); }

    private void set(int[] items, int i, int item) {
        items[i] = item;
        postInvalidate();
    }

    /** True for a dash_display item that comes from the GPS fix while there is none yet. */
    private boolean noFix(int item) {
        return mAttitude.getLocation() == null && (item < 6 || item == 9 || item == 10 || item == 12);
    }

    /** The value of a numeric dash_display item in the chosen unit; GPS items need a fix. */
    private float number(int item) {
        Location l = mAttitude.getLocation();
        switch (item) {
        case 0:
            return mAttitude.getSatellites();
        case 1:
            return l.getAccuracy() * LENGTH[mAltType];
        case 2:
            return (float) l.getAltitude() * LENGTH[mAltType];
        case 5:
            return l.getSpeed() * SPEED[mSpeedUnit];
        case 6:
            return mAttitude.getAzimuth();
        case 7:
            return mAttitude.getPitch();
        case 8:
            return mAttitude.getRoll();
        case 9:
            return l.getBearing();
        default:
            return mAttitude.getGForce();
        }
    }

    /** The text of a dash_display item with its unit, or "--" for a GPS item without a fix. */
    String valueText(int item) {
        if (noFix(item)) {
            return "--";
        }
        Location l = mAttitude.getLocation();
        switch (item) {
        case 0:
            return String.valueOf(mAttitude.getSatellites());
        case 1:
        case 2:
            return Math.round(number(item)) + " " + mAltUnits[mAltType];
        case 3:
            return String.format(Locale.US, "%.5f%s", l.getLatitude(), DEG);
        case 4:
            return String.format(Locale.US, "%.5f%s", l.getLongitude(), DEG);
        case 5:
            return Math.round(number(item)) + " " + mSpeedUnits[mSpeedUnit];
        case 10:
            return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(l.getTime()));
        case 11:
            return String.format(Locale.US, "%.2f g", number(item));
        case 12:
            return String.format(Locale.US, "%.5f%s, %.5f%s", l.getLatitude(), DEG, l.getLongitude(), DEG);
        default:
            return Math.round(number(item)) + DEG;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ad banner, adver_size high, lies over the top of the view.
        float top = getResources().getDimension(R.dimen.adver_size);
        mW = getWidth();
        mH = getHeight() - top;
        mU = Math.min(mW, mH) / 20;
        mLine.setStrokeWidth(mU / 8);
        canvas.save();
        canvas.translate(0, top);
        if (mHud) {
            // The same as scale(1, -1, w / 2, h / 2): top and bottom change places.
            canvas.translate(0, mH);
            canvas.scale(1, -1);
        }
        float cx = mW / 2, cy = mH / 2, r = Math.min(mW, mH) * 0.3f;
        switch (mViewMode) {
        case 0:
            drawDetail(canvas);
            break;
        case 1:
            drawIndicator(canvas, cx, cy, r);
            if (mCompass) {
                drawCompass(canvas, cx, cy, r);
            }
            if (mGForce) {
                drawGForce(canvas, cx, cy, r);
            }
            for (int i = 0; i < 4; i++) {
                drawSlot(canvas, mSlot[i], i % 2 == 1, i >= 2);
            }
            break;
        case 2:
            drawIndicator(canvas, cx, cy, r);
            drawSlot(canvas, mSlot[4], false, false);
            drawSlot(canvas, mSlot[5], true, false);
            break;
        case 3:
            drawGauges(canvas, 0, 6);
            break;
        case 4:
            drawGauges(canvas, 6, 2);
            break;
        }
        canvas.restore();
    }

    private void text(Canvas c, String s, float x, float y, Align align) {
        mPaint.setTextAlign(align);
        c.drawText(s, x, y, mPaint);
    }

    /** Every dash_display item in a row: the label on the left, the value on the right. */
    private void drawDetail(Canvas c) {
        float row = mH / 14;
        mPaint.setTextSize(Math.min(mU, row * 0.7f));
        for (int i = 0; i < mLabels.length; i++) {
            text(c, mLabels[i], mU, row * (i + 1.5f), Align.LEFT);
            text(c, valueText(i), mW - mU, row * (i + 1.5f), Align.RIGHT);
        }
    }

    /** A corner slot: the item's label, and its value under it. */
    private void drawSlot(Canvas c, int item, boolean right, boolean bottom) {
        float x = right ? mW - mU : mU, y = bottom ? mH - mU : mU * 3;
        Align align = right ? Align.RIGHT : Align.LEFT;
        mPaint.setTextSize(mU * 0.8f);
        text(c, mLabels[item], x, y - mU * 1.5f, align);
        mPaint.setTextSize(mU * 1.3f);
        text(c, valueText(item), x, y, align);
    }

    /**
     * The vehicle's wings stay fixed; the horizon and the pitch lines every 30 degrees turn
     * against the roll and drop as the nose rises (90 degrees to the rim).
     */
    private void drawIndicator(Canvas c, float cx, float cy, float r) {
        c.drawCircle(cx, cy, r, mLine);
        c.drawLine(cx - r * 0.6f, cy, cx - r * 0.2f, cy, mLine);
        c.drawLine(cx + r * 0.2f, cy, cx + r * 0.6f, cy, mLine);
        c.drawCircle(cx, cy, mU / 4, mPaint);
        c.save();
        c.rotate(-mAttitude.getRoll(), cx, cy);
        c.translate(0, mAttitude.getPitch() / 90 * r);
        for (int p = -60; p <= 60; p += 30) {
            float half = p == 0 ? r : r / 4, y = cy - p / 90f * r;
            c.drawLine(cx - half, y, cx + half, y, mLine);
        }
        c.restore();
    }

    /** The eight points on a ring turned by the azimuth, and the heading above it. */
    private void drawCompass(Canvas c, float cx, float cy, float r) {
        float az = mAttitude.getAzimuth();
        mPaint.setTextSize(mU);
        for (int i = 0; i < 8; i++) {
            double a = Math.toRadians(i * 45 - az);
            text(c, mPoints[i], cx + (float) Math.sin(a) * r * 1.25f,
                    cy - (float) Math.cos(a) * r * 1.25f + mU / 3, Align.CENTER);
        }
        text(c, mPoints[Math.round(az / 45) % 8] + " " + valueText(6), cx, cy - r * 1.5f, Align.CENTER);
    }

    /** A scale from 0 g at the bottom to 2 g at the top beside the indicator, with a marker. */
    private void drawGForce(Canvas c, float cx, float cy, float r) {
        float x = Math.min(cx + r * 1.5f, mW - mU), g = Math.min(mAttitude.getGForce(), 2);
        c.drawLine(x, cy + r, x, cy - r, mLine);
        c.drawCircle(x, cy + r - g * r, mU / 3, mPaint);
        mPaint.setTextSize(mU);
        text(c, valueText(11), x + mU / 2, cy + r + mU * 1.5f, Align.RIGHT);
    }

    /** count gauges from mGauge[first] on, in a grid with more columns when the view is wide. */
    private void drawGauges(Canvas c, int first, int count) {
        int cols = count == 2 ? (mW > mH ? 2 : 1) : (mW > mH ? 3 : 2);
        float cw = mW / cols, ch = mH / (count / cols), r = Math.min(cw, ch) * 0.4f;
        for (int i = 0; i < count; i++) {
            drawGauge(c, mGauge[first + i], cw * (i % cols + 0.5f), ch * (i / cols + 0.5f), r);
        }
    }

    /** A round dial over 270 degrees clockwise from the lower left, with its needle and texts. */
    private void drawGauge(Canvas c, int analog, float cx, float cy, float r) {
        int item = ANALOG_ITEM[analog];
        c.drawCircle(cx, cy, r, mLine);
        for (int i = 0; i <= 8; i++) {
            double a = Math.toRadians(135 + i * 270 / 8f);
            float dx = (float) Math.cos(a) * r, dy = (float) Math.sin(a) * r;
            c.drawLine(cx + dx * 0.85f, cy + dy * 0.85f, cx + dx, cy + dy, mLine);
        }
        float min = ANALOG_MIN[analog], v = noFix(item) ? min : number(item);
        float f = Math.max(0, Math.min(1, (v - min) / (ANALOG_MAX[analog] - min)));
        double a = Math.toRadians(135 + f * 270);
        c.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.8f, cy + (float) Math.sin(a) * r * 0.8f, mLine);
        mPaint.setTextSize(r / 5);
        text(c, mAnalogLabels[analog], cx, cy - r * 0.35f, Align.CENTER);
        text(c, valueText(item), cx, cy + r * 0.6f, Align.CENTER);
    }
}
