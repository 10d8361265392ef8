/*
 * Shows a help page from the app's assets in a WebView. doHelp starts the activity with the page's
 * base name as an extra. onCreate then chooses the best file for the device locale and loads its
 * text as HTML.
 */
package com.kt.app_81003BF4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class actHelp extends Activity {
    private static final String HELP_FILENAME = "help_filename";
    
    /**
     * The filename is a base name without the language suffix or ".html".
     */
    public static final void doHelp(Context context, String filename) {
    	Intent intent = new Intent(context, actHelp.class);
    	intent.putExtra(HELP_FILENAME, filename);
    	context.startActivity(intent);
    }
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = this.getIntent();
		String fileHelp = intent.getStringExtra(HELP_FILENAME);
		// A missing extra falls back to the dashboard help page.
		if (fileHelp == null) {
			fileHelp = "help_dashboard";
		}
		String versionName = null;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch(Exception e) {
			// nop
		}
		this.setContentView(R.layout.lay_help);
		this.setTitle("使用帮助");
		
	    try{
	        InputStream is = null;
	        // Tries "<name>_<lang>.html" first and then "<name>_<lang>_<country>.html". For
	        // example, "help_dashboard" with en and US tries help_dashboard_en.html, then
	        // help_dashboard_en_US.html.
	        String lge = Locale.getDefault().getLanguage();
	        if (!TextUtils.isEmpty(lge)) {
	            try {
	                is = this.getAssets().open(String.format("%s_%s.html", fileHelp, lge));
	            } catch(Exception e) {
	                String cty = Locale.getDefault().getCountry();
	                try {
	                    is = this.getAssets().open(String.format("%s_%s_%s.html", fileHelp, lge, cty));
	                } catch(Exception e1) {
	                    // leave is unset so the default file is used below
	                }
	            }
	        }   	        
	        // When neither locale file opened, the plain "<name>.html" is used.
	        if (is == null) {
	            is =this.getAssets().open(String.format("%s.html", fileHelp));
	        }
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        String text = new String(buffer);
	        WebView wv=findViewById(R.id.help);
	        wv.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
	    } catch (IOException e) {
	        // If even the plain file is missing, the IOException is rethrown unchecked and the
	        // activity crashes.
	        throw new RuntimeException(e);
	    }
	}
}
