/*
 * Runs the full-screen attitude dashboard: it reads settings from the default shared preferences,
 * applies them to the sensor listener, the camera preview and the attitude view, and saves the
 * settings the user can toggle here. The order in onResume matters: settings are reloaded and
 * applied, then the listener starts, then missing sensors are reported and the wake lock is taken.
 * onPause undoes these steps in reverse and then saves. Taps, long presses, the options menu and
 * selection dialogs all change the same option fields, which the view reads through its setters.
 */
package com.kt.app_81003BF4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.melvafen.client.android.MMApp;
import com.zara.sensor.AttitudeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class actDashboard extends Activity {
    
    /**
     * Market search URI that moreTool opens with an ACTION_VIEW intent.
     */
    private static final String strMoreTool = "market://search?q=pub:Sample.Studio";

    /**
     * Receives every display setting through its setters, and reads its attitude data from
     * mListener once onCreate links them.
     */
    private viewAttitude mView;
    private viewCameraPreview mPreview;

    private SharedPreferences mPref;
    private Resources mRes;
    private AttitudeListener mListener;
    /**
     * Created in onCreate as a FULL_WAKE_LOCK, so the screen stays on. It is acquired only in
     * onResume and released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    
    /**
     * True when the activity was created in landscape. It is passed to AttitudeListener, and
     * _lockScreen pins the activity to that same orientation.
     */
    private boolean mLandscape;

    /**
     * Action codes used by onActClick and onActLongClick: 0 is next view mode, 1 is next colour, 2
     * is camera on/off and 3 is HUD. These starting values only act as fallbacks when no
     * preference is stored.
     */
    private int mOptActionClick = 0;
    private int mOptActionLongClick = 3;

    /**
     * Index into the delay table in prefSet. Index 2 gives 1000.
     */
    private int mOptSensorDelayTime = 2;
    private boolean mOptCamera = false;
    private boolean mOptHudMode = false;
    private int mOptSpeedUnit = 0;
    private int mOptAltUnit = 0;
    /**
     * Colour index from 0 to 9, turned into an ARGB value by toggleDisplayColor.
     */
    private int mOptDisplayColor = 4;
    private int mOptViewMode = 0;
    private boolean mOptCompassView = true;
    private boolean mOptNorthTrue = true;
    private boolean mOptGForceView = true;
    
    /**
     * Slot choices passed unchanged to the view's setters. The initial values matter only as
     * defaults for prefLoad.
     */
    private int mOptNormalLT = 4;
    private int mOptNormalRT = 5;
    private int mOptNormalLB = 9;
    private int mOptNormalRB = 10;
    
    private int mOptSimpleLT = 4;
    private int mOptSimpleRT = 1;
    
    private int mOptAnalog0 = 2;
    private int mOptAnalog1 = 1;
    private int mOptAnalog2 = 3;
    private int mOptAnalog3 = 4;
    private int mOptAnalog4 = 6;
    private int mOptAnalog5 = 5;
    
    private int mOptAnalogSimple0 = 3;
    private int mOptAnalogSimple1 = 6;
    
    /**
     * List preferences store numbers as strings, so the default is turned into a string and the
     * stored text is parsed. A stored value that is not a decimal integer makes parseInt throw
     * NumberFormatException.
     */
    private int getPrefInt(int resId, int iDef) {
        return Integer.parseInt(mPref.getString(mRes.getString(resId), ""+iDef));
    }
    
    private boolean getPrefBool(int resId, boolean bDef) {
        return mPref.getBoolean(mRes.getString(resId), bDef);
    }

    /**
     * Fetches the resources and preferences lazily, so prefSave in onPause can rely on them after
     * the first onResume. Each field's current value is passed as the default, so a key that is
     * absent leaves the field unchanged.
     */
    private void prefLoad() {
        if (mRes == null) {
            mRes = getResources();
        }
        if (mPref == null) {
            mPref = PreferenceManager.getDefaultSharedPreferences(this);
        }
        mOptActionClick = getPrefInt(R.string.dashprefkey_action_click, mOptActionClick);
        mOptActionLongClick = getPrefInt(R.string.dashprefkey_action_longclick, mOptActionLongClick);
        mOptSensorDelayTime = getPrefInt(R.string.dashprefkey_sensor_delay, mOptSensorDelayTime);
        mOptCamera = getPrefBool(R.string.dashprefkey_camera, mOptCamera);
        mOptHudMode = getPrefBool(R.string.dashprefkey_hud, mOptHudMode);
        mOptSpeedUnit = getPrefInt(R.string.dashprefkey_speed_unit, mOptSpeedUnit);
        mOptAltUnit = getPrefInt(R.string.dashprefkey_alt_unit, mOptAltUnit);
        mOptDisplayColor = getPrefInt(R.string.dashprefkey_display_color, mOptDisplayColor);
        mOptViewMode = getPrefInt(R.string.dashprefkey_view_mode, mOptViewMode);
        mOptCompassView = getPrefBool(R.string.dashprefkey_compass_view, mOptCompassView);
        mOptNorthTrue = getPrefBool(R.string.dashprefkey_north_true, mOptNorthTrue);
        mOptGForceView = getPrefBool(R.string.dashprefkey_gforce_view, mOptGForceView);
        mOptNormalLT = getPrefInt(R.string.dashprefkey_normal_lt, mOptNormalLT);
        mOptNormalRT = getPrefInt(R.string.dashprefkey_normal_rt, mOptNormalRT);
        mOptNormalLB = getPrefInt(R.string.dashprefkey_normal_lb, mOptNormalLB);
        mOptNormalRB = getPrefInt(R.string.dashprefkey_normal_rb, mOptNormalRB);
        mOptSimpleLT = getPrefInt(R.string.dashprefkey_simple_lt, mOptSimpleLT);
        mOptSimpleRT = getPrefInt(R.string.dashprefkey_simple_rt, mOptSimpleRT);
        mOptAnalog0 = getPrefInt(R.string.dashprefkey_analog_0, mOptAnalog0);
        mOptAnalog1 = getPrefInt(R.string.dashprefkey_analog_1, mOptAnalog1);
        mOptAnalog2 = getPrefInt(R.string.dashprefkey_analog_2, mOptAnalog2);
        mOptAnalog3 = getPrefInt(R.string.dashprefkey_analog_3, mOptAnalog3);
        mOptAnalog4 = getPrefInt(R.string.dashprefkey_analog_4, mOptAnalog4);
        mOptAnalog5 = getPrefInt(R.string.dashprefkey_analog_5, mOptAnalog5);
        mOptAnalogSimple0 = getPrefInt(R.string.dashprefkey_analog_simple_0, mOptAnalogSimple0);
        mOptAnalogSimple1 = getPrefInt(R.string.dashprefkey_analog_simple_1, mOptAnalogSimple1);
    }
    
    /**
     * Writes back only the settings this activity can change itself. Ints are stored as strings so
     * that getPrefInt can parse them again. Storing them as ints would make getString throw
     * ClassCastException. commit writes synchronously.
     */
    private void prefSave() {
        SharedPreferences.Editor e = mPref.edit();
        e.putBoolean(mRes.getString(R.string.dashprefkey_camera), mOptCamera);
        e.putBoolean(mRes.getString(R.string.dashprefkey_hud), mOptHudMode);
        e.putString(mRes.getString(R.string.dashprefkey_display_color), ""+mOptDisplayColor);
        e.putString(mRes.getString(R.string.dashprefkey_view_mode), ""+mOptViewMode);
        e.putBoolean(mRes.getString(R.string.dashprefkey_compass_view), mOptCompassView);
        e.commit();
    }
    
    /**
     * Pushes the loaded options into the listener, the preview and the view. It must follow
     * prefLoad and come before startListener so that the delay and north mode are in place.
     */
    private void prefSet() {
        int dt = 500;
        // Maps the preference index to a delay: 0 gives 100, 1 gives 500, 2 gives 1000 and 3 gives
        // 2000. Any other index keeps the initial 500.
        switch (mOptSensorDelayTime) {
        case 0:
            dt = 100;
            break;
        case 1:
            dt = 500;
            break;
        case 2:
            dt = 1000;
            break;
        case 3:
            dt = 2000;
            break;
        }
        mListener.setSensorDelayTime(dt);
        mListener.setTrueNorth(mOptNorthTrue);
        
        // Direct and auto-direct sensor modes are always switched off, whatever the preferences
        // say.
        mListener.setSensorDirect(false);
        mListener.setAutoDirectMode(false);

        // Only arms the camera; it opens in surfaceChanged once the surface size is known.
        mPreview.setAutoStart(mOptCamera);
        mView.setHudMode(mOptHudMode);
        mListener.setDirectionBottomUp(mOptHudMode);
        mView.setSpeedUnit(mOptSpeedUnit);
        mView.setAltType(mOptAltUnit);
        // Goes through toggleDisplayColor so the stored index is reduced modulo 10 and mapped to a
        // colour.
        toggleDisplayColor(mOptDisplayColor);
        mView.setViewMode(mOptViewMode);
        mView.setCompassView(mOptCompassView);
        mView.setGForceView(mOptGForceView);
        
        mView.setNormalLT(mOptNormalLT);
        mView.setNormalRT(mOptNormalRT);
        mView.setNormalLB(mOptNormalLB);
        mView.setNormalRB(mOptNormalRB);
        
        mView.setSimpleLT(mOptSimpleLT);
        mView.setSimpleRT(mOptSimpleRT);
        
        mView.setAnalog0(mOptAnalog0);
        mView.setAnalog1(mOptAnalog1);
        mView.setAnalog2(mOptAnalog2);
        mView.setAnalog3(mOptAnalog3);
        mView.setAnalog4(mOptAnalog4);
        mView.setAnalog5(mOptAnalog5);
        
        mView.setAnalogSimple0(mOptAnalogSimple0);
        mView.setAnalogSimple1(mOptAnalogSimple1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or it has no effect.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);

        mLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Built with the orientation at creation time. _lockScreen below fixes the activity to
        // that orientation, so the flag stays correct.
        mListener = new AttitudeListener(this, mLandscape);
        mListener.setSensorType(true, true, true, true);

        _lockScreen();

        setContentView(R.layout.lay_dashboard);


        mPreview = findViewById(R.id.id_preview);
        mView = findViewById(R.id.id_attitude);
        
        
        
        // Builds a 60-pixel banner layout at the top of the screen and shows it in the frame
        // layout.
        MMApp mmapp = null;
		try {
			String channelName = URLEncoder.encode("YOUR_AD_CHANNEL_ID", "utf-8");
		    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 60, Gravity.TOP);
			mmapp=new MMApp("match1.mmarket.com", getApplicationContext(), channelName, "MOBILE_APP_IMAGE", lp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
         
        FrameLayout frm= findViewById(R.id.frame);
        mmapp.showFirstPageAd(this,frm);
        
        
        mView.setAttitude(mListener);
        
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getName());

        // The long-press listener returns true to consume the event, so a plain click does not
        // also fire after a long press.
        mView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                onActClick();
            }
        });
        mView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                onActLongClick();
                return true;
            }
        });
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }    

    /**
     * Also flips the listener to bottom-up direction, as prefSet does.
     */
    private void toggleHudMode() {
        mOptHudMode = !mOptHudMode;
        mListener.setDirectionBottomUp(mOptHudMode);
        mView.setHudMode(mOptHudMode);
    }
    
    private void toggleView(int mode) {
    	// Wraps through five modes. For example, from mode 4, 4 + 1 = 5 and 5 % 5 = 0.
    	mOptViewMode = mode % 5;
    	mView.setViewMode(mOptViewMode);
    }
    
    /**
     * The flag is saved by prefSave as the camera auto-start preference for the next resume.
     */
    private void toggleCamera() {
        mOptCamera = !mOptCamera;
        if (mOptCamera) {
            mPreview.cameraStart();
        } else {
            mPreview.cameraStop();
        }
    }
    
    private void toggleDisplayColor(int clrNumber) {
        // For example, from colour 9 a click passes 10, and 10 % 10 = 0, which falls to the
        // default of opaque white.
        mOptDisplayColor = clrNumber % 10;
        int clr;
        switch (mOptDisplayColor) {
        case 1:
            clr = 0xFF000000;
            break;
        case 2:
            clr = 0xFF888888;
            break;
        case 3:
            clr = 0xFF444444;
            break;
        case 4:
            clr = 0xFF00FFFF;
            break;
        case 5:
            clr = 0xFFFF00FF;
            break;
        case 6:
            clr = 0xFF00FF00;
            break;
        case 7:
            clr = 0xFF0000FF;
            break;
        case 8:
            clr = 0xFFFF0000;
            break;
        case 9:
            clr = 0xFFFFFF00;
            break;
        default:
            clr = 0xFFFFFFFF;
            break;
        }
        mView.setDisplayColor(clr);
    }

    /**
     * The dialog preselects the current index and applies the chosen colour at once before
     * closing. The order of R.array.dash_display_color must match the switch in
     * toggleDisplayColor.
     */
    private void selectDisplayColor() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dashpreftitle_display_color);
        builder.setSingleChoiceItems(R.array.dash_display_color, mOptDisplayColor, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                mOptDisplayColor = item;
                toggleDisplayColor(mOptDisplayColor);
                dialog.cancel();
            }
        });
        builder.create().show();
    }
    
    /**
     * Works like selectDisplayColor, but the chosen index goes through toggleView, so it is also
     * reduced modulo 5.
     */
    private void selectViewMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dashpreftitle_display_view);
        builder.setSingleChoiceItems(R.array.dash_view, mOptViewMode, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                toggleView(item);
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Codes outside 0 to 3 fall through the switch and do nothing. The default is 3, which toggles
     * HUD.
     */
    private void onActLongClick() {
        switch (mOptActionLongClick) {
        case 0:
        	toggleView(mOptViewMode + 1);
            break;
        case 1:
            toggleDisplayColor(mOptDisplayColor + 1);
            break;
        case 2:
            toggleCamera();
            break;
        case 3:
            toggleHudMode();
            break;
        }
    }

    /**
     * Uses the same code table as the long press. The default of 0 steps to the next view mode.
     */
    private void onActClick() {
        switch (mOptActionClick) {
        case 0:
            toggleView(mOptViewMode + 1);
            break;
        case 1:
            toggleDisplayColor(mOptDisplayColor + 1);
            break;
        case 2:
            toggleCamera();
            break;
        case 3:
            toggleHudMode();
            break;
        }
    }
    
    
    private void onSettings() {
        startActivity(new Intent(this, prefDashboard.class));
    }
    
    private void moreTool() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strMoreTool));
        startActivity(intent);
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Some items return true directly. The others break out and still reach
        // super.onOptionsItemSelected.
        switch (item.getItemId()) {
        case R.id.menu_zeropoint_set:
            mListener.setOrigineAsCurrent();
            return true;
        case R.id.menu_toggle_view:
            selectViewMode();
            break;
        case R.id.menu_toggle_color:
            selectDisplayColor();
            return true;
        case R.id.menu_toggle_camera:
            toggleCamera();
            return true;
        case R.id.menu_toggle_hud:
            toggleHudMode();
            return true;
        case R.id.menu_zeropoint_reset:
            mListener.SetOrigineReset();
            return true;
        case R.id.menu_setting:
            onSettings();
            break;
        case R.id.menu_about:
            actAbout.doAbout(this, "about_dashboard");
            break;
        case R.id.menu_help:
        	actHelp.doHelp(this, "help_dashboard");
        	break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Requests the orientation the device is in now. Any configuration that is not landscape is
     * locked to portrait.
     */
    private void _lockScreen() {
        switch (getResources().getConfiguration().orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        default:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Preferences are reloaded on every resume, so changes made in prefDashboard take effect
        // when the user comes back.
        prefLoad();
        prefSet();
        
        mListener.startListener();
        // Without an accelerometer, the toast reports it and adds the orientation-only note when
        // an orientation sensor exists. The magnetic sensor is checked only when an accelerometer
        // is present.
        if (mListener.getSensorAccel() == null) {
            String strText = getString(R.string.error_sensor_accel);
            if (mListener.getSensorOrientation() != null) {
                strText += "\n" + getString(R.string.error_sensor_orientation_only); 
            }
            Toast.makeText(this, strText, Toast.LENGTH_LONG).show();
        } else {
            if (mListener.getSensorMagnetic() == null) {
                String strText = getString(R.string.error_sensor_magnetic);
                if (mListener.getSensorOrientation() != null) {
                    strText += "\n" + getString(R.string.error_sensor_orientation_only); 
                }
                Toast.makeText(this, strText, Toast.LENGTH_LONG).show();
            }
        }

        // Paired with the release in onPause, so the lock is held exactly while the activity is in
        // the foreground.
        mWakeLock.acquire();
        
    }

    @Override
    protected void onPause() {
        // Stops the sensors and releases the wake lock before saving the toggled options.
        mListener.stopListener();
        mWakeLock.release();
        prefSave();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The power key finishes the activity, and the back-key check still runs afterwards.
    	if (keyCode == KeyEvent.KEYCODE_POWER) {
    		this.finish();
    	}
    	
    	
    	// A first back press shows the exit confirmation and returns false without calling super,
    	// so the default back handling does not finish the activity. Repeats from a held key pass
    	// to super.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			dialog();
			return false;
		}

		return super.onKeyDown(keyCode, event);
    }

    /**
     * The positive button finishes the activity. The negative button only closes the dialog.
     */
    protected void dialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("您确定要退出本软件吗?");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确认",
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					actDashboard.this.finish();
    				}
    			});
    	builder.setNegativeButton("取消",
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			});
    	builder.create().show();
    }
    
}
