/*
 * Shows a splash image and then opens the dashboard. A Runnable and a Handler on the main thread
 * hand off to each other with a counter, so the activity moves on after about five seconds.
 */
package com.kt.app_81003BF4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class beginActivity extends Activity{
	private int i=0;
	ImageView iv1 = null;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. arg1 of 1
	 * schedules the next step after 3000, 2 after 2000, and anything else starts actDashboard and
	 * finishes this activity.
	 */
	Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
				System.out.println(msg.arg1);
				if (msg.arg1 == 1) {					
					handler.postDelayed(updateProgress, 3000);
				}
				else if (msg.arg1 == 2) {					
					handler.postDelayed(updateProgress, 2000);
				}
				else {				
					Intent intent = new Intent();
					intent.setClass(beginActivity.this, actDashboard.class);
					beginActivity.this.startActivity(intent);
					beginActivity.this.finish();
				}
				}
			};
	/**
	 * Each run increments i and sends it as arg1. The run posted from onCreate sends 1, the next
	 * sends 2, and the third sends 3, which ends the splash.
	 */
	Runnable updateProgress = new Runnable() {
				public void run() {
				i++;
				Message msg = handler.obtainMessage();
				msg.arg1 = i;
				iv1.setImageResource(R.drawable.b2);
				handler.sendMessage(msg);
				}
			};
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_begin);
		iv1 = findViewById(R.id.imageView1);
				System.out.println("-----------1>"
				+ Thread.currentThread().getId());
				System.out.println("-----------1>"
				+ Thread.currentThread().getName());
				handler.post(updateProgress);
			}
	/**
	 * Drops the pending steps, so a splash closed early (back key) opens no dashboard.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
