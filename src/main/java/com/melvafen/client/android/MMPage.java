package com.melvafen.client.android;

import android.app.Activity;
import android.util.Log;

import java.net.URLEncoder;

/**
 * A page of the app, named in every request; its keywords (none so far) lead the placeholders'.
 */
class MMPage {

	private MMApp parentApp;
	private String pageName;
	private String[] keywords;

	MMPage(MMApp parentApp, String pageName) {
		this.parentApp = parentApp;
		this.pageName = pageName;
	}

	MMApp getParentApp() {
		return parentApp;
	}

	String[] getKeywords() {
		return keywords;
	}

	/**
	 * The server's URL for a request, with the channel (already encoded by the app) and the page,
	 * so that further "&name=value" parts append to it.
	 */
	String createUrl(String requestName) {
		return "http://" + parentApp.server + "/" + requestName + "?channel=" + parentApp.channelName + "&page=" + URLEncoder.encode(pageName);
	}

	void sendPageViewRequest(Activity activity) {
		showMessage("SendPageViewRequest called");
		parentApp.sendRequest(createUrl("PageViewRequest"));
	}

	private void showMessage(String message) {
		try {
			if(parentApp.isDebugMode() && message != null)
				Log.d("MMPage", message);
		}
		catch(Exception ex) {

		}
	}
}
