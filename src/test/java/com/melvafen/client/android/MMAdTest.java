/*
 * Runs the ad client against a local AdServer at a free loopback port, and points mm.server at it
 * before any activity or MMApp is built. A plain activity hosts a FrameLayout that the client
 * fills with a banner. The banner's first child is a ViewFlipper of ImageViews, and its second
 * child is a button. Network work happens off the main thread, so the tests poll: they idle the
 * main looper, sleep for real time, and then check the server's recorded queries or the view that
 * is showing.
 */
package com.melvafen.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import com.kt.app_81003BF4.R;
import com.kt.app_81003BF4.actDashboard;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMAdTest {
	private AdServer server;
	private Activity activity;
	private FrameLayout frame;
	private MMApp app;

	@Before
	public void setUp() throws Exception {
		server = new AdServer();
		System.setProperty("mm.server", "127.0.0.1:" + server.getPort());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		frame = new FrameLayout(activity);
		activity.setContentView(frame);
		// "MOBILE_APP_IMAGE" is the placeholder name later expected in the click event's query.
		// The banner is 60 px tall at the top.
		app = new MMApp("match1.mmarket.com", activity.getApplicationContext(), "chan", "MOBILE_APP_IMAGE",
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 60, Gravity.TOP));
	}

	@After
	public void tearDown() {
		System.clearProperty("mm.server");
		server.stop();
	}

	private View banner() {
		// Assumes the banner was the last view added to the frame.
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	private ImageView shown() {
		// Relies on that banner structure; any other layout throws a ClassCastException.
		return (ImageView) ((ViewFlipper) ((FrameLayout) banner()).getChildAt(0)).getCurrentView();
	}

	/** Runs the UI thread until done holds, for at most 10 s. */
	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 25 ms sleeps, plus idling the posted callbacks. The assert below
		// fails the test if the condition still does not hold.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	private void awaitAd() throws InterruptedException {
		app.showFirstPageAd(activity, frame);
		await(() -> shown().getDrawable() != null);
	}

	@Test
	public void dashboardShowsAdAndRecordsPageView() throws Exception {
		// setUp has already set mm.server, so the dashboard's own client reaches this server too,
		// using the channel it was built with.
		frame = Robolectric.buildActivity(actDashboard.class).setup().get().findViewById(R.id.frame);
		await(() -> shown().getDrawable() != null);
		await(() -> server.pageViews.size() == 1);
		assertTrue(server.pageViews.get(0).contains("channel=YOUR_AD_CHANNEL_ID"));
	}

	@Test
	public void clickReportsEventAndOpensInteractionUrl() throws Exception {
		awaitAd();
		View button = ((FrameLayout) banner()).getChildAt(1);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// With no keywords and the default of one ad, the server returns the first inventory ad,
		// "red", whose interaction URL is /go/red.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/go/red", intent.getDataString());
		await(() -> server.events.size() == 1);
		assertTrue(server.events.get(0).endsWith("&placeHolderName=MOBILE_APP_IMAGE&adId=red&eventName=click"));
	}

	@Test
	public void multiMatchRotatesToSecondAd() throws Exception {
		// The request carries multiMatch=2, so the server returns red and green. The wait passes
		// only once the second ad's bitmap is the one shown, which means the banner rotated.
		app.placeHolder.setMultiMatch(2, 200);
		awaitAd();
		assertTrue(server.adRequests.get(0).contains("multiMatch=2"));
		await(() -> app.placeHolder.getAdsCount() == 2 && app.placeHolder.getAd(1).getBitmap() != null
				&& ((BitmapDrawable) shown().getDrawable()).getBitmap() == app.placeHolder.getAd(1).getBitmap());
	}

	@Test
	public void keywordsSelectMatchingAd() throws Exception {
		// Only the "gps" keyword matches an inventory ad, so blue is returned.
		app.placeHolder.setKeywords(new String[] { "unknown", "gps" });
		awaitAd();
		assertTrue(server.adRequests.get(0).contains("keyword=unknown,gps"));
		assertTrue(app.placeHolder.getAd(0).getCreativeURL().endsWith("/creative/blue.png"));
	}

	@Test
	public void showAdsOnlyAfterLoadedHidesBannerUntilAdArrives() throws Exception {
		app.placeHolder.setShowAdsOnlyAfterLoaded(true);
		app.showFirstPageAd(activity, frame);
		// The banner is hidden at once and made visible only after an image is drawn.
		assertEquals(View.GONE, banner().getVisibility());
		await(() -> shown().getDrawable() != null);
		assertEquals(View.VISIBLE, banner().getVisibility());
	}

	@Test
	public void noAdsLeavesBannerEmptyAndEndsCycle() throws Exception {
		server.noAds = true;
		app.placeHolder.setMultiMatch(2, 100);
		app.showFirstPageAd(activity, frame);
		await(() -> server.adRequests.size() == 1);
		// Extra idle time, so any retry or rotation would show up as a second ad request.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertEquals(0, app.placeHolder.getAdsCount());
		assertNull(shown().getDrawable());
		assertEquals(1, server.adRequests.size());
	}
}
