/*
 * Shows an HTML page from the app's assets in a WebView. Callers start it through doAbout, which
 * passes the asset base name as an intent extra. onCreate reads that extra, tries
 * language-specific files before the plain one, and loads the text into the view.
 */
package com.kt.app_81003BF4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class actAbout extends Activity {
	/**
	 * Intent extra key shared by doAbout and onCreate.
	 */
	private static final String ABOUT_FILENAME = "about_filename";

	/**
	 * Opens the about screen. aboutfile is an asset base name without ".html", e.g.
	 * "about_dashboard".
	 */
	public static final void doAbout(Context ctx, String aboutfile) {
		Intent intent = new Intent(ctx, actAbout.class);
		intent.putExtra(ABOUT_FILENAME, aboutfile);
		ctx.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// get About-Type
		Intent intent = getIntent();
		String fileAbout = intent.getStringExtra(ABOUT_FILENAME);
		// Starting this activity without doAbout leaves the extra unset, so this default is used.
		if (fileAbout == null) {
			fileAbout = "about_dashboard";
		}
		
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String versionName = pi.versionName;
		} catch (Exception e) {
		}

		// Must run before findViewById so that R.id.help exists.
		setContentView(R.layout.lay_help);
		
		setTitle("\u5173\u4e8e\u6211\u4eec");
		
		// HTMLファイル読み込み
		try {
			InputStream is = null;
			AssetManager am = getAssets();
			String lang = Locale.getDefault().getLanguage();
			if (TextUtils.isEmpty(lang) == false) {
				String langfile;
				// Lookup order for base "about_dashboard", language "ja" and country "JP":
				// about_dashboard_ja.html, then about_dashboard_ja_JP.html, then
				// about_dashboard.html; failed opens fall through silently.
				try {
					langfile = String.format("%s_%s.html", fileAbout, lang);
					is = am.open(langfile);
				} catch (Exception e) {
					String contry = Locale.getDefault().getCountry();
					try {
						langfile = String.format("%s_%s_%s.html", fileAbout, lang,
								contry);
						is = am.open(langfile);
					} catch (Exception e1) {
					}
				}
			}
			// If this plain file cannot be opened either, the IOException is rethrown below as a
			// RuntimeException.
			if (is == null) {
				is = am.open(String.format("%s.html", fileAbout));
			}
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			// Bytes are decoded with the platform default charset.
			String text = new String(buffer);
			
			WebView wv = findViewById(R.id.help);
			wv.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
