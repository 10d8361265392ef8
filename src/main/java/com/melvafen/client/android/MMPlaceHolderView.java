/*
 * Draws one ad slot as stacked layers: a ViewFlipper holding two ImageViews, a transparent
 * full-size ImageButton over it that forwards taps to the owning MMPlaceHolder, and a small
 * centered ProgressBar. Each updateAd call loads the new bitmap into whichever image is not on
 * screen and flips to it with a fade or slide, so the old image can animate out. Window visibility
 * changes go back to the placeholder, which uses them to stop its rotation.
 */
package com.melvafen.client.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import java.util.Random;

class MMPlaceHolderView extends FrameLayout {

	MMPlaceHolder parentPlaceHolder;
	
	private ImageView image1;
	private ImageView image2;
	private ViewFlipper flipper;
	private ProgressBar progressBar;
	private ImageButton button;

	/**
	 * True until the first ad is drawn; it keeps the spinner up and forces a fade for that first
	 * ad.
	 */
	boolean isFirst = true;
	
	MMPlaceHolderView(Context context, MMPlaceHolder parentPlaceHolder) {
		super(context);
		
		this.parentPlaceHolder = parentPlaceHolder;

		flipper = new ViewFlipper(context);
		LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
		flipper.setLayoutParams(layoutParams);
		addView(flipper);
		
		image2 = new ImageView(context);
		image2.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		// image2 sits at flipper index 0 and is current at start; image1 follows at index 1.
		flipper.addView(image2);
		
		image1 = new ImageView(context);
		image1.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		flipper.addView(image1);
		
		button = new ImageButton(context);
	    // Covers the whole slot; it stays invisible until updateAd finds a clickable ad.
	    button.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	    button.setBackgroundColor(Color.TRANSPARENT);
	    button.setVisibility(INVISIBLE);
		button.setOnClickListener(new OnClickListener() {				
			@SuppressWarnings("synthetic-access")
			@Override
			public void onClick(View v) {
				parentPlaceHolder.adPressed();
				
			}
		});
		addView(button);
		
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	    addView(progressBar);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		showMessage("OnWindowVisibilityChanged called");
		super.onWindowVisibilityChanged(visibility);
		
		// Before any ad arrives, becoming visible shows the spinner instead of the empty flipper.
		if (visibility == View.VISIBLE && isFirst) {
			progressBar.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.INVISIBLE);
		}
		
		parentPlaceHolder.visibilityChanged(visibility == View.VISIBLE);
    }

	void updateAd(MMAd ad, int multiMatch) {
		showMessage("UpdateAd called");
		setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.INVISIBLE);
		flipper.setVisibility(View.VISIBLE);

		// Alternates the two images: at start image2 is current, so the first ad goes into image1
		// and showPrevious wraps from index 0 to 1; the next ad goes into image2 and showNext
		// wraps back to 0.
		if(flipper.getCurrentView() == image1) {
			image2.setImageBitmap(ad.getBitmap());
			image2.setScaleType(ScaleType.FIT_CENTER);

			// With rotation on and after the first ad, a coin flip picks a slide over a fade; here
			// the new image enters from the right, in the other branch from the left.
			if(multiMatch > 1 && new Random().nextBoolean() && !isFirst) {
				flipper.setInAnimation(inFromRightAnimation());
		        flipper.setOutAnimation(outToLeftAnimation());
			}
			else {
				flipper.setInAnimation(fadeFromAnimation());
				flipper.setOutAnimation(fadeToAnimation());
			}
			flipper.showNext();
		}
		else {
			image1.setImageBitmap(ad.getBitmap());
			image1.setScaleType(ScaleType.FIT_CENTER);

			if(multiMatch > 1 && new Random().nextBoolean() && !isFirst) {
				flipper.setInAnimation(inFromLeftAnimation());
				flipper.setOutAnimation(outToRightAnimation());
			}
			else {
				flipper.setInAnimation(fadeFromAnimation());
				flipper.setOutAnimation(fadeToAnimation());
			}
			flipper.showPrevious();
		}

		// Reset on every ad, the tap layer is shown only for a "click" action with a non-empty
		// interaction URL.
		button.setVisibility(View.INVISIBLE);
		isFirst = false;
		if("click".equals(ad.getActionName()) && ad.getInteractionUrl() != null && ad.getInteractionUrl().length() > 0)
			button.setVisibility(View.VISIBLE);
	}
	
	private Animation inFromRightAnimation() {
		return fromToAnimation(+1.0f, 0.0f);
    }
	
	private Animation outToLeftAnimation() {
        return fromToAnimation(0.0f, -1.0f);
    }
	
	private Animation inFromLeftAnimation() {
        return fromToAnimation(-1.0f, 0.0f);
    }
    
    private Animation outToRightAnimation() {
    	return fromToAnimation(0.0f, +1.0f);
    }

    /**
     * X deltas are fractions of the view's own width, so 1.0 is one full width to the right; Y
     * stays 0 and the move takes 500 ms while speeding up.
     */
    private Animation fromToAnimation(float fromXDelta, float toXDelta) {
        Animation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0.0f,  Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Fades last 500 ms to match the slides.
     */
    private Animation fadeToAnimation() {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.0f);
        fadeOut.setDuration(500);

        return fadeOut;
    }
    
    private Animation fadeFromAnimation() {
    	AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f);
        fadeIn.setDuration(500);

        return fadeIn;
    }
	
    /**
     * Logs only in debug mode and swallows any failure in reaching the parent app.
     */
    private void showMessage(String message) {
		try {
			if(parentPlaceHolder.getParentPage().getParentApp().isDebugMode() && message != null)
				Log.d("MMPlaceHolder", message);
		}
		catch(Exception ex) {
			
		}
	} 
}
