package com.melvafen.client.android;

import android.graphics.Bitmap;
import android.util.Log;

import java.net.URLEncoder;

/**
 * One ad from the server: its creative, what a click does, and the bitmap once loaded.
 */
class MMAd {

	private String adId;
	private String creativeURL;
	private String interactionUrl;
	private String actionName;
	private Bitmap bitmap;
	private MMPlaceHolder parentPlaceHolder;

	MMAd(String adId, String creativeURL, String interactionUrl, String actionName) {
		this.adId = adId;
		this.creativeURL = creativeURL;
		this.interactionUrl = interactionUrl;
		this.actionName = actionName;
	}

	String getCreativeURL() {
		return creativeURL;
	}

	String getInteractionUrl() {
		return interactionUrl;
	}

	String getActionName() {
		return actionName;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	void setParentPlaceHolder(MMPlaceHolder parentPlaceHolder) {
		this.parentPlaceHolder = parentPlaceHolder;
	}

	/**
	 * Reports a click on this ad to the request URL the placeholder built.
	 */
	void sendEventRequest(String requestUrl) {
		showMessage("SendEventRequest called");
		parentPlaceHolder.getParentPage().getParentApp().sendRequest(requestUrl + "&adId=" + URLEncoder.encode(adId) + "&eventName=click");
	}

	private void showMessage(String message) {
		try {
			if(parentPlaceHolder.getParentPage().getParentApp().isDebugMode() && message != null)
				Log.d("MMAd", message);
		}
		catch(Exception ex) {

		}
	}
}
