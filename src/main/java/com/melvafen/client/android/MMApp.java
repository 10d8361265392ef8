package com.melvafen.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewGroup;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The app's ad session: its first page holds one placeholder, which showFirstPageAd shows.
 */
public class MMApp {

	private int httpTimeout = 10000;
	private Context context;
	String server;
	String channelName;
	MMPlaceHolder placeHolder;

	public MMApp(String server, Context context, String channelName, String placeHolderName, ViewGroup.LayoutParams layoutParams) {
		// The system property mm.server (host:port) points the session at another server, such as the stand-in in stubs/.
		this.server = System.getProperty("mm.server", server);
		this.context = context;
		this.channelName = channelName;
		placeHolder = new MMPlaceHolder(placeHolderName, layoutParams);
		placeHolder.setParentPage(new MMPage(this, "FirstPage"));
	}

	public void showFirstPageAd(Activity activity, ViewGroup parentLayout) {
		showMessage("ShowFirstPageAd called");
		placeHolder.showAd(activity, parentLayout);
	}

	int getHttpTimeout() {
		return httpTimeout;
	}

	boolean isDebugMode() {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Sends a GET request on a background thread; the answer is only checked for its status.
	 */
	void sendRequest(final String requestUrl) {
		showMessage("requestUrl=" + requestUrl);
		new Thread() {
			public void run() {
				try {
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters, getHttpTimeout());
					HttpClient client = new DefaultHttpClient(httpParameters);
					int statusCode = client.execute(new HttpGet(requestUrl)).getStatusLine().getStatusCode();
					client.getConnectionManager().shutdown();
					if(statusCode != 200)
						Log.e("MMApp", "SendRequest error code: " + Integer.toString(statusCode));
				}
				catch(Exception ex) {
					Log.e("MMApp", ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
				}
			}
		}.start();
	}

	private void showMessage(String message) {
		try {
			if(isDebugMode() && message != null)
				Log.d("MMApp", message);
		}
		catch(Exception ex) {

		}
	}
}
