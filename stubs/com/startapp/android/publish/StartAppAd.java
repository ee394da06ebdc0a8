/*
 * Stand-in for the StartApp ad library (StartAppAd), which no registry here serves. It logs each
 * call that the app makes; it shows no ad and calls out to no server.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StartAppAd {
	private static final String TAG = "StartAppAd";

	public StartAppAd(Context context) {
		Log.i(TAG, "new StartAppAd for " + context.getClass().getSimpleName());
	}

	public static void init(Context context, String devId, String appId) {
		Log.i(TAG, "init " + devId + " " + appId);
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
		Log.i(TAG, "showSplash");
	}

	public static void showSlider(Activity activity) {
		Log.i(TAG, "showSlider");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void showAd() {
		Log.i(TAG, "showAd");
	}

	public void loadAd() {
		Log.i(TAG, "loadAd");
	}
}
