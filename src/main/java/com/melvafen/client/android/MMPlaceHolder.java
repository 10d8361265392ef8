/*
 * Manages one named ad slot. showAd attaches a reusable MMPlaceHolderView to a layout and starts
 * loadAds. loadAds fetches ads over HTTP on a background thread, parses the XML reply into MMAd
 * objects and replaces the held list. Display then cycles through that list: updatePlaceHolderView
 * picks the next index, updatePlaceHolderAd uses a cached bitmap or downloads one on a new thread,
 * and updateImage hands it to the view. When multiMatch exceeds 1, a one-shot timer repeats the
 * cycle after rotateTime. Work moves between background, timer and UI threads, and each step
 * carries an MMContext whose runIndex must equal currentRunIndex, so detaching or re-showing the
 * slot quietly ends older chains.
 */
package com.melvafen.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MMPlaceHolder {

    private String[] keywords;
	/**
	 * Number of ads requested per load; above 1 it also turns on timed rotation and slide
	 * animations.
	 */
	private int multiMatch = 1;
	/**
	 * Delay in milliseconds before the next ad in a rotation is shown.
	 */
	private int rotateTime = 5000;
	private boolean isAdLoaded = false;
	/**
	 * Set while a request is in flight so loadAds does not start a second one.
	 */
	private boolean isAdLoading = false;
	/**
	 * When true the view stays GONE until updateAd makes it visible with the first drawn ad.
	 */
	private boolean showAdsOnlyAfterLoaded = false;
	private boolean isViewVisible = false;
	private MMPage parentPage;
	private MMPlaceHolderView placeHolderView = null;
	/**
	 * Index of the ad on screen; -1 before the first one, so the first rotation step lands on 0.
	 */
	private int currentAdIndex = -1;
	/**
	 * Generation counter: each detach and each loadAds bumps it, and any MMContext holding an
	 * older value is dropped at its next check.
	 */
	private int currentRunIndex = -1;
    private ArrayList<MMAd> ads = new ArrayList<MMAd>();
	private String placeHolderName;
	private ViewGroup parentLayout;
	private ViewGroup.LayoutParams layoutParams;
	private Activity activity;
	
	public MMPlaceHolder(String placeHolderName, ViewGroup.LayoutParams layoutParams) {
		this.placeHolderName = placeHolderName;
		this.layoutParams = layoutParams;
	}
	
	void setParentPage(MMPage parentPage) {
		this.parentPage = parentPage;
	}
	
	MMPage getParentPage() {
		return parentPage;
	}
	
	public String[] getKeywords() {
	    return keywords;
	}
	
	public void setKeywords(String[] keywords) {
	    showMessage("SetKeywords called");
	    this.keywords = keywords;
	}
	
	int getMultiMatch() {
		return multiMatch;
	}
	
	public void setMultiMatch(int multiMatch) {
		showMessage("SetMultiMatch called");
		this.multiMatch = multiMatch;
	}
	
	int getRotateTime() {
		return rotateTime;
	}
	
	/**
	 * Also sets rotateTime, the milliseconds between rotated ads.
	 */
	public void setMultiMatch(int multiMatch, int rotateTime) {
		showMessage("SetMultiMatch called");
		this.multiMatch = multiMatch;
		this.rotateTime = rotateTime;
	}
	
	boolean getShowAdsOnlyAfterLoaded() {
		return showAdsOnlyAfterLoaded;
	}
	
	public void setShowAdsOnlyAfterLoaded(boolean showAdsOnlyAfterLoaded) {
		showMessage("SetShowAdOnlyAfterLoaded " + Boolean.toString(showAdsOnlyAfterLoaded) + " called");
		this.showAdsOnlyAfterLoaded = showAdsOnlyAfterLoaded;
	}
	
	String getPlaceHolderName() {
		return placeHolderName;
	}

	int getAdsCount() {
		showMessage("GetAdsCount called");
		return ads.size();
	}
	
	MMAd getAd(int index) {
		showMessage("GetAd called");
		return ads.get(index);
	}

	void removeAd(int index) {
		showMessage("RemoveAd called");
		// Clears the ad's back-reference before dropping it from the list.
		getAd(index).setParentPlaceHolder(null);
		ads.remove(index);
	}

	void addAd(MMAd ad) {
		showMessage("AddAd called");
		ad.setParentPlaceHolder(this);
		ads.add(ad);
	}
	
	public void showAd(Activity activity, ViewGroup parentLayout) {
		showMessage("ShowAd called");
		// Detaching first bumps the run index, which ends any chain started by an earlier call;
		// the context below is then seeded with the new value so loadAds accepts it.
		removeAdFromLayout();
		this.activity = activity;
		this.parentLayout = parentLayout;
		
		if(getParentPage() != null)
			getParentPage().sendPageViewRequest(activity);
		
		// The view is built once, bound to the application context, and reused on later calls.
		if(placeHolderView == null) {
			placeHolderView = new MMPlaceHolderView(activity.getApplicationContext(), this);
			placeHolderView.setLayoutParams(layoutParams);
		}
		
		if(getShowAdsOnlyAfterLoaded())
			placeHolderView.setVisibility(View.GONE);

		parentLayout.addView(placeHolderView);
		
		isViewVisible = true;
		
        MMContext context = new MMContext();
        context.runIndex = currentRunIndex;
		
        loadAds(context);
	}
	
	/**
	 * The run index is bumped before removeView, so even when no layout has been set yet and the
	 * removal throws into the catch, older chains are still ended.
	 */
	void removeAdFromLayout() {
		showMessage("RenmoveAdFromLayout");
		try {
			currentRunIndex++;
			isViewVisible = false;
			parentLayout.removeView(placeHolderView);
		}
		catch(Exception ex) {
			showError(ex);
		}
	}
	
	/**
	 * Called by the view on window visibility changes; once false, updatePlaceHolderView stops the
	 * rotation chain at its next step.
	 */
	void visibilityChanged(Boolean visibility) {
		showMessage("VisibilityChanged called");
		try {
			isViewVisible = visibility;
		}
		catch(Exception ex) {
			showError(ex);
		}
	}
    
	private void updatePlaceHolderView(final MMContext context) {
		
		showMessage("UpdatePlaceHolderView called");
		
		// Stops when hidden, when the context belongs to an older run, or when a finished load
		// returned no ads.
		if(!isViewVisible || context.runIndex != currentRunIndex || (isAdLoaded && getAdsCount() == 0))
			return;
	
		if(isAdLoaded) {
			try {
				// Wraps to the start: with 3 ads, index -1 gives 0, 1 gives 2 and 2 gives 0.
				context.index = (currentAdIndex >= getAdsCount() - 1 ? 0 : currentAdIndex + 1);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						updatePlaceHolderAd(context);
					}
				});
			} 
			catch (Exception ex) {
				showError(ex);
			}
		}
		else
			loadAds(context);
	}
	
	/**
	 * Runs on the UI thread; a cached bitmap is shown at once, otherwise the creative URL is
	 * fetched on a new thread, and with neither nothing is drawn and the rotation chain ends.
	 */
	private void updatePlaceHolderAd(final MMContext context) {
		if(ads.get(context.index).getBitmap() != null)
			updateImage(context);
		else if(ads.get(context.index).getCreativeURL() != null)				
			new Thread() {
			    public void run() {
			    	getImageThread(context);
			     }
			}.start();		
	}
	
	/**
	 * Does nothing while a load is running or when the context is stale. Otherwise it bumps the
	 * run index and stamps it on the context, so only this chain stays current; already loaded ads
	 * skip the network and go straight to display.
	 */
	void loadAds(final MMContext context) {
		
		if(isAdLoading || context.runIndex != currentRunIndex)
			return;

		showMessage("LoadAds called");
		
		currentRunIndex++;
		context.runIndex = currentRunIndex;
		
		if(isAdLoaded) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					updatePlaceHolderView(context);
				}
			});
		}
		else
			new Thread() {
			    public void run() {
			        sendAdRequest(context);
			    }
			}.start();
	}
	
	private void sendAdRequest(MMContext context) {
		
		showMessage("SendAdRequest called");
		
		isAdLoading = true;
	
		try 
		{
		    // Joins the page keywords, then this slot's own, with commas: page {"a"} and slot
		    // {"b","c"} give "a,b,c".
		    String keywords = "";
		    
		    if(getParentPage().getKeywords() != null) {
		        for(String key : getParentPage().getKeywords()) {
		            if(keywords.length() > 0)
		                keywords += ",";
		            keywords += key;
		        }
		    }
		    
		    if(this.keywords != null) {
                for(String key : this.keywords) {
                    if(keywords.length() > 0)
                        keywords += ",";
                    keywords += key;
                }
            }
		    
			String requestUrl = getParentPage().createUrl("AdRequest");
			requestUrl += "&placeHolderName=" + URLEncoder.encode(getPlaceHolderName());
			requestUrl += "".equals(keywords) ? "" : "&keyword=" + URLEncoder.encode(keywords); 
			// Asks only for the ads still missing; multiMatch 3 with 0 ads held sends
			// multiMatch=3, while a gap of exactly 1 leaves the parameter out.
			requestUrl += getMultiMatch() - getAdsCount() == 1 ? "" : "&multiMatch=" + URLEncoder.encode(Integer.toString(multiMatch - getAdsCount()));
			requestUrl += "&eventName=impression";
			
			showMessage("requestUrl=" + requestUrl);			
			HttpGet httpGet = new HttpGet(requestUrl);
			httpGet.addHeader("mmbridge_api_version", URLEncoder.encode("MMBridgeAndroidAPI / 1.0"));
			
			HttpParams httpParameters = new BasicHttpParams();
			// Only the connect timeout is set, taken from the parent app.
			HttpConnectionParams.setConnectionTimeout(httpParameters, getParentPage().getParentApp().getHttpTimeout());
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = client.execute(httpGet);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// A non-200 status is logged, but the body is still read and parsed.
			if(statusCode != 200)
				showError("SendAdRequest error code: " + Integer.toString(statusCode));

			InputStream in =  httpResponse.getEntity().getContent();
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
			String line = r.readLine();
			String total = "";
			while (line != null) {
				total += line;
				line = r.readLine();
			}

			showMessage("SendEventRequest result: " + total);
	
	        ArrayList<MMAd> tempAds = new ArrayList<MMAd>();	        
	        MMAdsParser parser = new MMAdsParser();	
            // The body is reparsed from its joined text, with the line breaks readLine stripped.
            InputStream xml = new ByteArrayInputStream(total.getBytes());
	        parser.parse(xml, tempAds, this);
	        
	        // If the slot was detached or re-shown while the request ran, the parsed ads are
	        // discarded and both flags reset so the next loadAds starts fresh.
	        if(context.runIndex != currentRunIndex) {
	        	isAdLoaded = false;
				isAdLoading = false;
	        	return;
	        }
	        
			// Removing from the end keeps the remaining indices valid and unlinks each old ad from
			// this slot.
			for(int i = getAdsCount() - 1; i >= 0; i--)
				removeAd(i);
		
			for(MMAd ad : tempAds)
				addAd(ad);

			isAdLoaded = true;
			isAdLoading = false;
			
			// Called on this background thread; the drawing step itself is posted to the UI
			// thread.
			updatePlaceHolderView(context);
		} 
		catch (Exception ex) {
		    isAdLoading = false;
		    isAdLoaded = false;
			showError(ex);
		}
	}
	
	/**
	 * Runs on its own thread; the decoded bitmap is cached on the ad so later rotations skip the
	 * download.
	 */
	private void getImageThread(final MMContext context) {
	
		showMessage("GetImageThead " + Integer.toString(context.index) + " called");
		
		try {
            URL url = new URL(getAd(context.index).getCreativeURL());
            URLConnection conn = url.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            getAd(context.index).setBitmap(BitmapFactory.decodeStream(bis));

			activity.runOnUiThread(new Runnable() {
				public void run() {
					updateImage(context);
				}
			});
		} 
		catch (Exception ex) {
			showError(ex);
			
			// On any failure the ad is dropped from the list and the cycle moves on to the next
			// index, so a broken creative is not fetched again.
			try {
				ads.remove(context.index);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						updatePlaceHolderView(context);
					}
				});
			} 
			catch (Exception ex2) {
				showError(ex2);
			}
		}
	}
	
	private void updateImage(final MMContext context) {
		showMessage("UpdateImage " + Integer.toString(context.index) + " called");
		
		// Recorded before drawing so the next rotation step and adPressed use this index.
		currentAdIndex = context.index;
		try {
			if(getAd(currentAdIndex).getBitmap() != null || placeHolderView.getVisibility() == View.VISIBLE)
				placeHolderView.updateAd(getAd(currentAdIndex), multiMatch);			
		}
		catch(Exception ex) {
			showError(ex);
		}
		
		// The timer is armed even if drawing failed, keeping the rotation going.
		runTimer(context);
	}
	
	/**
	 * The task cancels itself on its first run, so each call yields a single step after rotateTime
	 * ms and the next updateImage arms the following one; with multiMatch 1 no timer is set and
	 * the first ad stays.
	 */
	private void runTimer(final MMContext context) {
		
		showMessage("RunTimer called");
		
		if(multiMatch > 1) {
			new Timer().schedule(new TimerTask() {					
				@Override
				public void run() {
					updatePlaceHolderView(context);
					cancel();
				}
		    }, rotateTime, rotateTime);
		}
	}
	
	/**
	 * Reports the click for the current ad, then opens its interaction URL with a VIEW intent from
	 * the activity given to showAd.
	 */
	void adPressed() {
		ads.get(currentAdIndex).sendEventRequest(getParentPage().createUrl("EventRequest") + "&placeHolderName=" + URLEncoder.encode(getPlaceHolderName()));
		Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(getAd(currentAdIndex).getInteractionUrl()));
		activity.startActivity(browserIntent);
	}	
	
	/**
	 * Logs only in debug mode; any failure, such as having no parent page, is swallowed so logging
	 * cannot break the caller.
	 */
	private void showMessage(String message) {
		try {
			if(getParentPage().getParentApp().isDebugMode() && message != null)
				Log.d("MMPlaceHolder", message);
		}
		catch(Exception ex) {
			
		}
	}
	
	/**
	 * Falls back to the exception's class name when it carries no message.
	 */
	private void showError(Exception ex) {
	    try {
	        showError(ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
	    }
	    catch(Exception e) {
	        
	    }
	}
	
    private void showError(String message) {
        try {
            Log.e("MMPlaceHolder", message);
        }
        catch(Exception ex) {
            
        }
    }
}
