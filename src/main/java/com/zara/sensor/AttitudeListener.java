/*
 * Turns the accelerometer and magnetic sensor (or the orientation sensor) and the GPS fix into
 * pitch, roll, azimuth and g-force. Values are computed at most once per delay time, and the
 * OnAttitudeChangedListener is told after each update so the view can redraw.
 */
package com.zara.sensor;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Implements both the sensor and the location callbacks, so one object is registered with both
 * managers, and both paths end in changed().
 */
public class AttitudeListener implements SensorEventListener, LocationListener {

    /**
     * Called on the thread that delivers the sensor or location callback, after each committed
     * update; the receiver reads the new values back through the getters.
     */
    public interface OnAttitudeChangedListener {
        void onAttitudeChanged(AttitudeListener listener);
    }

    private SensorManager mSensorManager;
    private LocationManager mLocationManager;
    private boolean mLandscape;
    /**
     * All four are false until setSensorType is called, so it must come before startListener or
     * nothing is registered.
     */
    private boolean mUseAccel, mUseMagnetic, mUseOrientation, mUseGps;
    private boolean mDirect, mAutoDirect, mTrueNorth, mBottomUp;
    /**
     * Serves both as the least gap between committed updates and as the minimum time between the
     * GPS fixes requested in startListener; changing it later leaves a GPS request that was
     * already made unchanged.
     */
    private int mDelay = 500;
    /**
     * Starts far in the past so the first reading always passes the delay check; halving
     * Long.MIN_VALUE keeps now - mLastUpdate from overflowing, since uptimeMillis is never
     * negative.
     */
    private long mLastUpdate = Long.MIN_VALUE / 2;

    private float[] mAccel = new float[3];
    private float[] mMagnetic = new float[3];
    private float[] mOrientation = new float[3];
    private float mPitch, mRoll, mAzimuth, mGForce;
    /**
     * Zero-point offsets, subtracted from the raw pitch and roll in onSensorChanged.
     */
    private float mPitch0, mRoll0;
    private Location mLocation;
    private int mSatellites;
    private OnAttitudeChangedListener mOnChanged;

    /**
     * landscape tells how the screen is turned, so the axes are remapped to it.
     */
    public AttitudeListener(Context context, boolean landscape) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mLandscape = landscape;
    }

    /**
     * Only records the choice; it takes effect at the next startListener.
     */
    public void setSensorType(boolean accel, boolean magnetic, boolean orientation, boolean gps) {
        mUseAccel = accel;
        mUseMagnetic = magnetic;
        mUseOrientation = orientation;
        mUseGps = gps;
    }

    public Sensor getSensorAccel() {
        return mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public Sensor getSensorMagnetic() {
        return mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @SuppressWarnings("deprecation")
    public Sensor getSensorOrientation() {
        return mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * Sensors the device lacks are skipped without notice; GPS fixes are requested at least mDelay
     * ms apart and at any distance.
     */
    public void startListener() {
        register(mUseAccel, getSensorAccel());
        register(mUseMagnetic, getSensorMagnetic());
        register(mUseOrientation, getSensorOrientation());
        if (mUseGps && mLocationManager != null) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mDelay, 0, this);
        }
    }

    private void register(boolean use, Sensor sensor) {
        if (use && sensor != null) {
            // SENSOR_DELAY_UI only sets how often readings arrive; mDelay separately limits how
            // often the values are recomputed.
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListener() {
        // Unregistering this listener removes it from every sensor at once.
        mSensorManager.unregisterListener(this);
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    /**
     * The least time in ms between two updates of the values.
     */
    public void setSensorDelayTime(int ms) {
        mDelay = ms;
    }

    public void setSensorDirect(boolean direct) {
        mDirect = direct;
    }

    public void setAutoDirectMode(boolean auto) {
        mAutoDirect = auto;
    }

    public void setTrueNorth(boolean trueNorth) {
        mTrueNorth = trueNorth;
    }

    /**
     * Bottom-up is the phone lying screen up with its top ahead, read in the windshield (HUD).
     * Otherwise the phone stands upright with its camera ahead.
     */
    public void setDirectionBottomUp(boolean bottomUp) {
        mBottomUp = bottomUp;
    }

    /**
     * Folds the current reading into the offsets so that it now reads zero: with mPitch 5 and
     * mPitch0 2, mPitch0 becomes 7, and a later raw pitch of 12 shows as 5.
     */
    public void setOrigineAsCurrent() {
        mPitch0 += mPitch;
        mRoll0 += mRoll;
        mPitch = 0;
        mRoll = 0;
    }

    /**
     * Undoes every zero-point change, so the values are raw again.
     */
    public void SetOrigineReset() {
        mPitch += mPitch0;
        mRoll += mRoll0;
        mPitch0 = 0;
        mRoll0 = 0;
    }

    public void setOnAttitudeChangedListener(OnAttitudeChangedListener l) {
        mOnChanged = l;
    }

    /** Degrees, nose up positive, measured from the zero point. */
    public float getPitch() {
        return mPitch;
    }

    /** Degrees, right side down positive, measured from the zero point. */
    public float getRoll() {
        return mRoll;
    }

    /** Degrees from north, 0 to 360. */
    public float getAzimuth() {
        return mAzimuth;
    }

    /** Magnitude of the acceleration in g. */
    public float getGForce() {
        return mGForce;
    }

    /** The last fix, or null before the first one. */
    public Location getLocation() {
        return mLocation;
    }

    public int getSatellites() {
        return mSatellites;
    }

    /**
     * In auto mode the orientation sensor's values are used whenever the accelerometer or the
     * magnetic sensor is absent; the sensor manager is asked again on each update.
     */
    private boolean isDirect() {
        return mDirect || (mAutoDirect && (getSensorAccel() == null || getSensorMagnetic() == null));
    }

    @SuppressWarnings("deprecation")
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER:
            // Each reading is stored, and the g-force refreshed, even when the delay check below
            // skips the recompute, so the next recompute uses the newest reading of both sensors.
            System.arraycopy(event.values, 0, mAccel, 0, 3);
            // A resting reading of {0, 9.80665, 0} gives exactly 1 g.
            mGForce = (float) Math.sqrt(mAccel[0] * mAccel[0] + mAccel[1] * mAccel[1]
                    + mAccel[2] * mAccel[2]) / SensorManager.GRAVITY_EARTH;
            break;
        case Sensor.TYPE_MAGNETIC_FIELD:
            System.arraycopy(event.values, 0, mMagnetic, 0, 3);
            break;
        case Sensor.TYPE_ORIENTATION:
            System.arraycopy(event.values, 0, mOrientation, 0, 3);
            break;
        }
        long now = SystemClock.uptimeMillis();
        // Returns without touching mLastUpdate, so the first event after the delay recomputes.
        if (now - mLastUpdate < mDelay) {
            return;
        }
        float azimuth, pitch, roll;
        if (isDirect()) {
            azimuth = mOrientation[0];
            pitch = mOrientation[1];
            roll = mOrientation[2];
        } else {
            float[] r = new float[9];
            float[] out = new float[9];
            // Fails until both the accelerometer and the magnetic sensor have given a reading.
            if (!SensorManager.getRotationMatrix(r, null, mAccel, mMagnetic)) {
                // mLastUpdate stays unchanged here as well, so the next event tries again at once.
                return;
            }
            // The second and third arguments of remapCoordinateSystem name the device axes that
            // become the new X and Y; ahead is the device axis that points forward, Y when lying
            // flat and Z when upright.
            int ahead = mBottomUp ? SensorManager.AXIS_Y : SensorManager.AXIS_Z;
            // In landscape, ahead becomes the new X and minus device X becomes the new Y; in
            // portrait, X stays and ahead becomes the new Y.
            if (mLandscape) {
                SensorManager.remapCoordinateSystem(r, ahead, SensorManager.AXIS_MINUS_X, out);
            } else {
                SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X, ahead, out);
            }
            // getOrientation yields azimuth, pitch and roll in radians, in that order.
            float[] o = SensorManager.getOrientation(out, new float[3]);
            azimuth = (float) Math.toDegrees(o[0]);
            // Negated because the pitch from getOrientation runs opposite to the nose-up-positive
            // sign that getPitch promises.
            pitch = (float) -Math.toDegrees(o[1]);
            roll = (float) Math.toDegrees(o[2]);
        }
        // Adds the declination from the field model at the last fix to turn magnetic north into
        // true north; without a fix the azimuth stays magnetic.
        if (mTrueNorth && mLocation != null) {
            azimuth += new GeomagneticField((float) mLocation.getLatitude(),
                    (float) mLocation.getLongitude(), (float) mLocation.getAltitude(),
                    mLocation.getTime()).getDeclination();
        }
        // Wraps into 0 to 360 even for negative values or values pushed past 360 by the
        // declination: -30 gives -30 + 360 = 330, and 370 gives 10.
        mAzimuth = (azimuth % 360 + 360) % 360;
        mPitch = pitch - mPitch0;
        mRoll = roll - mRoll0;
        mLastUpdate = now;
        changed();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onLocationChanged(Location location) {
        mLocation = location;
        Bundle extras = location.getExtras();
        // A fix without extras, or without a satellites entry, counts as 0 satellites.
        mSatellites = extras == null ? 0 : extras.getInt("satellites");
        // Notifies on every fix, without regard to the sensor delay.
        changed();
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Does nothing until a listener is set, so updates before setOnAttitudeChangedListener go
     * unreported.
     */
    private void changed() {
        if (mOnChanged != null) {
            mOnChanged.onAttitudeChanged(this);
        }
    }
}
