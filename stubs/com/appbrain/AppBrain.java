/*
 * Stand-in for the AppBrain ad library, which no registry here serves. It logs each call that
 * the app makes; it shows no ad and calls out to no server.
 */
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AppBrain {
	private static final String TAG = "AppBrain";

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static Ads getAds() {
		return new Ads();
	}

	public static class Ads {
		public void showInterstitial(Context context) {
			Log.i(TAG, "showInterstitial");
		}
	}
}
